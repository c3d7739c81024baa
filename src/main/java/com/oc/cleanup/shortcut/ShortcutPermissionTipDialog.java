/*
 * Shows a centered dialog that can't be cancelled, with a message, a hint and cancel and confirm
 * buttons. Callers must set the message, hint and confirm listener before the view is created,
 * because bindViews copies them into the views only once, from onCreateView. Either button
 * dismisses the dialog; confirm first runs the listener if one is set.
 */
package com.oc.cleanup.shortcut;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.fragment.app.DialogFragment;

import com.oc.cleanup.R;

public class ShortcutPermissionTipDialog extends DialogFragment {

    public Button cancelButton;
    public Button confirmButton;
    /**
     * Read only in bindViews. A null or empty value hides the message view instead of showing
     * blank text.
     */
    public CharSequence messageText;
    public CharSequence hintText;
    /**
     * May be null; confirm then only dismisses the dialog.
     */
    public View.OnClickListener confirmListener;

    private void onCancelClicked(@NonNull View view) {
        this.dismiss();
    }

    private void onConfirmClicked(@NonNull View view) {
        // The listener runs before dismiss and receives the pressed button as its view.
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
        this.dismiss();
    }

    public final void bindViews(@NonNull View contentView) {
        cancelButton = contentView.findViewById(R.id.permission_cancel);
        confirmButton = contentView.findViewById(R.id.permission_confirm);
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        TextView message = contentView.findViewById(R.id.permission_message);
        if (TextUtils.isEmpty(messageText)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(messageText);
            message.setVisibility(View.VISIBLE);
        }
        TextView hint = contentView.findViewById(R.id.permission_hint);
        // TextUtils.isEmpty treats null and "" alike, so a hint that was never set hides the view.
        if (TextUtils.isEmpty(hintText)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setText(hintText);
            hint.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setMessage(CharSequence string) {
        this.messageText = string;
    }

    public void setHint(CharSequence string) {
        this.hintText = string;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setCancelable(false) blocks dismissal by the back key and by touches outside the dialog,
        // so only the two buttons close it.
        setCancelable(false);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // The transparent window background lets the layout draw its own background, and
                // WRAP_CONTENT sizes the window to the layout.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.shortcut_permission_tip, container, false);
        bindViews(contentView);
        return contentView;
    }

}
