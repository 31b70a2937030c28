package cn.com.dravanor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
