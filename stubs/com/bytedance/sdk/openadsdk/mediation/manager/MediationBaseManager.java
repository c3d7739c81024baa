// Stand-in for the Pangle (TT) ad SDK's mediation manager of a loaded ad: only destroy(), the one member this app calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    void destroy();
}
