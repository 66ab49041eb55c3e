package com.cybelix.game.slot;

/**
 * String-array resource ID. Resolve it through Resources; it is not an index.
 */
public final class R$array {
    public static final int select_image_dialog_items=0x7f070000;
}
