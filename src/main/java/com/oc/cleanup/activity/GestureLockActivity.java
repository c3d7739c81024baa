/*
 * Draws and checks an unlock pattern in one of three modes taken from the gestureType extra,
 * welcome when the extra is absent. Welcome and setup modes feed drawings to setupPatternListener,
 * a state machine over LockStage in which a first drawing of at least four cells becomes
 * chosenPattern and a second drawing must match it; goToStage then updates the tip, input and
 * display and runs the stage's handler. A confirmed pattern is saved, after which welcome mode
 * starts LockService and AppLockActivity and setup mode finishes with RESULT_OK. Verify mode
 * checks drawings with LockPatternUtils and acts on the lock_from extra.
 */
package com.oc.cleanup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.service.LockService;
import com.oc.cleanup.widget.lockpattern.LockPatternPresenter;
import com.oc.cleanup.widget.lockpattern.LockPatternUtils;
import com.oc.cleanup.widget.lockpattern.LockPatternView;

import app.util.PrefsFacade;
import cleanup.store.CleanupDatabase;
import lock.LockStage;

import java.util.ArrayList;
import java.util.List;

public class GestureLockActivity extends BaseActivity {
	/**
	 * Values of the gestureType extra; onCreate falls back to LOCK_TYPE_WELCOME when the extra is
	 * missing.
	 */
	private static final int LOCK_TYPE_WELCOME = 1;
	private static final int LOCK_TYPE_VERIFY = 2;
	private static final int LOCK_TYPE_SETUP = 3;

	@BindView(R.id.tv_lock_tip)
	TextView mLockTip;
	@BindView(R.id.lockPatternView)
	LockPatternView mLockPatternView;
	@BindView(R.id.tv_reset)
	TextView mBtnReset;
	public LockPatternUtils lockPatternUtils;
	public LockPatternPresenter lockPatternPresenter;
	public CleanupDatabase appLockManager;

	public int gestureType; // 当前手势界面类型
	public LockStage uiStage = LockStage.Introduction; // 当前UI状态
	public List<LockPatternView.Cell> chosenPattern = null; // 第一次设置的手势密码
	/**
	 * Counts failed verify drawings of four or more cells; shorter ones are not counted.
	 */
	public int wrongAttemptCount = 0;
	public String lockPackageName;
	public String lockFrom;

	public static Intent createWelcomeIntent(Context context) {
		Intent intent = new Intent(context, GestureLockActivity.class);
		intent.putExtra("gestureType", GestureLockActivity.LOCK_TYPE_WELCOME);
		return intent;
	}

	/**
	 * A correct drawing calls lockFrom.equals, so lockFrom must not be null; unrecognised values
	 * leave the screen open.
	 */
	public static Intent createVerifyIntent(Context context, String packageName, String lockFrom) {
		Intent intent = new Intent(context, GestureLockActivity.class);
		intent.putExtra("gestureType", GestureLockActivity.LOCK_TYPE_VERIFY);
		intent.putExtra("lock_package_name", packageName);
		intent.putExtra("lock_from", lockFrom);
		return intent;
	}

	public static Intent createSetupIntent(Context context) {
		Intent intent = new Intent(context, GestureLockActivity.class);
		intent.putExtra("gestureType", GestureLockActivity.LOCK_TYPE_SETUP);
		return intent;
	}

	@OnClick(R.id.tv_reset)
	public void onResetClick() {
		resetToIntroduction();
	}

