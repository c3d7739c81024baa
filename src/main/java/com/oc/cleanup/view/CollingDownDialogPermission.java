/*
 * Shows a permission prompt dialog whose three tips are chosen by a bit mask, and passes a click
 * on its permission button to a listener. Callers set tipFlags and the listener before show.
 * onCreate then binds the views through ButterKnife, reads the display metrics and applies the
 * mask to the tips, and onAttachedToWindow sizes the window from those metrics. The permission
 * button dismisses the dialog and calls the one listener method picked by flag priority.
 */
package com.oc.cleanup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.service.SimpleAccessibilityService;

public class CollingDownDialogPermission extends Dialog {

    /** 第一条 */
    public static final int TIP_FLAG_ONE = 1;
    /** 第二条 */
    public static final int TIP_FLAG_TWO = 2;
    /** 第三条 */
    public static final int TIP_FLAG_THREE = 4;

    /**
     * May stay null; the permission button then only dismisses the dialog.
     */
    public PermissionListener permissionListener;
    @BindView(R.id.tv_tips1)
    TextView     tvTips1;
    @BindView(R.id.tv_tips2)
    TextView     tvTips2;
    @BindView(R.id.tv_tips3)
    TextView     tvTips3;
    @BindView(R.id.iv_two)
    ImageView    ivTwo;
    @BindView(R.id.rl_four)
    RelativeLayout rlFour;
    @BindView(R.id.iv_three)
    ImageView    ivThree;
    /**
     * Width in pixels written to the window in onAttachedToWindow, or WRAP_CONTENT when the width
     * ratio is 0.
     */
    public int          windowWidth;
    /**
     * Bit mask of TIP_FLAG_ONE, TIP_FLAG_TWO and TIP_FLAG_THREE; for example 5 shows the first and
     * third tips, and 0 hides every tip and makes the button only dismiss.
     */
    public int          tipFlags;
    /**
     * 屏幕密度对象
     */
    public DisplayMetrics displayMetrics;

    public CollingDownDialogPermission(@NonNull Context context) {
        super(context, R.style.PermissionDialogTheme);
        tipFlags = 0;
    }

    /**
     * 更新三个提示的可见性
     */
    public final void updateTipVisibility() {
        // Hides all six views first so that a tip cleared from the mask disappears on a later
        // call; the views are null until onCreate has bound them.
        tvTips1.setVisibility(View.GONE);
        tvTips2.setVisibility(View.GONE);
        tvTips3.setVisibility(View.GONE);
        ivTwo.setVisibility(View.GONE);
        rlFour.setVisibility(View.GONE);
        ivThree.setVisibility(View.GONE);
        if ((tipFlags & TIP_FLAG_ONE) != 0) {
            //显示第一条提示
            tvTips1.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.VISIBLE);
        }
        if ((tipFlags & TIP_FLAG_TWO) != 0) {
            //显示第二条提示
            tvTips2.setVisibility(View.VISIBLE);
            rlFour.setVisibility(View.VISIBLE);
        }
        if ((tipFlags & TIP_FLAG_THREE) != 0) {
            //显示第三条提示
            tvTips3.setVisibility(View.VISIBLE);
            ivThree.setVisibility(View.VISIBLE);
        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * 设置提示标志
     */
    public void setTipFlags(int tipFlags) {
        // Only stores the mask; visibility follows it at the first onCreate, or after an explicit
        // updateTipVisibility call, since onCreate runs once per dialog.
        this.tipFlags = tipFlags;
    }

    public final float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 按比例设置对话框宽度
        Window window = getWindow();
        // displayMetrics is set in onCreate, which show runs before the window is attached.
        // Example: a 1080 px wide screen times 0.9 gives a 972 px dialog.
        float widthRatio = getWidthRatio();
        if (widthRatio != 0) {
            //比例不为0，根据比例得出对话框宽度
            windowWidth = (int) (displayMetrics.widthPixels * widthRatio);
        } else {
            //比例为0，宽度自适应内容
            windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = windowWidth;
        window.setAttributes(attributes);
    }

    @OnClick({R.id.tv_permission})
    public void onClickPermission() {
        // Dismisses before any callback, so the dialog closes whether or not a listener is set.
        dismiss();
        // Flags are checked in the order one, three, two, and only the first match fires, so
        // tipFlags 6 calls onThirdTipAction alone.
        if ((tipFlags & TIP_FLAG_ONE) != 0) {

            if (permissionListener != null) {
                permissionListener.onFirstTipAction();
            }
        } else if ((tipFlags & TIP_FLAG_THREE) != 0) {

            if (permissionListener != null) {
                permissionListener.onThirdTipAction();
            }
        } else if ((tipFlags & TIP_FLAG_TWO) != 0) {

            if (permissionListener != null) {
                // Sets the service's static flag only when a listener exists, just before the
                // accessibility callback.
                SimpleAccessibilityService.pressBackOnConnect = true;
                permissionListener.onAccessibilityAction();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_view);
        ButterKnife.bind(this);

        // Read here because onAttachedToWindow needs it and runs after onCreate.
        displayMetrics = getContext().getResources().getDisplayMetrics();
        updateTipVisibility();
    }

    /**
     * One callback per tip flag, called by onClickPermission after dismiss.
     */
    public interface PermissionListener {

        void onFirstTipAction();

        void onAccessibilityAction();

        void onThirdTipAction();

    }
}
