/*
 * Plain data holder for one ad source entry: platform type, code id, an on/off flag, icon and
 * target addresses, and display limits. Every field is read and written through a plain getter and
 * setter, with no checks.
 */
package com.oc.cleanup.data;

/**
 * Setters store any value as given, so a negative interval or count, or a null string, is kept
 * unchanged. Only intervalShow and maxCount have initializers.
 */
public class AdInfo {

    /**
     * 广告平台
     */
    private int platformType;

    /**
     * codeId has no default and stays null until setCodeId is called.
     */
    private String codeId;

    /**
     * With no initializer, enable reads false until setEnable(true) is called.
     */
    private boolean enable;

    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * 跳往地址
     */
    private String target;

    /**
     * 展示的时间间隔
     */
    private long intervalShow = 0;

    /**
     * 展示的最大次数
     */
    private int maxCount = 999;

    public String getCodeId() {
        return codeId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns 0 unless set; this class fixes no unit for the interval.
     */
    public long getIntervalShow() {
        return intervalShow;
    }

    /**
     * Returns 999 unless set; nothing here counts shows against it.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getTarget() {
        return target;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIntervalShow(long intervalShow) {
        this.intervalShow = intervalShow;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null' and can't be told
        // from the literal text "null".
        return "AdInfo{" +
                "platformType=" + platformType +
                ", codeId='" + codeId + '\'' +
                ", enable=" + enable +
                ", iconUrl='" + iconUrl + '\'' +
                ", target='" + target + '\'' +
                ", intervalShow=" + intervalShow +
                ", maxCount=" + maxCount +
                '}';
    }
}
