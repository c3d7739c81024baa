/*
 * Carries one upgrade check result: whether a newer build exists, its version name and code,
 * whether the upgrade is forced, release notes, package size and download address. Every field
 * starts at false, 0 or null and is set and read with no checks.
 */
package com.oc.cleanup.data;

public class VersionUpgrade {

    /**
     * 是否有新版本
     */
    private boolean needUpgrade;

    /**
     * 升级版本
     */
    private String versionName;

    /**
     * 升级版本号
     */
    private int versionCode;

    /**
     * 是否强制升级
     */
    private boolean forcedUpdate;

    /**
     * 升级内容
     */
    private String description;

    /**
     * apk 大小
     */
    private long size;

    /**
     * apk 下载地址
     */
    private String apkUrl;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns 0 until set; this class fixes no unit for the size.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns 0 until set, so 0 can't be told apart from an unset code.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * forcedUpdate is stored apart from needUpgrade; nothing here keeps it false when needUpgrade
     * is false.
     */
    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    /**
     * Defaults to false, so an instance that was never filled in reports no upgrade.
     */
    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // description and apkUrl are printed without quotes, so a null shows as the bare word
        // null.
        return "VersionUpgrade [needUpgrade=" + needUpgrade + ", versionName=" + versionName + ", versionCode="
                + versionCode + ", forcedUpdate=" + forcedUpdate + ", description=" + description + ", size=" + size
                + ", apkUrl=" + apkUrl + "]";
    }
}
