package com.cybelix.game.client;

public final class R {
}
