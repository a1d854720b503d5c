package com.brarera.huiyi;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarera.huiyi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Launches the launcher activity in Robolectric, as a
 * device would, and prints the page its web view loaded and the bridge that page can call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes content's first child holds the WebView as its own first child; any other layout
        // throws a ClassCastException or NullPointerException.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView webView = shadowOf((WebView) root.getChildAt(0));
        System.out.println("loaded: " + webView.getLastLoadedUrl());
        // Throws if nothing is registered under JS_INTERFACE.
        System.out.println("bridge: window." + MainActivity.JS_INTERFACE + " = "
                + webView.getJavascriptInterface(MainActivity.JS_INTERFACE).getClass().getName());
    }
}
