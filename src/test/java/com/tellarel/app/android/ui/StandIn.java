package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.domain.model.http.RegisterResult;
import com.tellarel.app.android.domain.service.ResultCallback;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import mdp.MdpServer;

/** Test support: the mdp stand-in on this machine, and waiting for the app's background work. */
final class StandIn {
    static final Properties settings = new Properties();
    private static MdpServer server;
    private static volatile Throwable uncaught;
    /** The status of the last System.exit that trapExit stopped, or null. */
    static volatile Integer exitStatus;

    /** Thrown where the app ends the process with System.exit, so that the test JVM goes on. */
    static final class ExitTrapped extends SecurityException {
        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /** Starts the stand-in once per JVM and keeps background failures from reaching CrashHandler. */
    static MdpServer server() throws Exception {
        if (server == null) {
            server = new MdpServer(settings);
            server.start();
        }
        uncaught = null;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (!(e instanceof ExitTrapped)) {
                uncaught = e;
            }
        });
        return server;
    }

    static void trapExit() {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new ExitTrapped(status);
            }
        });
    }

    static void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (uncaught != null) {
                throw new AssertionError("background thread failed", uncaught);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    static Object call(Consumer<ResultCallback> request) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        request.accept(result::complete);
        return result.get(15, TimeUnit.SECONDS);
    }

    /** The 6-digit code in the last SMS that the stand-in sent to this phone. */
    static String code(String phone) {
        Matcher m = Pattern.compile("\\d{6}").matcher(server.lastSms(phone));
        m.find();
        return m.group();
    }

    /** Registers a user through the app's own UserService; returns the stored md5 password. */
    static String register(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        call(cb -> AppTasks.getUserService().sendRegisterCode(params, cb));
        params.put("password", password);
        params.put("code", code(phone));
        RegisterResult result = (RegisterResult) call(cb -> AppTasks.getUserService().register(params, cb));
        assertEquals("true", result.getSuccess());
        return result.getBussUserPass();
    }

    /** The first activity that the app has started in this test, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static boolean starts(Intent intent, Class<?> activity) {
        return intent != null && intent.getComponent() != null
                && activity.getName().equals(intent.getComponent().getClassName());
    }
}
