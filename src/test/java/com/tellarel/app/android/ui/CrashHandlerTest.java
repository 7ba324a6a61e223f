/*
 * Checks that the default uncaught-exception handler is the app's CrashHandler. On a crash, the
 * handler must write one crash log to external storage and end the process with status 1. This
 * test never calls StandIn.server(), which replaces the default handler, so the handler checked is
 * the one the app installed.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tellarel.app.android.ui.crash.CrashHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesCrashLogThenExits() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // trapExit turns System.exit into a thrown ExitTrapped, which assertThrows expects, so the
        // JVM keeps running. The finally removes the security manager even if the assertion fails.
        StandIn.trapExit();
        try {
            assertThrows(StandIn.ExitTrapped.class,
                    () -> installed.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        } finally {
            StandIn.releaseExit();
        }
        assertEquals(1, (int) StandIn.exitStatus);

        // Storage was marked mounted above, so the log goes under sampleapp/log. Exactly one
        // crash-*.log must exist, holding the version name and the exception's first line.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "sampleapp/log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crash-.*\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("versionName=1.0.0"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
    }
}
