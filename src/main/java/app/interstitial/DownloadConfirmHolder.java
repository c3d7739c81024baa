package app.interstitial;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Holds the listener native ads use to confirm an app download before it starts. The listener
 * type declares no callback, so the one instance is empty.
 */
public class DownloadConfirmHolder {
    /**
     * One shared instance that lives as long as the process.
     */
    public static DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
    };
}
