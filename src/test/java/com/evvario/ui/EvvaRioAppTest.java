/*
 * Checks under Robolectric that the manifest's application is an EvvaRioApp, that it is the
 * instance getInstance returns, and that RetrofitManager is ready.
 */
package com.evvario.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.interfaces.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvvaRioAppTest {

    @Test
    public void manifestApplicationIsCreatedAndInitialisesRetrofit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EvvaRioApp);
        assertSame(app, EvvaRioApp.getInstance());
        // A non-null LoginService is taken as the sign that creating the application set up the
        // network layer.
        assertNotNull(RetrofitManager.getInstance().getService(LoginService.class));
    }
}
