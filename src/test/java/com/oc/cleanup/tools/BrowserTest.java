package com.oc.cleanup.tools;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser from the Me tab's agreement row: the given page and title, progress, return. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends ToolsTestBase {

    @Test
    public void showsThePageWithTitleAndProgressAndReturnsThroughHistory() throws Exception {
        Intent intent = openEntry(2, R.id.protocol_lv);
        BrowserActivity browser = (BrowserActivity) app.start(intent);
        assertEquals(browser.getString(R.string.user_agreement_url), ((TextView) browser.findViewById(R.id.action_title)).getText().toString());
        WebView page = browser.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(intent.getStringExtra("url"), shadow.getLastLoadedUrl());

        ProgressBar progress = browser.findViewById(R.id.browser_progress);
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A link followed inside the page: return goes back to the first page, then closes.
        shadow.pushEntryToHistory(intent.getStringExtra("url"));
        shadow.pushEntryToHistory("http://127.0.0.1/next");
        tap(browser.findViewById(R.id.action_return));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        tap(browser.findViewById(R.id.action_return));
        assertTrue(browser.isFinishing());
    }
}
