package com.pelsalix.cargoer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
