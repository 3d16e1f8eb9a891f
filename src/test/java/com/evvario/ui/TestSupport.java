/*
 * Gives the tests one shared in-process backend and ready-made logged-in users. backend() starts
 * the server on first use and points the app's API base URLs at its port; later calls return the
 * same instance. save() creates a user in the backend's State and stores its tokens the way the
 * app stores a login. loggedIn() builds on save() and loads the profile and resource tables
 * through the app's own code. waitUntil pumps the main looper until each asynchronous answer
 * arrives.
 */
package com.evvario.ui;

import static org.junit.Assert.fail;

import android.app.Application;

import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.config.API;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.entity.LoginInfo;
import com.evvario.utils.CommonData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import backend.BackendServer;
import backend.State;

/** Starts the backend replacement once per test sandbox and points the app at it; waits on the main looper. */
public final class TestSupport {

    /**
     * Each call to save() takes the next number, so every saved login gets its own "mb:" key
     * within the process. It starts from a different value than the counter in UserJobsTest.
     */
    private static final AtomicLong PHONES = new AtomicLong(13300000000L);
    /**
     * Created by the first backend() call and kept for the rest of the process; the synchronized
     * method guards the null check.
     */
    private static BackendServer backend;

    private TestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            // Port 0 lets the server choose a free port, and the URL built below is derived from
            // the port it actually got.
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
        // The deadline is 15 seconds of wall-clock time. Each pass idles the main looper so posted
        // callbacks run, checks the condition, then sleeps 20 ms so background threads can deliver
        // replies.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                // A null result from the condition counts as not yet true.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or from the sleep becomes an AssertionError labelled
            // with what, keeping the cause.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes and the condition never returned TRUE.
        fail("timed out waiting for: " + what);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user who logged in by phone before, saved the way the app saves a login. */
    public static State.User savedLogin() {
        return State.get().users.get(save().getUid());
    }

    private static LoginInfo save() {
        // For example, the first call gives 13300000001, which is both the suffix of the login key
        // and the phone saved with the login.
        String phone = String.valueOf(PHONES.incrementAndGet());
        State.User u = State.get().login("mb:" + phone, 0, phone);
        LoginInfo info = new LoginInfo();
        info.setUid(u.uid);
        info.setAccessToken(u.accessToken);
        info.setLoginToken(u.loginToken);
        info.setShowId(u.showId);
        info.setCredit_level(u.creditLevel);
        info.setNickname(u.nickname);
        // Once the login is stored this way, screens that read the saved login see this user.
        ApiSPUtils.getInstance().saveLoginInfo(info, 0, phone, "");
        return info;
    }

    /** savedLogin, then the profile and the resource tables loaded as the launcher and MyFragment load them. */
    public static State.User loggedIn() {
        LoginInfo info = save();
        State.User u = State.get().users.get(info.getUid());
        CommonData.newInstance().setLoginInfo(info);
        // Clearing the profile first means the wait below is satisfied only by this request's
        // answer, not by a profile left over from an earlier test.
        CommonData.newInstance().setUserInfo(null);
        MyModel.newInstance().getUserInfo(String.valueOf(u.uid))
                .subscribe(rep -> CommonData.newInstance().setUserInfo(rep.getData().getUserInfo()), Throwable::printStackTrace);
        waitUntil("profile loaded", () -> CommonData.newInstance().getUserInfo() != null);
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read.
        boolean[] loaded = {false};
        ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
            @Override
            public void onRefreshDataComplete() {
                loaded[0] = true;
            }

            @Override
            public void onError(Throwable t) {
                // Turns a failed resource load into a test failure.
                throw new AssertionError(t);
            }
        });
        waitUntil("resources loaded", () -> loaded[0]);
        return u;
    }
}
