package com.cybelix.game.client.network;

public final class R$layout {
    public static final int activity_main = 2130903040;
    public static final int activity_uninstall_watcher = 2130903041;
    public static final int changelog = 2130903042;
    public static final int main = 2130903044;
    public static final int update_content = 2130903045;
}
