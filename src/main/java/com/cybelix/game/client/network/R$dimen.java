package com.cybelix.game.client.network;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2130968579;
    public static final int activity_vertical_margin = 2130968580;
}
