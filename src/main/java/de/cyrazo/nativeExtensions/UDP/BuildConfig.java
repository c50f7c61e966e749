package de.cyrazo.nativeExtensions.UDP;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
