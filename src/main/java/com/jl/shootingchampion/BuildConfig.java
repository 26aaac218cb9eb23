package com.jl.shootingchampion;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
