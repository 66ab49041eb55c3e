package com.cybelix.game.client;

public final class R$drawable {
    public static final int ic_launcher = 2130837505;
    public static final int icon = 2130837507;
}
