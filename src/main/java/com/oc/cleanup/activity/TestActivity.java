package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

/**
 * Empty debug screen, opened from the debug page (MainTestFragment).
 */
public class TestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setTitleText("测试");
    }
}
