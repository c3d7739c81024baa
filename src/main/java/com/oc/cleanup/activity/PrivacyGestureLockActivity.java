package com.oc.cleanup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.lockpattern.LockPatternPresenter;
import com.oc.cleanup.widget.lockpattern.LockPatternUtils;
import com.oc.cleanup.widget.lockpattern.LockPatternView;

import app.util.PrefsFacade;
import lock.LockStage;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy album's pattern, kept apart from the app lock's: on first use (welcome) it is drawn
 * twice and saved, and privacy_is_lock becomes false; later it is verified. Either way the screen
 * closes when done.
 */
public class PrivacyGestureLockActivity extends BaseActivity {
    private static final int LOCK_TYPE_WELCOME = 1;
    private static final int LOCK_TYPE_VERIFY = 2;
    private static final String PRIVACY_PATTERN_FILE = "privacy_gesture.key";

    public TextView mLockTip;
    public LockPatternView mLockPatternView;
    public TextView mBtnReset;
    public LockPatternUtils lockPatternUtils;
    public LockPatternPresenter lockPatternPresenter;

    public int gestureType;
    public LockStage uiStage = LockStage.Introduction;
    public List<LockPatternView.Cell> chosenPattern = null;

    public static Intent createWelcomeIntent(Context context) {
        Intent intent = new Intent(context, PrivacyGestureLockActivity.class);
        intent.putExtra("gestureType", LOCK_TYPE_WELCOME);
        return intent;
    }

    public static Intent createVerifyIntent(Context context, String lockFrom) {
        Intent intent = new Intent(context, PrivacyGestureLockActivity.class);
        intent.putExtra("gestureType", LOCK_TYPE_VERIFY);
        intent.putExtra("lock_from", lockFrom);
        return intent;
    }

    public Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    public LockPatternPresenter.PatternListener verifyPatternListener = new LockPatternPresenter.PatternListener() {
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (lockPatternUtils.checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                showShortToast("验证成功");
                finish();
            } else {
                mLockTip.setText("图案错误，请重新绘制");
                showWrong();
            }
        }
    };

    /**
     * First drawing (at least four dots), then the same again; a different second drawing keeps
     * the first, and reset starts over.
     */
    public LockPatternPresenter.PatternListener setupPatternListener = new LockPatternPresenter.PatternListener() {
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (uiStage == LockStage.NeedToConfirm || uiStage == LockStage.ConfirmWrong) {
                if (chosenPattern.equals(pattern)) {
                    goToStage(LockStage.ChoiceConfirmed);
                } else {
                    goToStage(LockStage.ConfirmWrong);
                }
            } else if (pattern.size() < 4) {
                goToStage(LockStage.ChoiceTooShort);
            } else {
                chosenPattern = new ArrayList<>(pattern);
                goToStage(LockStage.NeedToConfirm);
            }
        }
    };

    public final void goToStage(LockStage stage) {
        uiStage = stage;
        mLockTip.setText(getString(stage.messageId, 4));
        if (stage.enableInput) {
            mLockPatternView.enableInput();
        } else {
            mLockPatternView.disableInput();
        }
        switch (stage) {
            case ChoiceTooShort:
            case ConfirmWrong:
                showWrong();
                break;
            case ChoiceConfirmed:
                lockPatternUtils.saveLockPattern(chosenPattern);
                PrefsFacade.setBoolean("privacy_is_lock", false);
                showShortToast(getString(R.string.lock_stage_choice_confirmed));
                finish();
                break;
            default:
                mLockPatternView.clearPattern();
                break;
        }
    }

    /**
     * Shows the pattern as wrong and clears it 500 ms later.
     */
    public final void showWrong() {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mLockPatternView.removeCallbacks(clearPatternRunnable);
        mLockPatternView.postDelayed(clearPatternRunnable, 500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        setTitleText("隐私相册");
        mLockTip = findViewById(R.id.tv_lock_tip);
        mLockPatternView = findViewById(R.id.lockPatternView);
        mBtnReset = findViewById(R.id.tv_reset);
        gestureType = getIntent().getIntExtra("gestureType", LOCK_TYPE_WELCOME);
        lockPatternUtils = new LockPatternUtils(this, PRIVACY_PATTERN_FILE);
        lockPatternPresenter = new LockPatternPresenter(mLockPatternView);
        mLockPatternView.setOnPatternListener(lockPatternPresenter);
        mLockPatternView.setTactileFeedbackEnabled(true);
        if (gestureType == LOCK_TYPE_VERIFY) {
            lockPatternPresenter.setPatternListener(verifyPatternListener);
            mBtnReset.setVisibility(View.GONE);
            mLockTip.setText("请绘制隐私相册的解锁图案");
        } else {
            lockPatternPresenter.setPatternListener(setupPatternListener);
            mBtnReset.setVisibility(View.VISIBLE);
            mBtnReset.setOnClickListener(v -> {
                chosenPattern = null;
                goToStage(LockStage.Introduction);
            });
            goToStage(LockStage.Introduction);
        }
    }

    @Override
    protected void onDestroy() {
        mLockPatternView.removeCallbacks(clearPatternRunnable);
        super.onDestroy();
    }
}