	/**
	 * Uses mLockPatternView, so it must run after ButterKnife.bind. The presenter receives the
	 * view's events and passes finished patterns to the listener picked here; any other
	 * gestureType leaves it without one.
	 */
	public final void initPatternView() {
		lockPatternUtils = new LockPatternUtils(this);

		lockPatternPresenter = new LockPatternPresenter(mLockPatternView);
		switch (gestureType) {
			case LOCK_TYPE_WELCOME:
			case LOCK_TYPE_SETUP:
				lockPatternPresenter.setPatternListener(setupPatternListener);
				break;

			case LOCK_TYPE_VERIFY:
				lockPatternPresenter.setPatternListener(verifyPatternListener);
				break;

			default:
				break;
		}
		mLockPatternView.setOnPatternListener(lockPatternPresenter);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	public LockPatternPresenter.PatternListener verifyPatternListener = new LockPatternPresenter.PatternListener() {

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// 检查密码是否正确
			boolean isLegal = lockPatternUtils.checkPattern(pattern);
			if (isLegal) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				// For the main and setting sources the next screen opens; for finish and unlock
				// the package is unlocked in the database, and unlock also broadcasts
				// finish_unlock_this_app. Each of these then finishes; any other value returns
				// with the screen left open.
				if (lockFrom.equals("lock_from_lock_main_activity")) {
					Intent intent = new Intent(GestureLockActivity.this, AppLockActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else if (lockFrom.equals("lock_from_finish")) {
					appLockManager.unlockPackage(lockPackageName);
				} else if (lockFrom.equals("lock_from_setting")) {
					Intent intent = new Intent(GestureLockActivity.this, LockSettingActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else if (lockFrom.equals("lock_from_unlock")) {
					appLockManager.unlockPackage(lockPackageName);
					sendBroadcast(new Intent("finish_unlock_this_app"));
				} else {
					return;
				}
				finish();
			} else {
				// 解密失败
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				if (pattern.size() >= 4) {
					wrongAttemptCount += 1;
				}
				// The wrong pattern stays visible for 500 ms before clearPatternRunnable wipes it.
				mLockPatternView.postDelayed(clearPatternRunnable, 500L);

			}
		}
	};
	// 根据当前状态做不同的选择
	public LockPatternPresenter.PatternListener setupPatternListener = new LockPatternPresenter.PatternListener() {
		@Override
		public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
			LockStage nextStage;
			// Example: in Introduction a three-cell drawing gives ChoiceTooShort; a five-cell
			// drawing is stored and gives FirstChoiceValid, which goToStage turns into
			// NeedToConfirm; drawing the same five cells then gives ChoiceConfirmed and the
			// pattern is saved, while a different drawing gives ConfirmWrong.
			if (uiStage == LockStage.NeedToConfirm) {
				if (chosenPattern == null) {
					throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
				}
				if (chosenPattern.equals(pattern)) {
					nextStage = LockStage.ChoiceConfirmed;
				} else {
					nextStage = LockStage.ConfirmWrong;
				}
			} else if (uiStage == LockStage.Introduction || uiStage == LockStage.ChoiceTooShort) {
				if (pattern.size() < 4) {
					nextStage = LockStage.ChoiceTooShort;
				} else {
					nextStage = LockStage.FirstChoiceValid;
					// Stores a copy, not the list object passed in.
					chosenPattern = new ArrayList<>(pattern);
					setChosenPattern(chosenPattern);
				}
			} else if (uiStage == LockStage.ConfirmWrong) {
				// ConfirmWrong outlasts onConfirmWrong only in welcome mode; there a too-short
				// drawing moves to ChoiceTooShort, so the next drawing replaces the first choice
				// instead of being compared with it.
				if (pattern.size() < 4) {
					nextStage = LockStage.ChoiceTooShort;
				} else {
					if (chosenPattern.equals(pattern)) {
						nextStage = LockStage.ChoiceConfirmed;
					} else {
						nextStage = LockStage.ConfirmWrong;
					}
				}
			} else {
				// Reaching here in HelpScreen, FirstChoiceValid or ChoiceConfirmed throws;
				// FirstChoiceValid moves on at once and ChoiceConfirmed finishes the screen.
				throw new IllegalStateException("Unexpected stage " + uiStage
						+ " when entering the pattern.");
			}
			goToStage(nextStage);
		}
	};

	public final void setChosenPattern(List<LockPatternView.Cell> chosenPattern) {
		this.chosenPattern = chosenPattern;
	}

	public final void goToStage(LockStage stage) {
		// The stage is set before the tips and handlers, so a recursive call or a handler that
		// resets the stage has the last word.
		setUiStage(stage);
		if (stage == LockStage.ChoiceTooShort) {
			// The too-short message is formatted with the minimum of 4 cells that the listener
			// enforces and shown as a toast.
			showTip(context.getResources().getString(stage.messageId, 4), true);
		} else {
			int messageId = stage.messageId;
			if (messageId == R.string.drag_to_set) {
				// 这里会出现两条提示
				showTip(context.getResources().getString(R.string.drag_to_set), true);
				setTipText(R.string.welcome_drag_to_verify);
			} else {
				setTipText(messageId);
			}
		}
		// Resets the display to Correct on every stage; the too-short and welcome confirm-wrong
		// handlers below switch it to Wrong afterwards.
		setPatternViewState(stage.enableInput, LockPatternView.DisplayMode.Correct);

		switch (stage) {
			case Introduction:
				onIntroduction();
				break;
			case HelpScreen:
				onHelpScreen();
				break;
			case ChoiceTooShort:
				onChoiceTooShort();
				break;
			case FirstChoiceValid:
				// Recursing first leaves uiStage at NeedToConfirm and the view cleared before
				// onFirstChoiceValid runs.
				goToStage(LockStage.NeedToConfirm);
				onFirstChoiceValid();
				break;
			case NeedToConfirm:
				clearPatternView();
				break;
			case ConfirmWrong:
				onConfirmWrong();
				break;
			case ChoiceConfirmed:
				onChoiceConfirmed();
				break;
			default:
		}

	}

	public final void setTipText(int messageId) {
		mLockTip.setText(messageId);
	}

	/**
	 * 设置View中Cell状态，是否可以输入，是否Wrong
	 */
	public final void setPatternViewState(boolean enableInput, LockPatternView.DisplayMode displayMode) {
		if (enableInput) {
			mLockPatternView.enableInput();
		} else {
			mLockPatternView.disableInput();
		}

		mLockPatternView.setDisplayMode(displayMode);
	}

	/**
	 * Every call in this class passes true, so tips given here appear as toasts rather than in
	 * mLockTip.
	 */
	public final void showTip(String tip, boolean isToast) {
		if (isToast) {
			showShortToast(tip);
		} else {
			mLockTip.setText(tip);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// UI Stage
	///////////////////////////////////////////////////////////////////////////

	/**
	 * OnStage Setup
	 */
	public final void onIntroduction() {
		this.clearPatternView();
	}

	/**
	 * OnStage Setup
	 */
	public final void onHelpScreen() {

	}

	/**
	 * OnStage Setup
	 */
	public final void onFirstChoiceValid() {

	}

	/**
	 * OnStage Setup
	 */
	public final void onConfirmWrong() {
		// In welcome mode the first choice is kept and the wrong pattern is shown briefly; in the
		// other modes the first choice is dropped and the next drawing is taken as a new first
		// choice (the stage goes back to Introduction, so no comparison runs against null).
		if (gestureType == GestureLockActivity.LOCK_TYPE_WELCOME) {
			// Removing a pending clear first means repeated wrong drawings restart the 500 ms
			// delay instead of queueing several clears.
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mLockPatternView.removeCallbacks(clearPatternRunnable);
			mLockPatternView.postDelayed(clearPatternRunnable, 500L);
		} else {
			chosenPattern = null;
			setUiStage(LockStage.Introduction);
			this.clearPatternView();
		}
	}

	/**
	 * OnStage Setup
	 */
	public void onChoiceTooShort() {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockPatternView.removeCallbacks(clearPatternRunnable);
		mLockPatternView.postDelayed(clearPatternRunnable, 500L);
	}

	/**
	 * OnStage Setup
	 */
	public final void onChoiceConfirmed() {
		// chosenPattern is set here, since ChoiceConfirmed is only reached after a drawing matched
		// it.
		lockPatternUtils.saveLockPattern(chosenPattern);
		clearPatternView();

		if (gestureType == GestureLockActivity.LOCK_TYPE_WELCOME) {
			unlockApp();
		} else {
			// Reports success to a caller that started this screen for a result.
			setResult(RESULT_OK);
			finish();
		}
	}

	public final void setUiStage(LockStage stage) {
		this.uiStage = stage;
	}

	///////////////////////////////////////////////////////////////////////////
	// 清除操作
	///////////////////////////////////////////////////////////////////////////
	public final void resetToIntroduction() {
		// The stage tip set by goToStage is overwritten on the next line; chosenPattern is kept,
		// but the Introduction stage makes the next drawing replace it.
		goToStage(LockStage.Introduction);
		mLockTip.setText(getString(R.string.welcome_drag_to_verify));
	}

	/**
	 * 清除页面绘制
	 */
	public final void clearPatternView() {
		mLockPatternView.clearPattern();
	}

	/**
	 * 解锁应用
	 */
	public final void unlockApp() {
		// 开启服务检测
		PrefsFacade.setBoolean("app_lock_state", true);
		// app_lock_state is written before LockService starts, and is_lock is cleared before
		// AppLockActivity opens.
		startService(new Intent(this, LockService.class));
		PrefsFacade.setBoolean("is_lock", false);
		// 解锁应用，进入AppLocker
		startActivity(new Intent(this, AppLockActivity.class));
		finish();
	}

	///////////////////////////////////////////////////////////////////////////
	// 周期方法
	///////////////////////////////////////////////////////////////////////////

	public Runnable clearPatternRunnable = new Runnable() {
		// Held in a field so removeCallbacks can cancel a pending clear before a new one is
		// posted.
		public void run() {
			clearPatternView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture_pwd);
		ButterKnife.bind(this);
		setTitleText("应用锁");
		gestureType = getIntent().getIntExtra("gestureType", GestureLockActivity.LOCK_TYPE_WELCOME);
		lockPackageName = getIntent().getStringExtra("lock_package_name");
		lockFrom = getIntent().getStringExtra("lock_from");
		appLockManager = CleanupDatabase.getInstance();
		// Must follow ButterKnife.bind, which fills the views initPatternView uses.
		initPatternView();
		mBtnReset.setVisibility(gestureType == LOCK_TYPE_WELCOME ? View.VISIBLE : View.GONE);
		// Only setup mode enters a stage here; welcome mode starts from the field default
		// Introduction, and its stage is not restored after recreation.
		if (gestureType == GestureLockActivity.LOCK_TYPE_SETUP) {
			LockStage stage;
			if (savedInstanceState == null) {
				stage = LockStage.Introduction;
			} else {
				final String patternString = savedInstanceState.getString("chosenPattern");
				if (patternString != null) {
					chosenPattern = LockPatternUtils.stringToPattern(patternString);
				}
				final int ordinal = savedInstanceState.getInt("uiStage");
				// Turns the saved ordinal back into a stage, so it relies on LockStage keeping its
				// order between save and restore.
				stage = LockStage.values()[ordinal];
			}
			goToStage(stage);
			// Replaces the tip that goToStage just set.
			mLockTip.setText("请画出你的密码");
		} else if (gestureType == GestureLockActivity.LOCK_TYPE_WELCOME) {
			mLockTip.setText("欢迎使用应用锁");
		} else if (gestureType == GestureLockActivity.LOCK_TYPE_VERIFY) {
			mLockTip.setText("身份确认");
		}
	}

	/**
	 * Writes what onCreate restores in setup mode: the first choice and the stage by ordinal.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The stage is written in every mode but read back only in setup mode.
		outState.putInt("uiStage", uiStage.ordinal());
		if (chosenPattern != null) {
			outState.putString("chosenPattern", LockPatternUtils.patternToString(chosenPattern));
		}
	}

}
