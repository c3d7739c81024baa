package com.oc.cleanup.data;

/**
 * One ad platform of the app settings: its type (the AdInfo.platformType it serves), name and the
 * app id registered with it.
 */
public class AdPlatformInfo {

    /**
     * 广告平台类型
     */
    private int type;

    private String name;

    private String appId;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
