package com.cybelix.game.client;

public final class R$array {
    public static final int select_image_dialog_items = 2131165184;
}
