/*
 * Shows a path-chooser screen holding a ChoosePathFragment, titled from the choosePathTitle extra
 * that createIntent puts in. On a fresh start the fragment is added under the static fragmentTag;
 * Back is handed to it when it implements FileManagerActivity.BackPressHandler, otherwise the
 * screen finishes.
 */
package com.oc.cleanup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.oc.cleanup.R;
import com.oc.cleanup.fragment.ChoosePathFragment;

public class FileManagerChoosePathActivity extends BaseActivity {
	/**
	 * A separate static from FileManagerActivity.fragmentTag, shared by every instance of this
	 * screen and reset in onCreate on a fresh start.
	 */
	public static String fragmentTag = "INTERNAL STORAGE";

	///////////////////////////////////////////////////////////////////////////
	// 其它功能方法
	///////////////////////////////////////////////////////////////////////////
	public static Intent createIntent(Context context, String choosePathTitle, int aim) {
		Intent intent = new Intent(context, FileManagerChoosePathActivity.class);
		intent.putExtra("choosePathTitle", choosePathTitle);
		intent.putExtra("aim", aim);
		return intent;
	}

	///////////////////////////////////////////////////////////////////////////
	// Fragment Action
	///////////////////////////////////////////////////////////////////////////

	public final void showChoosePathFragment() {
		invalidateOptionsMenu();
		// An existing fragment under the tag means nothing is added, so the frame holds one
		// chooser.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			return;
		}
		ChoosePathFragment choosePathFragment = new ChoosePathFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		ft.replace(R.id.fl_frame_layout, choosePathFragment, fragmentTag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Back goes up a folder in the chooser; at the storage root it closes the screen.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment instanceof FileManagerActivity.BackPressHandler) {
			((FileManagerActivity.BackPressHandler) fragment).onBackPressed();
		} else {
			finish();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 周期
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager_choose_path);
		// Without the extra, as when started by an intent not built by createIntent, the title is
		// null.
		setTitleText(getIntent().getStringExtra("choosePathTitle"));
		// After recreation the fragment manager restores the fragment, so it is added only on a
		// fresh start.
		if (savedInstanceState == null) {
			fragmentTag = "INTERNAL STORAGE";
			showChoosePathFragment();
		}
	}
}
