// Stand-in for the GDT ad SDK's native express ad view: only the members this app uses; no instance is ever created.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

public abstract class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void destroy();

    public abstract void render();

    public abstract void setDownloadConfirmListener(DownloadConfirmListener listener);

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract AdData getBoundData();
}
