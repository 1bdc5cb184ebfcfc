/*
 * Offers static helpers for turning on an activity's fullscreen window flag and for logging. A
 * cached classpath probe tells whether Espresso is present. The varargs log method joins its
 * arguments one per line and passes the text to logException, together with the last argument when
 * that argument is a Throwable.
 */
package com.lanviza.internal.logging;

import android.app.Activity;
import android.view.WindowManager;

import com.lanviza.internal.utils.SystemInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logger {

    private static final boolean verbose = false;

    private static final int logLevel = 3;

    private static AtomicBoolean testRunning;

    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.TYPE})
    public @interface Keep {
    }

    public static void enableFullscreen(final Activity activity) {
        setFullscreen(activity, true);
    }

    public static void setFullscreen(final Activity activity, boolean fullscreen) {
        // The flag is set only when SystemInfo reports fullscreen enabled and fullscreen is true;
        // passing false clears nothing.
        if (SystemInfo.isFullscreenEnabled() && fullscreen) {
            // Passing FLAG_FULLSCREEN as both value and mask sets that one bit and leaves the
            // window's other flags unchanged.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    // Detects an Espresso test run by probing the classpath; the result is cached.
    private synchronized static boolean isRunningInTests() {
        // Null means not yet probed, and the synchronized method keeps concurrent first callers
        // from probing twice.
        if (null == testRunning) {
            boolean detected;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                detected = true;
                log("Running in tests");
            } catch (ClassNotFoundException e) {
                detected = false;
            }

            testRunning = new AtomicBoolean(detected);
        }

        return testRunning.get();
    }

    public static void log(Object... args) {
        StringBuilder sb = new StringBuilder("");
        int len = args.length;

        for (Object arg : args) {
            // Each argument becomes its own line, e.g. log("a", 5) builds "a\n5\n", and a null one
            // reads "null".
            sb.append(arg);
            sb.append('\n');
        }

        // At least one argument is required, since the last one is read. For example,
        // log("failed", e) passes "failed\n" plus e's text and a newline, with e as the exception.
        if (args[len - 1] instanceof Throwable) {
            Throwable exc = (Throwable) args[len - 1];
            logException(sb.toString(), exc);
        } else {
            logException(sb.toString(), null);
        }
    }

    public static void logAt(int level, String msg, Throwable exc) {

    }

    public static void logException(String msg, Throwable exc) {

    }
}
