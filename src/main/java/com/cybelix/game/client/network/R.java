package com.cybelix.game.client.network;

public final class R {
}
