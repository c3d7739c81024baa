package com.oc.cleanup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.api.ApiHelper;
import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from its launcher under Robolectric with the backend
 * stand-in on 127.0.0.1, prints what each window shows and saves a screenshot of each window to
 * target/screen-N.png. Run with: mvn -q test -Dtest=StartApp [-Dstart.agreed=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(BackendServer.DEFAULT_DATA);
        // Set before any activity starts, so the app's first requests already go to the local
        // server.
        ApiHelper.baseUrl = server.getBaseUrl();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Boolean.getBoolean reads a system property. If the property is absent it is false,
            // so the agreement dialog shows.
            if (Boolean.getBoolean("start.agreed")) {
                // commit writes synchronously, so the flag is stored before the launcher activity
                // reads it.
                context.getSharedPreferences("share_pro", Context.MODE_PRIVATE).edit().putBoolean("pro_agree", true).commit();
            }
            // This is null when the manifest declares no launcher activity, and the next line then
            // throws.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launcher: " + launcher.getName() + ", backend: " + server.getBaseUrl());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            // Follows the screens the app opens by itself (the splash opening the main screen).
            for (int i = 0; i < 50; i++) {
                // Each round moves the main looper's clock by 100 ms, so the 50 rounds cover 5 s
                // of app time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Gives work on other threads real time to post back. idleFor only moves the main
                // looper's clock.
                Thread.sleep(10);
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                if (next != null) {
                    // Only a finishing screen is torn down, so its window leaves the list below. A
                    // screen that stays open keeps its window, as on a back stack.
                    if (controller.get().isFinishing()) {
                        controller.pause().stop().destroy();
                    }
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("opened: " + cls.getName());
                    controller = Robolectric.buildActivity(cls, next).setup();
                }
            }
            // This covers every window still attached, dialogs included, with one listing and one
            // screenshot each.
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = 0; i < windows.size(); i++) {
                View root = windows.get(i);
                System.out.println("== window " + i + ": " + root.getContext().getClass().getSimpleName());
                print(root, "  ");
                save(root, new File("target/screen-" + i + ".png"));
            }
        } finally {
            // The server is stopped even when starting the app throws.
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at runtime have no resource entry and throw, so the raw number is
                // printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A window that was never laid out has zero size, and createBitmap throws on a zero width
        // or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
