package com.oc.cleanup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.lockpattern.LockPatternPresenter;
import com.oc.cleanup.widget.lockpattern.LockPatternUtils;
import com.oc.cleanup.widget.lockpattern.LockPatternView;

import app.util.DeviceUtils;
import app.util.ImageUtils;
import app.util.PrefsFacade;
import cleanup.store.CleanupDatabase;

import java.util.List;

/**
 * The lock screen LockService puts over a locked app (extra lock_package_name; its lock_from is
 * always lock_from_finish: unlock the package and close). The right pattern unlocks the package,
 * tells LockService which app was opened and when (UNLOCK_ACTION), and closes; Back goes to the
 * home screen instead of the locked app.
 */
public class GestureLockAppActivity extends BaseActivity {

    LockPatternView mLockPatternView;
    ImageView mUnLockIcon;
    TextView mUnLockText;
    TextView mUnlockFailTip;

    public LockPatternUtils lockPatternUtils;
    public LockPatternPresenter lockPatternPresenter;
    public CleanupDatabase appLockManager;
    public String lockPackageName;

    /**
     * Sent by GestureLockActivity after it verified the pattern for this package (opened from
     * "more", lock_from_unlock); the package is already unlocked there.
     */
    public BroadcastReceiver finishUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAppUnlocked();
        }
    };

    /**
     * Clears a wrong pattern once the 500 ms delay in the listener has passed.
     */
    public Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    public LockPatternPresenter.PatternListener unlockPatternListener = new LockPatternPresenter.PatternListener() {
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Order matters: the package is unlocked in the database first, then onAppUnlocked
            // tells LockService and closes.
            if (lockPatternUtils.checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                appLockManager.unlockPackage(lockPackageName);
                onAppUnlocked();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mUnlockFailTip.setText("图案错误，请重新绘制");
                // A second miss within 500 ms restarts the delay instead of queuing another clear,
                // so every wrong path stays visible for the full 500 ms.
                mLockPatternView.removeCallbacks(clearPatternRunnable);
                mLockPatternView.postDelayed(clearPatternRunnable, 500L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock_app);
        ButterKnife.bind(this);
        appLockManager = CleanupDatabase.getInstance();
        lockPatternUtils = new LockPatternUtils(this);
        // The presenter is the view's listener and hands each finished pattern to
        // unlockPatternListener.
        lockPatternPresenter = new LockPatternPresenter(mLockPatternView);
        lockPatternPresenter.setPatternListener(unlockPatternListener);
        mLockPatternView.setOnPatternListener(lockPatternPresenter);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // Written by LockSettingActivity's "show path" row.
        mLockPatternView.setInStealthMode(!PrefsFacade.getBoolean("lock_show_path", true));
        showLockedApp(getIntent());

        IntentFilter filter = new IntentFilter("finish_unlock_this_app");
        // From Android 13, a receiver registered at runtime must say whether it is exported. As a
        // non-exported receiver, it gets only this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(finishUnlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(finishUnlockReceiver, filter);
    }

    /**
     * LockService starts this screen again on every pass while a locked app is in front; with a
     * single instance the new start arrives here, possibly for another package.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showLockedApp(intent);
    }

    public final void showLockedApp(Intent intent) {
        // This replaces the previous package, so a later unlock applies only to the app shown
        // last.
        lockPackageName = intent.getStringExtra("lock_package_name");
        mUnLockIcon.setImageDrawable(ImageUtils.getAppIcon(this, lockPackageName));
        mUnLockText.setText(DeviceUtils.getAppName(this, lockPackageName));
        // Resets the prompt and any half-drawn pattern left over from the previous package.
        mUnlockFailTip.setText("请绘制解锁图案");
        mLockPatternView.clearPattern();
    }

    /**
     * The package may be used now: it becomes the last loaded one (re-locked by LockService's
     * rules when a home screen comes to the front) and the lock screen closes.
     */
    public final void onAppUnlocked() {
        PrefsFacade.setString("last_load_package_name", lockPackageName);
        Intent intent = new Intent("UNLOCK_ACTION");
        // The explicit package keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("LOCK_SERVICE_LASTAPP", lockPackageName);
        // This is wall-clock time in milliseconds.
        intent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
        sendBroadcast(intent);
        finish();
    }

    /**
     * Verifies on the full pattern screen instead; its result comes back as finish_unlock_this_app.
     */
    public void onClickMore(View view) {
        startActivity(GestureLockActivity.createVerifyIntent(this, lockPackageName, "lock_from_unlock"));
    }

    /**
     * Leaves to the home screen: going back would show the locked app.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen start in its own task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The pending clear must not run on a view that is going away. The receiver unregistered
        // here is the one registered in onCreate.
        mLockPatternView.removeCallbacks(clearPatternRunnable);
        unregisterReceiver(finishUnlockReceiver);
        super.onDestroy();
    }
}
