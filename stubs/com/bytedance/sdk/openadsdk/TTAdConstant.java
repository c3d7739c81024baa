// Stand-in for the Pangle (TT) ad SDK's constants: only the one this app reads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
