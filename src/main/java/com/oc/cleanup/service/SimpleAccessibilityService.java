/*
 * Tracks whether the accessibility service is live through the shared service field. The field is
 * set on connect and cleared on interrupt or destroy, and isConnected reports it. On connect the
 * service broadcasts the SimpleAccessibilityService action with key true. If pressBackOnConnect
 * was set, it also clears the flag and calls goBack twice, 200 ms apart, starting 200 ms after
 * connecting.
 */
package com.oc.cleanup.service;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class SimpleAccessibilityService extends BaseAccessibilityService {
    /**
     * Used only once: it is reset before the delayed presses so that a later reconnect doesn't
     * press back again.
     */
    public static boolean pressBackOnConnect=false;//标识是否需要模拟back键
    /**
     * Built along with the service on the main thread, so both goBack calls run there.
     */
    public Handler handler = new Handler();

    public static boolean isConnected(){
        return (service != null);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The event is only logged.
        Log.i("", "onAccessibilityEvent:" + event);
    }

    @Override
    public void onDestroy() {
        Log.i("", "onDestroy");
        super.onDestroy();
        service = null;
    }

    @Override
    public void onInterrupt() {
        Log.i("", "onInterrupt");
        service = null;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.i("", "onServiceConnected");
        service = this;
        Intent intent = new Intent();
        intent.setAction("SimpleAccessibilityService");
        intent.putExtra("key", true);
        sendBroadcast(intent);
        if(pressBackOnConnect){
            pressBackOnConnect = false;
            handler.postDelayed(new Runnable() {//延迟200毫秒执行模拟back
                @Override
                public void run() {
                    goBack();
                    handler.postDelayed(new Runnable() {//再延迟200毫秒后再次执行模拟back
                        @Override
                        public void run() {
                            goBack();
                        }
                    }, 200);
                }
            }, 200);
        }
    }
}
