package com.oc.cleanup.data;

/**
 * Build settings read from the asset app_cfg.dat, a JSON object such as {"channel":"huawei"}.
 */
public class AppCfg {

    /**
     * 应用分发渠道
     */
    private String channel;

    public String getChannel() {
        return channel;
    }
}
