/*
 * Dialog fragment that shows a LivingDialog with a title, message and optional icon taken from its
 * arguments bundle. newInstance stores them as arguments so they survive re-creation, and
 * onCreateDialog reads them back. The positive button closes the dialog, and tapping the message
 * opens a fixed web page in BrowserActivity.
 */
package com.oc.cleanup.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BrowserActivity;
import com.oc.cleanup.view.LivingDialog;

public class LivingAlterFragment extends DialogFragment {
    /**
     * Keys written here must match those read in onCreateDialog; an iconRes of -1 means no icon.
     */
    public static LivingAlterFragment newInstance(String title, String message, int iconRes) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", message);
        args.putInt("icResId", iconRes);
        LivingAlterFragment fragment = new LivingAlterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LivingDialog dialog = new LivingDialog(getContext());
        // Missing text arguments fall back to empty strings and a missing icon to -1, which skips
        // setIconResource.
        String title = getArguments().getString("title", "");
        String message = getArguments().getString("content", "");
        int iconRes = getArguments().getInt("icResId", -1);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        if (iconRes != -1) {
            dialog.setIconResource(iconRes);
        }
        dialog.setPositiveButton(R.string.got_it, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setMessageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext is read when the message is tapped, not when the dialog is built.
                Intent intent = BrowserActivity.createIntent(getContext(), "https://beian.miit.gov.cn/", "ICP/ICP地址/域名信息备案");
                startActivity(intent);
            }
        });
        return dialog;
    }
}
