/*
 * Asks, in a fixed message, whether to add a phone-speedup shortcut to the home screen. The dialog
 * can't be cancelled, so it closes only through its two buttons. Both buttons dismiss it, and when
 * the no-show box is ticked they store shortcut_tip_noshow as true. Confirm also runs the caller's
 * listener before dismissing.
 */
package com.oc.cleanup.shortcut;

import android.graphics.Color;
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

import app.util.PrefsFacade;

import config.DeviceChannel;

public class ShortcutTipDialog extends DialogFragment {

    public View.OnClickListener confirmListener;
    /**
     * Assigned in bindViews. The click handlers read it, so they depend on onCreateView having run
     * first.
     */
    public AppCompatCheckBox noShowCheckBox;

    private void onCancelClicked(@NonNull View view) {
        // Only a ticked box writes the flag; an unticked box leaves any earlier true value
        // unchanged.
        if (noShowCheckBox.isChecked()) {
            PrefsFacade.setBoolean("shortcut_tip_noshow", true);
        }
        this.dismiss();
    }

    private void onConfirmClicked(@NonNull View view) {
        if (noShowCheckBox.isChecked()) {
            PrefsFacade.setBoolean("shortcut_tip_noshow", true);
        }
        // The listener, if set, runs before the dialog is dismissed and receives the pressed
        // button.
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
        this.dismiss();
    }

    public final void bindViews(@NonNull View contentView) {
        TextView message = contentView.findViewById(R.id.permission_message);
        message.setText("是否添加手机加速到桌面快捷方式");

        Button cancelButton = contentView.findViewById(R.id.permission_cancel);
        Button confirmButton = contentView.findViewById(R.id.permission_confirm);
        noShowCheckBox = contentView.findViewById(R.id.permission_no_show);
        // The box starts ticked when the channel check returns false, and the user can change it
        // before pressing a button.
        noShowCheckBox.setChecked(!DeviceChannel.getInstance().isEnabled());
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Blocks the back key and touches outside the dialog, so only the two buttons close it.
        setCancelable(false);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // The transparent background lets the layout draw its own, and WRAP_CONTENT fits
                // the window to the layout.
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
        View contentView = inflater.inflate(R.layout.shortcut_tip, container, false);
        bindViews(contentView);
        return contentView;
    }

}
