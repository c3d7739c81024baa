package com.oc.cleanup.tools;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The feedback form (started directly: nothing in the app opens it) posting to the backend's /feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends ToolsTestBase {

    @Test
    public void postsTheTextAndToastsSuccessOrFailure() throws Exception {
        FeedBackActivity form = (FeedBackActivity) app.start(new Intent(app.context(), FeedBackActivity.class));
        EditText content = form.findViewById(R.id.et_content);
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("还没有输入意见呢", ShadowToast.getTextOfLatestToast());

        content.setText("清理后相册变慢了");
        assertEquals("8/200", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());
        tap(form.findViewById(R.id.btn_submit));
        app.until("the reply", () -> form.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("清理后相册变慢了"), app.server.getFeedback());

        // The backend is gone: the post fails and says so.
        app.server.stop();
        tap(form.findViewById(R.id.btn_submit));
        app.until("the failure", () -> form.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }
}
