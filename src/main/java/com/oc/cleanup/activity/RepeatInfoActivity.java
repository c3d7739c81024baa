/*
 * Shows one group of duplicate files passed in through the Intent extras, lets the user pick some
 * of them for deletion, and hands the shrunken group back to the caller as the result. onCreate
 * builds the SwipeBackHelper before anything reaches getSwipeBackLayout, then initViews reads the
 * extras "file" and "fileType", fills the header from the group's first file and binds the list to
 * a FileSelectAdapter. The delete button leads to showDeleteDialog, which deletes the selected
 * paths, removes them from duplicateGroup.files, sets RESULT_OK and finishes. Tapping the header
 * image or an adapter item goes to openFile, which picks a viewer from fileType.
 */
package com.oc.cleanup.activity;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import app.util.AnalyticsUtils;
import app.util.FileUtils;
import app.util.StorageUtils;

import app.cleaner.DuplicateGroup;
import app.cleaner.FileItem;
import app.cleaner.ScanResult;

import app.fileselect.FileSelectAdapter;

import app.settings.AdConfig;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import swipeback.ActivityTransitionHelper;
import swipeback.SwipeBackHelper;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Set;

public class RepeatInfoActivity extends BaseActivity implements FileSelectAdapter.CheckedChangeListener{

    /**
     * Read from the "fileType" extra; openFile sends 2 to PhotoActivity, 3 to VideoPlayerActivity
     * and any other value to an ACTION_VIEW chooser.
     */
    public int fileType;
    /**
     * Read from the "file" extra; its files list is the list shown by the adapter, shrinks as
     * files are deleted, and is sent back in the result.
     */
    public DuplicateGroup duplicateGroup;

    public FileSelectAdapter adapter;

    public ListView listView;
    public Button deleteButton;

    /**
     * Holds this same Activity, used where the Activity is passed to ActivityTransitionHelper.
     */
    public Activity activity;

