// Stand-in for the GDT ad SDK's global settings: the setters only record their arguments.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    public static int channel;
    public static Map<String, Boolean> agreeReadPrivacyInfo;

    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> agreeReadPrivacyInfo) {
        GlobalSetting.agreeReadPrivacyInfo = agreeReadPrivacyInfo;
    }
}
