package com.cybelix.game.slot;

public final class R {
}
