package com.oc.cleanup.widget.lockpattern;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oc.cleanup.R;

/**
 * Asks for the permissions the app lock needs. tipFlags is a value, not a bit mask: 0 both usage
 * access and overlay are missing, 1 only usage access, 2 only overlay. The button closes the
 * dialog and asks the listener to open the settings page of one missing permission (usage access
 * first); the caller checks again when the user comes back, and shows the dialog again if needed.
 */
public class AppLockDialogPermission extends Dialog {

    public static final int TIP_BOTH = 0;
    public static final int TIP_USAGE = 1;
    public static final int TIP_OVERLAY = 2;

    public int tipFlags = TIP_BOTH;

    public PermissionCallback permissionCallback;

    public TextView tvUsageTip;

    public TextView tvOverlayTip;

    public AppLockDialogPermission(@NonNull Context context) {
        super(context);
    }

    public void setTipFlags(int tipFlags) {
        this.tipFlags = tipFlags;
    }

    public void setPermissionListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public final void updateTipVisibility() {
        // TIP_BOTH shows both tips. Any value other than the three constants also shows both. This
        // needs onCreate to have run, because the views are looked up there.
        tvUsageTip.setVisibility(tipFlags != TIP_OVERLAY ? View.VISIBLE : View.GONE);
        tvOverlayTip.setVisibility(tipFlags != TIP_USAGE ? View.VISIBLE : View.GONE);
    }

    public void onClickPermission() {
        // The dialog is closed before the callback, so it is gone when the settings page opens.
        dismiss();
        if (permissionCallback == null) {
            return;
        }
        // Only TIP_OVERLAY leads to the overlay settings. TIP_BOTH sends the user to usage access
        // first.
        if (tipFlags == TIP_OVERLAY) {
            permissionCallback.onOverlayAction();
        } else {
            permissionCallback.onUsageAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_lock_permission);
        Window window = getWindow();
        // A transparent window background, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 90% of the screen width, like the other permission dialog.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvUsageTip = findViewById(R.id.tv_usage_tip);
        tvOverlayTip = findViewById(R.id.tv_overlay_tip);
        findViewById(R.id.tv_permission).setOnClickListener(v -> onClickPermission());
        updateTipVisibility();
    }

    public interface PermissionCallback {

        void onUsageAction();

        void onOverlayAction();
    }
}
