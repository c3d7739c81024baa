package com.oc.cleanup.tools;

import android.app.Activity;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.PrivacyGestureLockActivity;
import com.oc.cleanup.widget.lockpattern.LockPatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The privacy album from the Tools tab: its own pattern set on first use, verified later. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAlbumTest extends ToolsTestBase {

    @Test
    public void firstUseSetsItsOwnPatternLaterUseVerifiesIt() throws Exception {
        Activity main = openTab(1);
        tap(main.findViewById(R.id.privacy_albums));
        PrivacyGestureLockActivity welcome = (PrivacyGestureLockActivity) app.next(main);
        draw(welcome, R.id.lockPatternView, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(welcome, R.id.tv_lock_tip));
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7);
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7, 8);
        assertEquals("与上次绘制的图案不一致，请重试", text(welcome, R.id.tv_lock_tip));
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7);
        assertTrue(welcome.isFinishing());
        assertFalse(PrefsFacade.getBoolean("privacy_is_lock", true));
        // Kept apart from the app lock's pattern.
        assertFalse(new LockPatternUtils(app.context()).checkPattern(cells(0, 3, 6, 7)));

        tap(main.findViewById(R.id.privacy_albums));
        PrivacyGestureLockActivity verify = (PrivacyGestureLockActivity) app.next(main);
        draw(verify, R.id.lockPatternView, 0, 1, 2, 5);
        assertEquals("图案错误，请重新绘制", text(verify, R.id.tv_lock_tip));
        assertFalse(verify.isFinishing());
        draw(verify, R.id.lockPatternView, 0, 3, 6, 7);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }
}
