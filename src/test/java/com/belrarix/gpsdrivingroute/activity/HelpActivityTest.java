/*
 * Checks three parts of the help screen: the URL its WebView loads and the progress bar hiding
 * when the page finishes, the reset button that turns help back on, and the rule that back must be
 * pressed twice. Each test builds a fresh activity through setup(), so views are read only after
 * create, start and resume have run.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpPageLoadsInTheWebView() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView webView = (WebView) help.findViewById(R.id.help_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://api.navigation.example/user/gethelpdetails_android.php?langcode=en&appname=gdrandroid", url);

        // Robolectric does not finish loading pages by itself, so the test calls the client's
        // onPageFinished directly to reach the code that hides the progress bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, help.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void resetButtonTurnsHelpBackOn() {
        // Help is switched off before the screen is built, so the reset button starts out visible.
        AppPreferences.setHelpEnabled(RuntimeEnvironment.getApplication(), false);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View reset = help.findViewById(R.id.button_reset_help);
        assertEquals(View.VISIBLE, reset.getVisibility());

        reset.performClick();

        // One click both turns help back on and hides the button.
        assertTrue(AppPreferences.isHelpEnabled(help));
        assertEquals(View.GONE, reset.getVisibility());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.onBackPressed();
        assertFalse(help.isFinishing());
        assertEquals(help.getString(R.string.text_clickbackToExit), ShadowToast.getTextOfLatestToast());

        // Idling the looper for 2100 ms moves the clock past the two-second window. The next press
        // then counts as a new first press and does not finish. The third press comes straight
        // after it and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        help.onBackPressed();
        assertFalse(help.isFinishing());

        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
