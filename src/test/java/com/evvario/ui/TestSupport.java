package com.evvario.ui;

import static org.junit.Assert.fail;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.config.API;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend replacement once per test sandbox and points the app at it; waits on the main looper. */
public final class TestSupport {

    private static BackendServer backend;

    private TestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            String url = "http://127.0.0.1:" + backend.port() + "/";
            System.setProperty("evvario.api.url", url);
            API.BASEJAVATURL = url;
            API.BASEURL = url;
            RetrofitManager.retrofitManager = null;
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }
}
