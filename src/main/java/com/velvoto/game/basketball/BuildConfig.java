package com.velvoto.game.basketball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
