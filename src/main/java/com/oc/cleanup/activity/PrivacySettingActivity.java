package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

/**
 * Privacy settings screen, opened from the "我的" tab. It holds only its title bar.
 */
public class PrivacySettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        setTitleText("隐私设置");
    }
}
