// Stand-in for the Pangle (TT) ad SDK's dislike dialog: only its callback type, which this app implements.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
