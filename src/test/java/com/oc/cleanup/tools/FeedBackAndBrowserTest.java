package com.oc.cleanup.tools;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BrowserActivity;
import com.oc.cleanup.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback form (started directly: nothing in the app opens it) posting to the backend's
 * /feedback, and the in-app browser from the Me tab's agreement row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackAndBrowserTest extends ToolsTestBase {

    @Test
    public void postsTheTextAndToastsSuccessOrFailure() throws Exception {
        FeedBackActivity form = (FeedBackActivity) app.start(new Intent(app.context(), FeedBackActivity.class));
        EditText content = form.findViewById(R.id.et_content);
        tap(form.findViewById(R.id.btn_submit));
        // An empty submit only shows a hint. Nothing is posted, so the backend later holds exactly
        // one entry.
        assertEquals("还没有输入意见呢", ShadowToast.getTextOfLatestToast());

        content.setText("清理后相册变慢了");
        // The counter is characters typed over the 200 limit: the sentence above has 8.
        assertEquals("8/200", text(form, R.id.tv_count));
        tap(form.findViewById(R.id.btn_submit));
        // The post runs off the main thread. The button coming back on marks that the reply
        // arrived.
        app.until("the reply", () -> form.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Only the non-empty submit reached the backend.
        assertEquals(Collections.singletonList("清理后相册变慢了"), app.server.getFeedback());

        // The backend is gone: the post fails and says so.
        app.server.stop();
        tap(form.findViewById(R.id.btn_submit));
        app.until("the failure", () -> form.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void showsThePageWithTitleAndProgressAndReturnsThroughHistory() throws Exception {
        Intent intent = openEntry(2, R.id.protocol_lv);
        BrowserActivity browser = (BrowserActivity) app.start(intent);
        // The title bar shows the agreement address string itself, not the page's title.
        assertEquals(browser.getString(R.string.user_agreement_url), text(browser, R.id.action_title));
        WebView page = browser.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(intent.getStringExtra("url"), shadow.getLastLoadedUrl());

        ProgressBar progress = browser.findViewById(R.id.browser_progress);
        // The chrome client is driven directly, since no real page loads here.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        // At 100 the bar hides rather than staying full.
        assertEquals(View.GONE, progress.getVisibility());

        // A link followed inside the page: return goes back to the first page, then closes.
        shadow.pushEntryToHistory(intent.getStringExtra("url"));
        // Two history entries make exactly one step back possible.
        shadow.pushEntryToHistory("http://127.0.0.1/next");
        tap(browser.findViewById(R.id.action_return));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // With no history left, return closes the screen instead of going back.
        tap(browser.findViewById(R.id.action_return));
        assertTrue(browser.isFinishing());
    }
}
