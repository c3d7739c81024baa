/*
 * Shows a centered privacy-album tip dialog with a title, a message, a checkbox and a confirm
 * button, and the user cannot cancel it. onCreateView inflates the layout and wires the button. On
 * confirm, the checkbox state reaches the caller's listener as the tag of the clicked view, and
 * the dialog then closes.
 */
package com.oc.cleanup.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.oc.cleanup.R;

public class PrivacyAlbumsTipDialog extends DialogFragment {
    /**
     * Assigned in initViews and read when confirm is tapped.
     */
    public AppCompatCheckBox tipCheckBox;
    public View.OnClickListener confirmListener;

    /**
     * DialogFragment needs an empty public constructor so the framework can recreate it.
     */
    public PrivacyAlbumsTipDialog() {

    }

    public final void initViews(View view) {
        final TextView title = view.findViewById(R.id.title);
        final TextView message = view.findViewById(R.id.message);
        title.setText("隐私相册");
        message.setText("隐藏你的照片，秘密不让别人看到！");

        Button confirm = view.findViewById(R.id.done);
        tipCheckBox = view.findViewById(R.id.tip_checkbox);
        confirm.setOnClickListener(v -> {
            onConfirmClicked(v);
        });
    }

    private void onConfirmClicked(View v) {
        if (confirmListener != null) {
            // The Boolean checkbox state is stored as the button's tag so a plain OnClickListener
            // can read it through getTag(). With no listener set, nothing is stored. The dialog is
            // dismissed in both cases.
            v.setTag(tipCheckBox.isChecked());
            confirmListener.onClick(v);
        }

        dismiss();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setCancelable(false) blocks the back key and outside taps. The transparent background
        // and WRAP_CONTENT size leave the inflated layout to draw the dialog's own look.
        setCancelable(false);
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tip, container, false);
        initViews(root);
        return root;
    }
}
