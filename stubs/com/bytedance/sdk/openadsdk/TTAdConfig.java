// Stand-in for the Pangle (TT) ad SDK's init config: only the app id is kept.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            TTAdConfig config = new TTAdConfig();
            config.appId = appId;
            return config;
        }
    }
}
