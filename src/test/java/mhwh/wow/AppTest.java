package mhwh.wow;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend replacement on a free 127.0.0.1 port, and mhwh.wow.server pointed at it
 * before PortUtils is first loaded. The backend keeps its data across tests, so each test makes its own users
 * and posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static { // the JDK HTTP server answers without Nagle's delay (else ~40 ms a request)
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }
    protected static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("mhwh.wow.server", server.baseUrl());
    }

    /** Runs the main looper (its clock included) until the condition holds, while OkHttp's threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Lets the main looper run for a while (animations, delayed messages, answers that may come). */
    protected static void settle(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
