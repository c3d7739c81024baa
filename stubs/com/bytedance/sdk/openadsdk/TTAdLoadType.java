// Stand-in for the Pangle (TT) ad SDK's load type: real-time load or preload.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
