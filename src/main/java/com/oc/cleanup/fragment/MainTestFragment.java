/*
 * Provides a tab of buttons for trying out app features by hand. They check and open notification
 * settings, launch HeadCleanActivity, TestActivity and FileManagerActivity, round-trip the
 * settings file through an editable text box, and play the clean animation. The settings check
 * works in two steps: loadSettings copies the raw JSON file into jsonEditText, where it can be
 * edited, and parseSettings turns the current text into an AppSettings object and reports whether
 * that worked. The animation chains two views, starting the finish animation of cfv when cv
 * reports its end. onCreateView must run first, since it sets up rootView and jsonEditText.
 */
package com.oc.cleanup.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.FileManagerActivity;
import com.oc.cleanup.activity.HeadCleanActivity;
import com.oc.cleanup.activity.TestActivity;
import com.oc.cleanup.data.AppSettings;
import com.oc.cleanup.view.CleanFinishView;
import com.oc.cleanup.view.CleanView;

import app.util.FileUtils;
import app.util.GsonUtils;
import app.util.NotifyPermissionUtils;

public class MainTestFragment extends BaseFragment {
    @BindView(R.id.cv)
    CleanView cv;
    @BindView(R.id.cfv)
    CleanFinishView cfv;
    /**
     * Looked up by hand in onCreateView rather than bound, and shared by loadSettings and
     * parseSettings; it stays null until then.
     */
    public EditText jsonEditText = null;

    public MainTestFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateRootView(inflater, R.layout.fragment_test, null);
        setTitle("测试");
        jsonEditText = rootView.findViewById(R.id.json_edit_text);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both views that cleanAnimation drives get release called once the fragment's view is
        // destroyed.
        cv.release();
        cfv.release();
    }

    @OnClick(R.id.check_notification_status)
    public void checkNotificationStatus(View view) {
        // Reads the current state on each click, so the toast reflects any change made in settings
        // since the last check.
        if (NotifyPermissionUtils.isNotificationEnabled(context)) {
            Toast.makeText(context, "通知状态： 打开", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "通知状态： 关闭中", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.notification_permission)
    public void notificationPermission(View view) {
        // Both buttons cancel the dialog; only the positive one goes on to open the notification
        // settings through NotifyPermissionUtils.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("请在“通知”中打开通知权限").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                NotifyPermissionUtils.openNotificationSettings(context);
            }
        }).create().show();
    }

    @OnClick(R.id.start_head_clean)
    public void startHeadClean(View view) {
        startActivity(new Intent(context, HeadCleanActivity.class));
    }

    @OnClick(R.id.load_settings)
    public void loadSettings(View view) {
        // Puts the raw settings file into the editor so parseSettings can parse it.
        String jsonText = FileUtils.readFile(context, "app_settings.json");
        jsonEditText.setText(jsonText);
    }

    @OnClick(R.id.parse_settings)
    public void parseSettings(View view) {
        String jsonText = jsonEditText.getText().toString();
        // Starts as null, so a thrown parse leaves it null. In that case the exception text
        // appears in a long toast, and the result toast after it still reports null.
        AppSettings appSettings = null;
        try {
            appSettings = GsonUtils.fromJson(jsonText, AppSettings.class);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        // A parse that returns null without throwing also lands on the null message.
        Toast.makeText(context, appSettings!=null?"转换成功，不为空" : "AppSettings == null", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.open_test)
    public void openTest(View view) {
        startActivity(new Intent(getActivity().getApplicationContext(), TestActivity.class));
    }

    @OnClick(R.id.open_file_manager)
    public void openFileManager(View view) {
        startActivity(new Intent(getActivity().getApplicationContext(), FileManagerActivity.class));
    }

    @OnClick(R.id.clean_animation)
    public void cleanAnimation(View view) {
        cv.prepare(true);
        cv.setJunkSize(132065861L);
        cv.setJunkContent("内存");
        cv.startClean(3000L, 200);
        // The listener is attached after startClean. When cv calls onFinish, cfv is set to alpha
        // 1, making it fully opaque before its finish animation begins.
        cv.setOnCleanAnimationListener(new CleanView.OnCleanAnimationListener() {
            @Override
            public void onFinish() {
                cfv.setAlpha(1f);
                cfv.startFinishAnimation();
            }
        });
    }
}
