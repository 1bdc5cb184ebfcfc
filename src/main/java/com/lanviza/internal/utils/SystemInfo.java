package com.lanviza.internal.utils;

/**
 * Device facts that Logger consults.
 */
public class SystemInfo {

    /**
     * The app's screens may always go fullscreen.
     */
    public static boolean isFullscreenEnabled() {
        return true;
    }
}
