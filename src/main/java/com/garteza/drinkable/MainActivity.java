/*
 * Passes the keyboard height to the web content of the Capacitor bridge WebView. On each frame of
 * a keyboard inset animation, the keyboard height above the navigation bar is divided by screen
 * density and written into a CSS variable on the document root. Overscroll effects are turned off
 * whenever the activity starts.
 */
package com.garteza.drinkable;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeActivity;

import java.util.List;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = getBridge().getWebView();
        ViewCompat.setWindowInsetsAnimationCallback(webview, new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            @NonNull
            @Override
            public WindowInsetsCompat onProgress(
                    @NonNull WindowInsetsCompat insets,
                    @NonNull List<WindowInsetsAnimationCompat> runningAnimations
            ) {
                var dpFromPx = new Object() {
                    float eval(float px) {
                        return (px / getResources().getDisplayMetrics().density);
                    }
                };
                var keyboardInset = insets.getInsets(WindowInsetsCompat.Type.ime());
                var navigationInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // Keyboard height above the navigation bar, in density-independent units
                var insetPx = dpFromPx.eval(Math.max(0, keyboardInset.bottom - navigationInset.bottom));
                // With density 3, keyboard bottom 900 and navigation bottom 126, insetPx is 774 /
                // 3 = 258.0, giving '258.0px'; the max with 0 keeps it non-negative when the
                // navigation bar is taller.
                String js = "document.documentElement.style.setProperty('--keyboard-inset-height', '" + insetPx + "px')";
                // Queues the script on the WebView's message queue instead of running it inside
                // the callback.
                webview.post(() -> webview.evaluateJavascript(js, null));
                // Returns the insets unchanged, so nothing is consumed.
                return insets;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getBridge().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
