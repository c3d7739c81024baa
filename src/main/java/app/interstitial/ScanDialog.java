package app.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialog shown while a special clean scans: a spinner, a "scanning" line and a native ad below
 * them. The ad is requested each time the dialog shows and released when it is dismissed.
 */
public class ScanDialog extends Dialog {
    public Activity activity;
    public FrameLayout adFrame;
    public NativeAdManager adManager;

    public ScanDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The scan ends the dialog; back does not.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 16 dp in pixels; at density 2.0 that is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        content.addView(progressBar);

        TextView message = new TextView(activity);
        message.setText("正在扫描...");
        message.setGravity(Gravity.CENTER);
        // Half the padding above and below the message, 8 dp.
        message.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(message);

        // NativeAdManager needs a FrameLayout to put the ad view in.
        adFrame = new FrameLayout(activity);
        content.addView(adFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }

    @Override
    public void show() {
        // A manager kept from an earlier show is reused, so showing twice before a dismiss
        // requests the ad only once.
        if (adManager == null) {
            adManager = new NativeAdManager(activity, adFrame);
            adManager.loadAd();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (adManager != null) {
            adManager.close();
            // Nulled so the next show builds a new manager and requests a fresh ad.
            adManager = null;
        }
        // Clears the old ad view so the next ad is not added beside it.
        adFrame.removeAllViews();
        super.dismiss();
    }
}
