package com.cybelix.game.slot;

/**
 * Menu IDs. They share names with R$layout entries but not values.
 */
public final class R$menu {
    public static final int main=0x7f090001;
    public static final int activity_main=0x7f090000;
}
