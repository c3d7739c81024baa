/*
 * Shows a file-manager screen whose body is an InternalStorageFragment placed in fl_frame_layout
 * under the static fragmentTag. A fresh start disables the menu icon and asks for storage
 * permission; onPermissionsGranted re-enables the icon and adds the fragment. The icon opens a
 * popup whose two items are forwarded to the fragment's new-file and new-folder dialogs, and Back
 * goes to the fragment when it implements BackPressHandler.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.fragment.InternalStorageFragment;

public class FileManagerActivity extends BaseActivity {
	/**
	 * Implemented by fragments that want Back; both this activity and
	 * FileManagerChoosePathActivity call it instead of finishing.
	 */
	public interface BackPressHandler {
		void onBackPressed();
	}

	/**
	 * Static, so one value is shared by every instance; it is the tag for adding the fragment and
	 * for every later lookup, and onCreate resets it on a fresh start.
	 */
	public static String fragmentTag = "INTERNAL STORAGE";

	@BindView(R.id.iv_menu)
	ImageView ivMenu;

	///////////////////////////////////////////////////////////////////////////
	// Fragment Action
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onPermissionsGranted() {
		ivMenu.setEnabled(true);
		showInternalStorage();
	}

	public final void showInternalStorage() {
		invalidateOptionsMenu();
		// If a fragment already holds the tag, for example one restored after recreation or added
		// by an earlier grant, nothing is added, so the frame never gets a second copy.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			return;
		}
		// 想要执行页面回退事件在此回调
		InternalStorageFragment internalStorageFragment = new InternalStorageFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		ft.replace(R.id.fl_frame_layout, internalStorageFragment, fragmentTag);
		// Commits even if the activity state was already saved; in that case the transaction can
		// be lost when the state is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Back goes to the fragment shown under fragmentTag, so after a configuration change it
	 * reaches the restored fragment; with none yet the screen closes.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment instanceof BackPressHandler) {
			((BackPressHandler) fragment).onBackPressed();
		} else {
			finish();
		}
	}

	@OnClick(R.id.iv_menu)
	public void onClickCreate(View view) {
		// 这里的view代表popupMenu需要依附的view
		PopupMenu popupMenu = new PopupMenu(context, view);
		//获取菜单填充器
		MenuInflater inflater = popupMenu.getMenuInflater();
		//填充菜单
		inflater.inflate(R.menu.menu_file_manager_create, popupMenu.getMenu());
		//显示
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(menuItemClickListener);
	}

	public PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.tv_new_text_file) {
				// The lookup is null until the fragment is added, so the item does nothing then; a
				// fragment of another type under the tag would make the cast throw.
				InternalStorageFragment fragment = (InternalStorageFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);
				if (fragment != null) {
					fragment.showNewFileDialog();
				}
			} else if (item.getItemId() == R.id.tv_new_folder_file) {
				InternalStorageFragment fragment = (InternalStorageFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);
				if (fragment != null) {
					fragment.showNewFolderDialog();
				}
			}
			// Every item, matched or not, is reported as handled.
			return true;
		}
	};

	///////////////////////////////////////////////////////////////////////////
	// 周期
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager);
		ButterKnife.bind(this);
		setTitleText("文件管理");
		if (savedInstanceState == null) {
			fragmentTag = "INTERNAL STORAGE";
			// The icon stays disabled until onPermissionsGranted enables it.
			ivMenu.setEnabled(false);
			checkStoragePermission();
		}
	}
}
