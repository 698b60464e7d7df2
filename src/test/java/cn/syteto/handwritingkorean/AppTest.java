package cn.syteto.handwritingkorean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.syteto.handwritingkorean.network.HandwritingRecognizer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * Starts MainActivity as Android does, with the app's services on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static HttpServer server;

    @Before
    public void useStandInServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty(HandwritingRecognizer.BASE_URL_PROPERTY, baseUrl());
    }

    /** A recognition still pending when a test ends then reaches no server, not a public one. */
    @After
    public void forgetServer() {
        stopServer();
    }

    static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at a port where nothing listens. */
    static void stopServer() {
        System.setProperty(HandwritingRecognizer.BASE_URL_PROPERTY, "http://127.0.0.1:1");
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until condition holds, while background work goes on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Room refuses queries on the main thread. */
    static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
