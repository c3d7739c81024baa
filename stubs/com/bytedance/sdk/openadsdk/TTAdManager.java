// Stand-in for the Pangle (TT) ad SDK's ad manager: only the members this app uses.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
