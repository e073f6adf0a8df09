/*
 * Robolectric tests that start MainActivity through Capacitor's Bridge and check three things: the
 * launch page is served from the app's local server, keyboard insets reach a CSS variable through
 * evaluated JavaScript, and WebView overscroll is off. Every test starts a fresh activity after a
 * fake WebView package is installed.
 */
package com.garteza.drinkable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.Bridge;

import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs before each test, so every activity built in start() finds a WebView package with a
     * version name.
     */
    @Before
    public void webViewInstalled() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    }

    private static MainActivity start() {
        // setup() takes the activity through its create, start and resume steps before the bridge
        // is read.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchLoadsThePageFromAssets() throws Exception {
        Bridge bridge = start().getBridge();
        String url = shadowOf(bridge.getWebView()).getLastLoadedUrl();
        assertEquals(bridge.getAppUrl(), url);
        // A minimal main-frame GET for the loaded URL plus a trailing slash, so the local server
        // answers as it would for the page itself.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url + "/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        var page = bridge.getLocalServer().shouldInterceptRequest(request).getData();
        // The "\A" delimiter makes next() return the whole stream as one token.
        assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<h1>Drinkable</h1>"));
    }

    private static String keyboardInset(WebView webView, int ime, int navigation) {
        WindowInsets insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, ime))
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, navigation))
                .build().toWindowInsets();
        var animation = new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 100);
        // Progress dispatch must pass the insets through unchanged, and the looper is idled so
        // posted JavaScript runs before it is read.
        assertSame(insets, webView.dispatchWindowInsetsAnimationProgress(insets, List.of(animation)));
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void keyboardInsetAboveTheNavigationBarGoesToTheCssVariable() {
        WebView webView = start().getBridge().getWebView();
        String set = "document.documentElement.style.setProperty('--keyboard-inset-height', ";
        // At xxhdpi the density is 3, so (900 - 126) / 3 gives 258.0px, and a keyboard shorter
        // than the navigation bar is expected to give 0.0px.
        assertEquals(set + "'258.0px')", keyboardInset(webView, 900, 126));
        assertEquals(set + "'0.0px')", keyboardInset(webView, 100, 126));
    }

    @Test
    public void overscrollIsOffAfterStart() {
        assertEquals(View.OVER_SCROLL_NEVER, start().getBridge().getWebView().getOverScrollMode());
    }
}
