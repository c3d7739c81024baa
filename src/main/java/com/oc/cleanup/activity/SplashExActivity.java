package com.oc.cleanup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.fragment.MainCleanFragment;
import com.oc.cleanup.fragment.ProtocolFrgment;

import app.settings.AdConfig;

/**
 * Launcher screen. On the first start it asks for the service agreement; after that it shows the
 * splash art for the configured time and opens MainActivity unless one is already running. It
 * also serves the mid-session "extra splash" (MainActivity is alive, so it only waits and closes)
 * and the desktop shortcut "手机加速" (isShortcut: the home screen then runs the speed-up).
 */
public class SplashExActivity extends BaseActivity {
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences prefs = getSharedPreferences("share_pro", MODE_PRIVATE);
        if (prefs.getBoolean("pro_agree", false)) {
            startSplash();
        } else {
            showProtocol();
        }
    }

    /**
     * The agreement can only be closed by its buttons. Agreeing is stored and starts the SDKs that
     * CleanApp holds back until consent; refusing leaves the app.
     */
    public final void showProtocol() {
        // A dialog restored with the activity lost its callback, so it is looked up and rewired.
        ProtocolFrgment protocol = (ProtocolFrgment) getSupportFragmentManager().findFragmentByTag("protocol");
        if (protocol == null) {
            protocol = new ProtocolFrgment();
            protocol.setCancelable(false);
            protocol.show(getSupportFragmentManager(), "protocol");
        }
        protocol.setCallback(new ProtocolFrgment.ProtocolCallback() {
            @Override
            public void onAgree(Dialog dialog) {
                getSharedPreferences("share_pro", MODE_PRIVATE).edit().putBoolean("pro_agree", true).apply();
                CleanApp.getInstance().initStatistics();
                dialog.dismiss();
                startSplash();
            }

            @Override
            public void onDisagree(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * No splash ad is loaded, so the art stays for the splash picture time (seconds).
     */
    public final void startSplash() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        }, AdConfig.getInstance().getSplashPicTimeout() * 1000);
    }

    public final void goNext() {
        if (!CleanApp.getInstance().hasMainActivity()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // The home tab runs the speed-up when it next resumes, as a tap on its button would.
        if (getIntent().getBooleanExtra("isShortcut", false)) {
            MainCleanFragment.shortcutSpeedUp = true;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Leaving early (back) drops the pending wait, so MainActivity is not opened afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
