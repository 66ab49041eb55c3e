package com.cybelix.game.client;

public final class R$menu {
    public static final int main = 2131296257;
}
