package mhwh.wow;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** What killed a thread other than the test's (an OkHttp callback, say): a crash there fails no test by itself. */
    protected static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    static {
        System.setProperty("mhwh.wow.server", server.baseUrl());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /**
     * Until closed, the backend answers every request whose path starts with index.php/Home/ + path with that
     * status and body ("" sends none), as a failing server would.
     */
    protected static AutoCloseable failing(String path, int status, String body) throws Exception {
        Field field = BackendServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        String context = "/index.php/Home/" + path;
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        http.createContext(context, exchange -> {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return () -> http.removeContext(context);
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
