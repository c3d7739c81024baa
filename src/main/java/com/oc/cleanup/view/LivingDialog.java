/*
 * Cancelable message dialog with an icon, an optional title, a scrollable message and one positive
 * button. The constructor builds and binds the whole layout, so every setter may be called before
 * show. show then hides the title and the button if their text is still empty.
 */
package com.oc.cleanup.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

public class LivingDialog extends Dialog {
    @BindView(R.id.ivLvingIc)
    ImageView ivLvingIc;
    @BindView(R.id.alertTitle)
    TextView alertTitle;
    @BindView(R.id.alertMessage)
    TextView alertMessage;
    @BindView(R.id.btn_positive)
    TextView btn_positive;


    public LivingDialog(@NonNull Context context) {
        super(context, R.style.MessageTheme);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_livint_success);
        // Binds after the layout is set so the annotated fields find their views.
        ButterKnife.bind(this);
        setCancelable(true);
        Window window = getWindow();
        // The transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // Lets a message longer than the view scroll inside it.
        alertMessage.setMovementMethod(new ScrollingMovementMethod());
    }

    public void setMessage(String message) {
        alertMessage.setText(message);
    }

    public void setTitleText(String title) {
        // An empty title is ignored rather than clearing an earlier one; show still hides the
        // title if its text is empty.
        if (!TextUtils.isEmpty(title)) {
            alertTitle.setVisibility(View.VISIBLE);
            alertTitle.setText(title);
        }
    }


    public void setMessageClickListener(View.OnClickListener listener) {
        alertMessage.setOnClickListener(listener);
    }

    public void setIconResource(int resource) {
        ivLvingIc.setImageResource(resource);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // Takes a string resource id; the button stays hidden on show when no text is set.
        btn_positive.setText(textId);
        btn_positive.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Decided at each show, so text set or cleared between shows is picked up.
        alertTitle.setVisibility(TextUtils.isEmpty(alertTitle.getText()) ? View.GONE : View.VISIBLE);
        btn_positive.setVisibility(TextUtils.isEmpty(btn_positive.getText()) ? View.GONE : View.VISIBLE);
        super.show();
    }
}
