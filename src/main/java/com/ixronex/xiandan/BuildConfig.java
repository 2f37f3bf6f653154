package com.ixronex.xiandan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
