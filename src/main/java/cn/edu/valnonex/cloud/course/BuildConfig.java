package cn.edu.valnonex.cloud.course;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
