package net.elrivex.acamed.br;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.elrivex.acamed.br.commons.TokenInfo;
import net.elrivex.acamed.br.models.AuthModel;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the server stand-in on a loopback port with its seed data, the app pointed at
 * it, and ways to let the main looper run until the network has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "medico@example.com";
    protected static final String PASSWORD = "senha123";

    private static StubServer sServer;

    protected Application mApp;

    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @Before
    public void startServer() {
        if (sServer == null) {
            sServer = StubServer.start(0);
        }
        sServer.reset();
        System.setProperty("acamed.host", "http://127.0.0.1:" + sServer.port());
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts an activity (setup: created, started, resumed, shown), to be destroyed after the test.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mStarted.add(controller);
        return controller.setup().get();
    }

    /** The controller of an activity that start started, to take it through the system's steps. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : mStarted) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException("not started by start");
    }

    @After
    public void destroyStarted() {
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            mStarted.get(i).pause().stop().destroy();
        }
    }

    /** Runs the main looper, time passing, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Lets the given time pass on the main looper, the network answering meanwhile. */
    protected void pass(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Logs in through the app's AuthModel, which saves the token. */
    protected TokenInfo login() {
        AuthModel.Callbacks ignored = (AuthModel.Callbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AuthModel.Callbacks.class}, (proxy, method, args) -> null);
        final AuthModel model = new AuthModel(mApp, ignored);
        model.Login(EMAIL, PASSWORD);
        waitFor(model::chkSave);
        return model.getToken();
    }
}
