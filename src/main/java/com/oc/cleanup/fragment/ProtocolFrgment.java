/*
 * Shows the service agreement dialog and leaves the agree or refuse decision to a
 * ProtocolCallback. onCreateDialog builds a ProtocolDialog whose message is the dialog_tip string,
 * with two bracketed titles turned into links that open BrowserActivity. The back key and outside
 * taps cannot close the dialog, so only its two buttons end it.
 */
package com.oc.cleanup.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.ApiHelper;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BrowserActivity;
import com.oc.cleanup.view.ProtocolDialog;

public class ProtocolFrgment extends DialogFragment {
    /**
     * May stay null, in which case either button simply dismisses the dialog.
     */
    public ProtocolCallback callback;

    public SpannableString buildProtocolText() {

        String protocolTtext = getString(R.string.dialog_tip);
        SpannableString spannable = new SpannableString(protocolTtext);
        // Each bracketed title is 6 characters long including the brackets, so the span covers
        // index to index + 6. A title that is absent gives -1 and gets no span.
        int index = protocolTtext.indexOf("《隐私政策》");
        if (index > 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The two links differ only in the ApiHelper value and the URL string resource
                    // passed to BrowserActivity.
                    Intent intent = BrowserActivity.createIntent(getContext(),
                            ApiHelper.buildRequestId(),
                            getString(R.string.website_privacy));
                    startActivity(intent);
                }
            }, index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        index = protocolTtext.indexOf("《用户协议》");
        if (index > 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = BrowserActivity.createIntent(getContext(),
                            ApiHelper.buildRequestKey(),
                            getString(R.string.website_clause));
                    startActivity(intent);
                }
            }, index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public void setCallback(ProtocolCallback cb) {
        this.callback = cb;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final ProtocolDialog dialog = new ProtocolDialog(getContext());
        dialog.setTitleText(getString(R.string.service_agreement));
        dialog.getMessageView().setText(buildProtocolText());
        // LinkMovementMethod makes the TextView route taps to the ClickableSpans. Without it, the
        // links would not react.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setCanceledOnTouchOutside(false);  //点击屏幕，dialog不消失
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes the key, so back cannot close the
                // dialog. All other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.setNegativeButton(R.string.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, the callback decides whether to dismiss the dialog it
                // receives.
                if (callback != null) {
                    callback.onDisagree(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setPositiveButton(R.string.agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgree(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    public interface ProtocolCallback {
        void onAgree(Dialog dialog);

        void onDisagree(Dialog dialog);
    }
}
