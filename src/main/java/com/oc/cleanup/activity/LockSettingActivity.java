package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.service.LockService;

import app.util.PrefsFacade;

/**
 * App-lock settings, opened after the pattern was verified: the lock on or off (app_lock_state,
 * LockService started or stopped), a new pattern, whether the drawn path shows on the lock screen,
 * and when an opened app is locked again (the prefs LockService reads).
 */
public class LockSettingActivity extends BaseActivity {
    /**
     * This request code is checked in onActivityResult. A cancelled setup shows nothing.
     */
    private static final int REQUEST_CHANGE_PWD = 1;

    /** Re-lock modes: label, lock_auto_screen, lock_auto_screen_time, lock_apart_milliseconds. */
    private static final String[] LOCK_MODE_NAMES = {"离开应用后立即加锁", "锁屏后加锁", "锁屏1分钟后加锁", "锁屏5分钟后加锁"};
    /**
     * The three value arrays are index-parallel with LOCK_MODE_NAMES and must keep its length and
     * order. For example, index 2 stores true, true and 60000 ms.
     */
    private static final boolean[] LOCK_MODE_AUTO_SCREEN = {false, true, true, true};
    private static final boolean[] LOCK_MODE_AUTO_SCREEN_TIME = {false, false, true, true};
    private static final long[] LOCK_MODE_APART_MILLISECONDS = {0, 0, 60 * 1000L, 5 * 60 * 1000L};

    TextView mLockTip;
    TextView mLockScreenSwitch;
    Switch mLockSwitch;
    public TextView tvShowPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        ButterKnife.bind(this);
        setTitleText("应用锁设置");
        tvShowPath = findViewById(R.id.show_path_state);
        // The listener is bound already; it writes nothing when the state equals the pref.
        mLockSwitch.setChecked(PrefsFacade.getBoolean("app_lock_state", false));
        showLockTip();
        showPathState();
        showLockMode();
    }

    public void onLockCheckedChanged(CompoundButton button, boolean checked) {
        // The pref is written and the service started or stopped only on a real change. This way
        // the setChecked in onCreate, which repeats the stored state, restarts nothing.
        if (checked != PrefsFacade.getBoolean("app_lock_state", false)) {
            PrefsFacade.setBoolean("app_lock_state", checked);
            Intent service = new Intent(this, LockService.class);
            if (checked) {
                startService(service);
            } else {
                stopService(service);
            }
        }
        showLockTip();
    }

    public void onClickChangePwd() {
        startActivityForResult(GestureLockActivity.createSetupIntent(this), REQUEST_CHANGE_PWD);
    }

    public void onClickShowPath() {
        // The default is true here and on the lock screen, so an unset pref means the path is
        // shown.
        PrefsFacade.setBoolean("lock_show_path", !PrefsFacade.getBoolean("lock_show_path", true));
        showPathState();
    }

    public void onLockScreen() {
        new AlertDialog.Builder(this)
                .setTitle("重新加锁")
                .setSingleChoiceItems(LOCK_MODE_NAMES, getLockMode(), (dialog, which) -> {
                    // All three prefs are written together so that getLockMode can find the chosen
                    // mode again.
                    PrefsFacade.setBoolean("lock_auto_screen", LOCK_MODE_AUTO_SCREEN[which]);
                    PrefsFacade.setBoolean("lock_auto_screen_time", LOCK_MODE_AUTO_SCREEN_TIME[which]);
                    PrefsFacade.setLong("lock_apart_milliseconds", LOCK_MODE_APART_MILLISECONDS[which]);
                    showLockMode();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * The mode whose three values are the stored ones; the first one when none matches.
     */
    public final int getLockMode() {
        boolean autoScreen = PrefsFacade.getBoolean("lock_auto_screen", false);
        boolean autoScreenTime = PrefsFacade.getBoolean("lock_auto_screen_time", false);
        long apartMilliseconds = PrefsFacade.getLong("lock_apart_milliseconds", 0);
        for (int i = 0; i < LOCK_MODE_NAMES.length; i++) {
            // All three values must match. For example, a stored true, true, 300000 gives index 3.
            if (LOCK_MODE_AUTO_SCREEN[i] == autoScreen && LOCK_MODE_AUTO_SCREEN_TIME[i] == autoScreenTime
                    && LOCK_MODE_APART_MILLISECONDS[i] == apartMilliseconds) {
                return i;
            }
        }
        // An unmatched combination only shows as the first mode. The stored prefs stay unchanged
        // until a mode is chosen.
        return 0;
    }

    public final void showLockMode() {
        mLockScreenSwitch.setText(LOCK_MODE_NAMES[getLockMode()]);
    }

    public final void showLockTip() {
        mLockTip.setText(mLockSwitch.isChecked() ? "开启后，打开已加锁的应用需要绘制解锁图案" : "应用锁已关闭，已加锁的应用可直接打开");
    }

    public final void showPathState() {
        tvShowPath.setText(PrefsFacade.getBoolean("lock_show_path", true) ? "开启" : "关闭");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_PWD && resultCode == RESULT_OK) {
            showShortToast("解锁图案已修改");
        }
    }
}
