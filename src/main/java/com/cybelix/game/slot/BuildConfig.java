package com.cybelix.game.slot;

/**
 * 用于配置如何构建本项目的字段类。
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
