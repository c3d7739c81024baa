/*
 * Non-cancelable message dialog with a scrollable message and up to two buttons. The constructor
 * builds and binds the layout, the setters fill in text and listeners, and show hides each button
 * whose text is empty.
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

public class PromptDialog extends Dialog {

    @BindView(R.id.alertMessage)
    TextView     alertMessage;
    @BindView(R.id.btn_negative)
    TextView     btn_negative;
    @BindView(R.id.btn_positive)
    TextView     btn_positive;

    public PromptDialog(@NonNull Context context) {
        super(context, R.style.MessageTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_status);
        ButterKnife.bind(this);
        // Back press and outside touch do not close it, so a button listener or a call to cancel
        // has to.
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        alertMessage.setMovementMethod(new ScrollingMovementMethod());

    }

    //提示信息
    public void setMessage(String message) {
        alertMessage.setText(message);
    }

    public void setNegativeButton(String name, View.OnClickListener listener) {
        btn_negative.setText(name);
        // A null listener makes the negative button cancel the dialog, which works even though the
        // dialog is not cancelable.
        btn_negative.setOnClickListener(listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        } : listener);
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        btn_positive.setText(name);
        // No fallback here: a null listener leaves the button without a click action, and a given
        // listener must dismiss the dialog itself.
        btn_positive.setOnClickListener(listener);
    }


    @Override
    public void show() {
        // Checked on every show, so a button with no name stays hidden.
        btn_negative.setVisibility(TextUtils.isEmpty(btn_negative.getText()) ? View.GONE : View.VISIBLE);
        btn_positive.setVisibility(TextUtils.isEmpty(btn_positive.getText()) ? View.GONE : View.VISIBLE);
        super.show();
    }
}
