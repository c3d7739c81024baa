/*
 * Builds the profile tab. onCreateView inflates the layout, sets the title, and makes the feedback
 * row visible only when the device channel is recognised. Most of the bound click handlers report
 * an analytics event and then open a dialog, another screen or a web page. The feedback row opens
 * a dialog that can copy a support address to the clipboard. The about row assembles a version
 * text and shows it in a child dialog fragment. The handlers use the context field and the bound
 * views, so they rely on onCreateView having run first.
 */
package com.oc.cleanup.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.api.ApiHelper;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.activity.BrowserActivity;
import com.oc.cleanup.activity.MainActivity;
import com.oc.cleanup.activity.PermissionManagerActivity;
import com.oc.cleanup.activity.PrivacySettingActivity;

import app.util.AnalyticsUtils;

import config.DeviceChannel;

public class MainMeFragment extends BaseFragment {

    /**
     * Bound to the same row whose click calls onFeedBackLvClick; onCreateView switches it to
     * visible for known channels.
     */
    @BindView(R.id.feedback_lv)
    ViewGroup mFeedback;
    @BindView(R.id.privacy_setting_lv)
    LinearLayout lvPrivacySetting;

    public MainMeFragment() {
    }

    public void showFeedbackDialog() {
        // Builder.show() returns a dialog that is already shown, which is why getButton below can
        // find its buttons; before the dialog is shown they would not exist yet.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("反馈(投诉)邮箱")
                .setMessage("请发送邮件至 service@support.example 进行问题反馈、投诉")
                .setNegativeButton("复制邮箱", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The copy button puts the same address shown in the message on the
                        // clipboard as plain text and confirms with a toast; the dialog then
                        // closes as it does for any button.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("label", "service@support.example"));
                        Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * The cast needs the host to be MainActivity. Any failure, including a wrong host or an
     * exception from checkVersion, ends in a toast instead of a crash.
     */
    @OnClick(R.id.update_lv)
    public void onCheckUpdate(View view) {
        AnalyticsUtils.reportEvent(context, "1019");
        try {
            ((MainActivity) getActivity()).checkVersion(true);
        } catch (Exception e) {
            Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.about_lv)
    public void onClickAbout(View view) {
        AnalyticsUtils.reportEvent(context, "1003");
        // With channel c, the text reads as the version label followed by 1.3.2 (c); for a known
        // device channel, a blank line, the support_text string and two spaces with > are
        // appended.
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本：");
        sb.append("1.3.2 (").append(CleanApp.getInstance().getChannel()).append(")");

        String emailInfo = getString(R.string.support_text);
        // The channel tested here comes from DeviceChannel, while the one printed above comes from
        // CleanApp; the two are read separately.
        if (CleanApp.getInstance().isKnownChannel(DeviceChannel.getInstance().getChannel())) {
            sb.append("\n\n");
            sb.append(emailInfo);
            sb.append("  >");
        }

        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        LivingAlterFragment.newInstance("关于", sb.toString(), R.mipmap.ic_launcher).show(getChildFragmentManager(), "livingAlter");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mFeedback is read just below, so the bound views must be in place once inflateRootView
        // returns.
        inflateRootView(inflater, R.layout.fragment_me, null);
        setTitle(getString(R.string.title_tab_left));
        String channel = DeviceChannel.getInstance().getChannel();
        // This only switches the row on; nothing here hides it for unknown channels, so its
        // starting visibility comes from the layout.
        if (CleanApp.getInstance().isKnownChannel(channel)) {
            mFeedback.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @OnClick(R.id.feedback_lv)
    public void onFeedBackLvClick(View v) {
        showFeedbackDialog();
    }

    @OnClick(R.id.permission_lv)
    public void onPermissionLvClick(View v) {
        AnalyticsUtils.reportEvent(context, "1083");
        startActivity(new Intent(context, PermissionManagerActivity.class));
    }

    @OnClick(R.id.privacy_setting_lv)
    public void onPrivacySettingLvClick(View v) {
        // Unlike the other handlers, this one uses getActivity() rather than the context field for
        // both the event and the intent.
        AnalyticsUtils.reportEvent(getActivity(), "1096");
        startActivity(new Intent(getActivity(), PrivacySettingActivity.class));
    }

    @OnClick(R.id.protocol_lv)
    public void onProtocolLvClick(View v) {
        AnalyticsUtils.reportEvent(context, "1024");
        // This row opens the user_agreement_url page and the next row opens the privacy_policy_url
        // page; each passes a value built by ApiHelper as the second argument.
        startActivity(BrowserActivity.createIntent(context, ApiHelper.buildRequestId(), getString(R.string.user_agreement_url)));
    }

    @OnClick(R.id.user_agree_lv)
    public void onUserAgreeLvClick(View v) {
        AnalyticsUtils.reportEvent(context, "1020");
        startActivity(BrowserActivity.createIntent(context, ApiHelper.buildRequestKey(), getString(R.string.privacy_policy_url)));
    }

}
