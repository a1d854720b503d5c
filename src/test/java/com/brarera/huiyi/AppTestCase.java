/*
 * Base for tests that launch MainActivity under Robolectric with both API hosts pointed at a
 * MockWebServer. A test fills answers by path and calls startApp. It then drives the main looper
 * with settle or waitFor, so network results posted to the main thread get handled. closeApp tears
 * the activity down after each test.
 */
package com.brarera.huiyi;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.presenter.MainPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher activity as the system would, with a local server as the app's back end
 * and WeChat's API host: each path answers what a test put in {@link #answers}, else 404.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * As a JUnit rule, the server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    protected final Map<String, MockResponse> answers = new HashMap<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void pointHostsAtServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches on the path only, so query strings do not change which answer is given.
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        String host = server.url("/").toString();
        // Both getApiHost methods read these properties on every call. Setting them before
        // startApp sends all requests to this server.
        System.setProperty("huiyi.api.host", host);
        System.setProperty("huiyi.wx.host", host);
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // The full teardown runs onDestroy, which stops the presenter before another activity
            // starts.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected MainActivity startApp(Intent intent) {
        // Closes any running activity first, so one test can launch the app several times.
        closeApp();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the tasks that onCreate posted to the main thread before the test inspects the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected ViewGroup root() {
        // The content frame's first child is the FrameLayout that MainActivity builds.
        return (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    protected ShadowWebView webView() {
        // Index 0 holds the web view because MainActivity adds it before any splash image.
        return shadowOf((android.webkit.WebView) root().getChildAt(0));
    }

    protected String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return webView().getLastLoadedUrl();
    }

    protected MainPresenter presenter() {
        return (MainPresenter) webView().getJavascriptInterface(MainActivity.JS_INTERFACE);
    }

    /**
     * Waits until the server has had count requests, then lets their answers arrive.
     */
    protected void settle(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() >= count;
            }
        });
        // The request count only shows that the requests arrived. The pause gives background
        // threads time to read the answers before the main looper runs what they posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Runs the main looper, and lets the background threads work, until done says so.
     */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of a 25 ms sleep, about 5 s of real time, each also advancing the
        // main looper by 100 ms.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }
}
