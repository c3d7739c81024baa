/*
 * Listens to status-bar notifications and keeps a static snapshot of the active ones. Each
 * connect, post or removal overwrites slot 0 of notificationHistory, updates activeCount and
 * broadcasts update_notification. Other code reads the snapshot through getLatestNotifications and
 * fills cancelList through updateCancelList. It then sends the NLSCONTROL broadcast, which makes
 * the receiver cancel each listed entry and drop the list.
 */
package com.oc.cleanup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import android.os.Build;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.NotificationInfo;

public class NLService extends NotificationListenerService {
    public NotificationClearReceiver clearReceiver = new NotificationClearReceiver();
    /**
     * Never holds more than one array, in slot 0. It is static so callers can read it without a
     * reference to the service.
     */
    public static List<StatusBarNotification []> notificationHistory
            = new ArrayList<StatusBarNotification[]>();
    /**
     * Null until updateCancelList runs, and set back to null after each clear broadcast.
     */
    public static List<NotificationInfo> cancelList = null;

    public static int activeCount = 0;
    /**
     * Returns null both before the first refresh and when getActiveNotifications returned null.
     */
    public static StatusBarNotification [] getLatestNotifications(){
        if(notificationHistory.size() == 0){
            return null;
        }else {
            return notificationHistory.get(0);
        }
    }

    public class NotificationClearReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each entry is cancelled through the listener. The list is then cleared and set to
            // null, so a repeated broadcast does nothing.
            if(cancelList!=null){
                for(NotificationInfo notificationInfo:cancelList){
                    cancelNotification(notificationInfo.getTag());
                }
                cancelList.clear();
                cancelList = null;
            }

        }
    }

    @Override
    public IBinder onBind(Intent mIntent) {
        Logger.logError("NLService","onBind");
        return super.onBind(mIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logError("NLService","onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oc.cleanup.service.NLSCONTROL");
        // androidx core 1.6 has no registerReceiver with flags: the platform call takes them from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(clearReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(clearReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("NLService","onDestroy");
        unregisterReceiver(clearReceiver);
    }

    @Override
    public void onListenerConnected() {
        Logger.logError("NLService","onListenerConnected");
        refreshNotifications();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.logError("NLService","onNotificationPosted");
        refreshNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.logError("NLService","onNotificationRemoved");
        refreshNotifications();
    }

    public final void refreshNotifications(){
        try{
            StatusBarNotification [] currentNotifications
                    = NLService.this.getActiveNotifications();
            // Creates slot 0 on the first refresh; later refreshes overwrite it, so the list stays
            // at one element.
            if(notificationHistory.size() == 0){
                notificationHistory.add(null);
            }
            notificationHistory.set(0, currentNotifications);
            activeCount = currentNotifications != null ? currentNotifications.length:0;
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logError("NLService", activeCount+"条");
        Intent intent= new Intent();
        intent.setAction("update_notification");
        sendBroadcast(intent);
    }

    /**
     * Copies the given entries into the single shared list, so later changes to the caller's list
     * don't reach it. Passing null just empties it.
     */
    public static void updateCancelList(List<NotificationInfo> notifications) {
        if(cancelList==null){
            cancelList = new ArrayList<>();
        }else{
            cancelList.clear();
        }
        if(notifications!=null){
            cancelList.addAll(notifications);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY only, asking the system to restart the service after it is killed.
        return START_STICKY;
    }
}
