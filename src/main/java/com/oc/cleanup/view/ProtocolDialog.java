/*
 * Non-cancelable dialog with an optional title, a scrollable message and two buttons labelled from
 * string resources. The constructor builds and binds the layout, and getMessageView hands out the
 * message view for callers to fill directly. show hides the title and each button whose text is
 * still empty.
 */
package com.oc.cleanup.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

public class ProtocolDialog extends Dialog {
    @BindView(R.id.alertTitle)
    TextView alertTitle;
    @BindView(R.id.alertMessage)
    TextView alertMessage;
    @BindView(R.id.btn_negative)
    TextView btn_negative;
    @BindView(R.id.btn_positive)
    TextView btn_positive;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.MessageTheme);
        // Has to run before setContentView, as window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        ButterKnife.bind(this);
        // Back press and outside touch do not close it; closing is left to the button listeners or
        // other callers.
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        alertMessage.setMovementMethod(new ScrollingMovementMethod());
    }

    public TextView getMessageView() {
        return alertMessage;
    }

    public void setTitleText(String title) {
        // An empty title leaves any earlier title in place.
        if (!TextUtils.isEmpty(title)) {
            alertTitle.setVisibility(View.VISIBLE);
            alertTitle.setText(title);
        }
    }

    public void setNegativeButton(int buttonId, View.OnClickListener listener) {
        btn_negative.setText(buttonId);
        // Unlike PromptDialog, a null listener gives the button no default action.
        btn_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(int buttonId, View.OnClickListener listener) {
        btn_positive.setText(buttonId);
        btn_positive.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Re-evaluated on each show from the current texts.
        alertTitle.setVisibility(TextUtils.isEmpty(alertTitle.getText()) ? View.GONE : View.VISIBLE);
        btn_negative.setVisibility(TextUtils.isEmpty(btn_negative.getText()) ? View.GONE : View.VISIBLE);
        btn_positive.setVisibility(TextUtils.isEmpty(btn_positive.getText()) ? View.GONE : View.VISIBLE);
        super.show();
    }
}