    /**
     * Fallback icon: first chosen from the file extension, then set to the photo icon when Glide
     * manages to decode the first file.
     */
    public int iconRes;
    public SwipeBackHelper swipeBackHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_info);
        ButterKnife.bind(this);
        setTitleText("重复文件详情");

        activity = this;
        // The helper must exist before setSwipeGestureEnabled runs, since getSwipeBackLayout goes
        // through it.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate(isSwipeBackEnabled());
        setSwipeGestureEnabled(isGestureEnabled());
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
        // The window is made opaque only when swiping is possible and the layout is not asked to
        // keep it translucent; the layout is then told the window is opaque.
        if (getSwipeBackLayout().gestureEnabled && !getSwipeBackLayout().keepTranslucent) {
            ActivityTransitionHelper.convertFromTranslucent(activity);
            getSwipeBackLayout().translucent = false;
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * Returns whether this Activity supports swipe back capabilities.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Returns whether this Activity supports gesture capabilities
     */
    public boolean isGestureEnabled() {
        return true;
    }

    /**
     * Toggles the swipe back gesture on this Activity.
     */
    public void setSwipeGestureEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    @Override
    public void finish() {
        // The helper is told after the base finish, because dropping the exit animation after a
        // swipe only works once finish() has been called.
        super.finish();
        swipeBackHelper.onFinish();
    }




    public final void initViews() {
        deleteButton = findViewById(R.id.btn_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(view -> onDeleteClick(view));
        }
        Bundle data = getIntent().getExtras();
        // Extras must be present; a null Bundle here would throw before any view is filled.
        duplicateGroup = (DuplicateGroup) data.getSerializable("file");
        fileType = data.getInt("fileType");

        FileItem fileItem = duplicateGroup.getFirstFile();
        // Takes the text after the last '/', so "/sdcard/a/b.pdf" gives "b.pdf"; with no '/',
        // lastIndexOf gives -1 and the whole path is kept.
        String name = fileItem.getPath().substring(fileItem.getPath().lastIndexOf('/') + 1);

        // Uses the bare file name, since iconForFile only looks at the ending.
        iconRes = iconForFile(name, R.drawable.ft_document);

        TextView nameView = findViewById(R.id.tv_repeat_path);
        nameView.setText(name);

        TextView countView = findViewById(R.id.tv_repeat_duplicate_count);
        countView.setText("共 " + duplicateGroup.files.size() + " 个重复文件");

        TextView sizeView = findViewById(R.id.tv_repeat_duplicate_size);
        // The header shows the size of the first file only, not the total of the group.
        sizeView.setText(StorageUtils.formatSizeTwoDecimals(fileItem.getSize()));

        ImageView imageView = findViewById(R.id.image);
        // Loads the first file's path as an image; for files Glide cannot decode, the listener
        // swaps in the extension icon instead.
        Glide.with(context)
                .load(fileItem.getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning true means Glide does not set its own error drawable, so the
                        // icon set here stays.
                        imageView.setImageResource(iconRes);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        iconRes = R.drawable.ft_photo;
                        // Returning false lets Glide put the decoded drawable into the view as
                        // usual.
                        return false;
                    }
                })
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens index 0, the same file whose preview the header shows.
                if (duplicateGroup.getFirstFile() != null) {
                    openFile(0);
                }
            }
        });

        listView = findViewById(R.id.files);

        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap only toggles selection; opening a file goes through itemClickCallback.
                adapter.toggleSelection(i);
            }
        });

        // The adapter gets the value iconRes holds at this point; as an int it is passed by value,
        // so later assignments in the Glide listener do not reach the adapter.
        adapter = new FileSelectAdapter(duplicateGroup.files, this,new int[]{R.layout.item_file_select}, this,iconRes, itemClickCallback);

        listView.setAdapter(adapter);
    }

    private void onDeleteClick(View v) {
        AnalyticsUtils.reportEvent(context, "1050");
        showDeleteDialog();
    }

    public final void showDeleteDialog() {

        // The set comes from the adapter and is cleared after deletion, so its size is saved first
        // in count for the toast.
        Set<String> selectedSet = adapter.getSelectedPaths();
        int count = selectedSet.size();

        if(count <1)
        {
            showShortToast("请选择文件");
            return ;
        }
        // The title gets a suffix when the setting for deleting files is off; deleteFile then
        // leaves the files in place.
        String tip = AdConfig.getInstance().isDeleteEnabled() ? "" : " (不删除文件) ";
        String msg = "是否删除选中的 " + count + "个文件？删除后将不可恢复。";


        // When every file is selected the message changes to suggest keeping one copy, but
        // deletion still goes ahead if confirmed.
        if (count==duplicateGroup.files.size()){
            msg="是否删除全部文件？删除后将不可恢复。\n\n建议保留一个";
        }

        new AlertDialog.Builder(context)
                .setTitle("提示" + tip)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (String str : selectedSet) {

                            // Whether the file really goes depends on FileUtils and the delete
                            // setting; the entry below is dropped from the group either way.
                            FileUtils.deleteFile(str);

                            // Removes only the first entry with a matching path; break stops the
                            // loop because removing shifts later indices.
                            for (int index = 0; index < duplicateGroup.files.size(); index++){
                                if (str.equals(duplicateGroup.files.get(index).getPath())){
                                    duplicateGroup.files.remove(index);
                                    break;
                                }
                            }
                        }
                        selectedSet.clear();
                        // The list is refreshed only while more than one file remains, since a
                        // single file is no longer a duplicate set; the Activity finishes below in
                        // both cases.
                        if (duplicateGroup.files.size()>1){
                            adapter.onListChanged(duplicateGroup.files);
                            adapter.updateDeleteButton();
                            adapter.notifyDataSetChanged();
                        }




                        showShortToast("删除了 " + count + " 个文件");
                        dialogInterface.dismiss();
                        // Reuses the launching Intent so the caller gets its own extras back, with
                        // "key" set to the group hash and "file" replaced by the updated group.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("key",duplicateGroup.hash);
                        bundle.putSerializable("file",duplicateGroup);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);

                        finish();

                    }

                }).create().show();

    }

    /**
     * Matches the lower-cased name by ending, so "Report.DOCX" becomes "report.docx" and gives
     * ft_word; a name with none of the listed endings gets defRes.
     */
    public final int iconForFile(String filePath, int defRes) {
        String filePathLower = filePath.toLowerCase();
        int result;
        // Each nested test rules out one format family, word, then spreadsheet, then slides; the
        // else branches at the bottom give their icons.
        if (!filePathLower.endsWith(".doc") && !filePathLower.endsWith(".docx")) {
            if (!filePathLower.endsWith(".xls") && !filePathLower.endsWith(".xlsx")) {
                if (!filePathLower.endsWith(".ppt") && !filePathLower.endsWith(".pptx")) {
                    if (filePathLower.endsWith(".pdf")) {
                        result = R.drawable.ft_pdf;
                    } else if (filePathLower.endsWith(".txt")) {
                        result = R.drawable.ft_text;
                    } else if (filePathLower.endsWith(".mp4")) {
                        result = R.drawable.ft_mp4;
                    } else if (filePathLower.endsWith(".mp3")) {
                        result = R.drawable.ft_mp3;
                    } else if (filePathLower.endsWith(".zip")) {
                        result = R.drawable.ft_zip;
                    } else if (filePathLower.endsWith(".rar")) {
                        result = R.drawable.ft_rar;
                    } else if (filePathLower.endsWith(".7z")) {
                        result = R.drawable.ft_7z;
                    } else if (filePathLower.endsWith(".m4a")) {
                        result = R.drawable.ft_m4a;
                    } else if (filePathLower.endsWith(".wav")) {
                        result = R.drawable.ft_wav;
                    } else {
                        result = defRes;
                    }
                } else {
                    result = R.drawable.ft_ppt;
                }
            } else {
                result = R.drawable.ft_excel;
            }
        } else {
            result = R.drawable.ft_word;
        }
        return result;
    }


    /**
     * The adapter calls this with a row index to open that file rather than toggle it.
     */
    public FileSelectAdapter.ItemClickListener itemClickCallback = new FileSelectAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            openFile(index);
        }
    };


    /**
     * Index must be valid for duplicateGroup.files; types 2 and 3 build an Intent that is started
     * at the end, the other branch starts its own and returns.
     */
    public final void openFile(int index) {


        Intent intent;
        if (fileType == 2) {

            ScanResult result = new ScanResult();

            result.setFiles(duplicateGroup.files);
            // The whole group goes to PhotoActivity through a static field rather than the Intent,
            // with index telling it which one to show first.
            PhotoActivity.pendingData = result;
            intent = PhotoActivity.createIntent(this, index);
        } else if (fileType == 3) {

            intent = VideoPlayerActivity.newIntent(this,duplicateGroup.files.get(index).getPath());

        } else {
            FileItem item = duplicateGroup.files.get(index);
            Intent it;
            String filePath = item.getPath();


            it = new Intent(Intent.ACTION_VIEW);
            String mimeType = FileUtils.getMimeType(new File(filePath));
            Uri uri = null;
            // The read grant lets the receiving app open the content URI that FileProvider
            // returns.
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The authority string must match the provider declared for the app, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(CleanApp.getInstance().getApplicationContext(), "com.oc.cleanup.fileProvider", new File(filePath));

            it.setDataAndType(uri, mimeType);
            // startActivity throws when no installed app handles the MIME type; a toast says so.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                showShortToast("无法处理此操作");
            }
            return;

        }

        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {

    }
}
