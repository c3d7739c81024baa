// Stand-in for the pinned-shortcut library's helper: pins or updates a ShortcutInfoCompatV2 through
// androidx ShortcutManagerCompat and tells the registered callbacks how it went.
package shortcuts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutHelper {
    // The activity's onActivityResult creates the shortcut again for this code.
    private static final int REQUEST_CODE_SETTING = 6;

    private static final ShortcutHelper INSTANCE = new ShortcutHelper();

    private final List<Callback> callbacks = new ArrayList<>();
    private BroadcastReceiver pinnedReceiver;

    public interface Callback {
        void onSyncCreate(boolean result);

        void onAsyncCreate(String id, String label, String cloneLabel);

        void onSyncUpdate(boolean result);

        void onSyncAutoCreate(boolean result);

        void onAsyncAutoCreate(boolean result, String id, String label, String cloneLabel);
    }

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    // A shortcut already pinned under the same id is updated when the info asks for it; otherwise a pin
    // is requested. onSyncCreate / onSyncUpdate tell whether the request was accepted, onAsyncCreate
    // follows when the launcher reports the shortcut as pinned.
    public void createShortcut(Context context, ShortcutInfoCompatV2 info) {
        if (info.isUpdateIfExist() && isPinned(context, info.getId())) {
            boolean updated = ShortcutManagerCompat.updateShortcuts(context, Collections.<ShortcutInfoCompat>singletonList(info));
            for (Callback callback : new ArrayList<>(callbacks)) callback.onSyncUpdate(updated);
            return;
        }
        boolean requested = false;
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            requested = ShortcutManagerCompat.requestPinShortcut(context, info, pinnedCallback(context, info));
        }
        for (Callback callback : new ArrayList<>(callbacks)) callback.onSyncCreate(requested);
    }

    // Opens this app's page in the system settings, where the launcher-shortcut permission is granted.
    public void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    private static boolean isPinned(Context context, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo shortcut : manager.getPinnedShortcuts()) {
            if (shortcut.getId().equals(id)) return true;
        }
        return false;
    }

    private IntentSender pinnedCallback(Context context, ShortcutInfoCompatV2 info) {
        Context app = context.getApplicationContext();
        String action = app.getPackageName() + ".SHORTCUT_PINNED";
        if (pinnedReceiver == null) {
            pinnedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String id = intent.getStringExtra("id");
                    String label = intent.getStringExtra("label");
                    for (Callback callback : new ArrayList<>(callbacks)) callback.onAsyncCreate(id, label, null);
                }
            };
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(pinnedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(pinnedReceiver, filter);
            }
        }
        Intent intent = new Intent(action)
                .setPackage(app.getPackageName())
                .putExtra("id", info.getId())
                .putExtra("label", String.valueOf(info.getShortLabel()));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(app, 0, intent, flags).getIntentSender();
    }
}
