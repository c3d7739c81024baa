/*
 * Shows one group of duplicate photos and lets the user delete the chosen ones after a confirm
 * dialog. The group arrives in the launching intent's extras under "file". onCreate sets up the
 * swipe-back helper and then calls initViews, which reads the group and builds a
 * PhotoSelectAdapter over its files list. A confirmed delete removes the files, trims
 * photoGroup.files and finishes with RESULT_OK, returning the group and its hash.
 */
package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

import app.fileselect.PhotoSelectAdapter;
import app.settings.AdConfig;
import app.cleaner.DuplicateGroup;
import app.cleaner.ScanResult;
import swipeback.ActivityTransitionHelper;
import swipeback.SwipeBackHelper;
import app.util.AnalyticsUtils;
import app.util.FileUtils;

import java.util.Set;

public class RepeatPhotoInfoActivity extends BaseActivity {
    /**
     * Set only in initViews from the intent extras; its files list feeds the adapter, the count
     * text and the viewer, and the delete step removes entries from it.
     */
    public DuplicateGroup photoGroup;

    public ListView photoList;

    public Button btnDelete;
    public Activity self;
    public SwipeBackHelper swipeBackHelper;
    public PhotoSelectAdapter photoAdapter;

    private void onDeleteClick(View v) {
        AnalyticsUtils.reportEvent(context, "1052");
        showDeleteConfirm();
    }

    /**
     * The viewer intent is built from only this activity and the position, so the group's files
     * reach PhotoActivity through its static pendingData, which must be set before startActivity.
     */
    public PhotoSelectAdapter.ItemClickListener itemClickListener=new PhotoSelectAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ScanResult r=new ScanResult();
            r.setFiles(photoGroup.files);
            PhotoActivity.pendingData=r;

            Intent i=PhotoActivity.createIntent(RepeatPhotoInfoActivity.this,position);
            startActivity(i);
        }
    };

    /**
     * Works on the set the adapter reports when this is called; with nothing selected it only
     * shows a toast. The count is captured here, so the confirm callback's toast uses the number
     * chosen when the dialog opened.
     */
    public final void showDeleteConfirm() {
        final Set<String> selected = photoAdapter.getSelectedPaths();
        final int selectCount = selected.size();
        if (selectCount < 1) {
            showShortToast("请选择图片");
            return;
        }
        String hint= AdConfig.getInstance().isDeleteEnabled() ? "" : " (不删除图片) ";
        String msg = "是否删除选中的 " + selectCount + "个图片？删除后将不可恢复。";
        // Selecting every photo switches the message: with 3 files and 3 selected, the all-photos
        // warning suggesting keeping one is shown; with 2 selected, the text names 2 photos.
        if (selectCount == photoGroup.files.size()) {
            msg = "是否删除全部图片？删除后将不可恢复。\n\n建议保留一个";
        }
        new AlertDialog.Builder(context).setTitle("提示" + hint)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete each selected file and drop it from the group
                for (String path : selected) {
                    FileUtils.deleteFile(path);
                    // Index search for the first file whose path matches; breaking right after
                    // remove keeps shifted indices from being used, and a path with no match
                    // leaves the list unchanged.
                    for (int i = 0; i < photoGroup.files.size(); i++) {
                        if (path.equals(photoGroup.files.get(i).getPath())) {
                            photoGroup.files.remove(i);
                            break;
                        }
                    }
                }
                selected.clear();
                // The list is refreshed only while more than one photo remains; the activity
                // finishes right after in every case.
                if (photoGroup.files.size() > 1) {
                    photoAdapter.updateDeleteButton();
                    photoAdapter.notifyDataSetChanged();
                }
                showShortToast("删除了 " + selectCount + " 个图片");
                dialog.dismiss();

                // The launching intent is reused as the result, carrying the group's hash under
                // "key" and the trimmed group under "file".
                Intent result=getIntent();
                Bundle b=new Bundle();
                b.putString("key",photoGroup.hash);
                b.putSerializable("file",photoGroup);
                result.putExtras(b);
                setResult(RESULT_OK,result);
                finish();
            }
        }).create().show();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * Needs extras holding a DuplicateGroup under "file": with no extras, getExtras returns null
     * and the getSerializable call throws. The delete button is optional in the layout, while the
     * count text and list are used without a null check.
     */
    public final void initViews() {
        btnDelete = findViewById(R.id.btn_delete);
        if (btnDelete != null) {
            btnDelete.setOnClickListener(v -> onDeleteClick(v));
        }

        Bundle photoBundle = getIntent().getExtras();
        photoGroup = (DuplicateGroup) photoBundle.getSerializable("file");
        TextView countText = findViewById(R.id.txt_photo_count);
        countText.setText("共 " + photoGroup.files.size() + " 个重复图片");

        photoList = findViewById(R.id.photo_list);
        photoList.setFocusable(true);
        // A plain row tap only toggles selection; the viewer opens through itemClickListener,
        // which is passed to the adapter.
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                photoAdapter.toggleSelection(position);
            }
        });
        photoAdapter = new PhotoSelectAdapter(photoGroup.files, this, new int[]{R.layout.item_file1},itemClickListener);
        photoList.setAdapter(photoAdapter);
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isGestureEnabled() {
        return true;
    }

    public void setSwipeGesture(boolean swipeGesture) {
        getSwipeBackLayout().setEnableGesture(swipeGesture);
    }

    @Override
    public void finish() {
        // The swipe helper is told after super.finish, because dropping the exit animation after a
        // swipe only works once finish() has been called.
        super.finish();
        swipeBackHelper.onFinish();
    }

    /**
     * swipeBackHelper must exist before setSwipeGesture, which reaches the layout through it;
     * initViews runs last, after the content view and ButterKnife binding are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_photo_info);
        ButterKnife.bind(this);
        setTitleText("相似图片详情");
        this.self = this;
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate(isSwipeBackEnabled());
        setSwipeGesture(isGestureEnabled());

        initViews();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Only makes the window opaque when gestures are on and the layout is not asked to keep it
        // translucent.
        if (getSwipeBackLayout().gestureEnabled && !getSwipeBackLayout().keepTranslucent) {
            ActivityTransitionHelper.convertFromTranslucent(self);
            getSwipeBackLayout().translucent=false;
        }
    }
}
