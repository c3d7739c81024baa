// Stand-in for the pinned-shortcut library's ShortcutInfoCompatV2: a ShortcutInfoCompat with the
// library's extra Builder options (icon shaped by the launcher, update if it exists, same-name handling).
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoCompatV2 extends ShortcutInfoCompat {
    private boolean iconShapeWithLauncher = true;
    private boolean updateIfExist = true;
    private boolean autoCreateWithSameName = true;
    private Drawable iconDrawable;

    ShortcutInfoCompatV2() {
    }

    public boolean isUpdateIfExist() {
        return updateIfExist;
    }

    public static class Builder {
        private final ShortcutInfoCompatV2 info = new ShortcutInfoCompatV2();

        public Builder(Context context, String id) {
            info.mContext = context;
            info.mId = id;
        }

        public Builder setShortLabel(CharSequence shortLabel) {
            info.mLabel = shortLabel;
            return this;
        }

        public Builder iconShapeWithLauncher(boolean iconShapeWithLauncher) {
            info.iconShapeWithLauncher = iconShapeWithLauncher;
            return this;
        }

        // Kept for the callers; the library's same-name case (a launcher that refuses a second shortcut
        // with the same label) is not handled here.
        public Builder autoCreateWithSameName(boolean autoCreateWithSameName) {
            info.autoCreateWithSameName = autoCreateWithSameName;
            return this;
        }

        public Builder updateIfExist(boolean updateIfExist) {
            info.updateIfExist = updateIfExist;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            info.iconDrawable = icon;
            return this;
        }

        // The platform refuses a shortcut intent without an action; as the library does, VIEW is set then.
        public Builder setIntent(Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) intent.setAction(Intent.ACTION_VIEW);
            info.mIntents = new Intent[]{intent};
            return this;
        }

        public ShortcutInfoCompatV2 build() {
            if (TextUtils.isEmpty(info.mLabel)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            if (info.mIntents == null || info.mIntents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }
            if (info.iconDrawable == null) {
                throw new IllegalArgumentException("Shortcut should have a icon");
            }
            Bitmap bitmap = toBitmap(info.iconDrawable);
            if (info.iconShapeWithLauncher && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info.mIcon = IconCompat.createWithAdaptiveBitmap(padForAdaptiveIcon(bitmap));
            } else {
                info.mIcon = IconCompat.createWithBitmap(bitmap);
            }
            return info;
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 192;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 192;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }

        // An adaptive icon shows only its middle two thirds, in the launcher's shape: the icon goes
        // there, on a white ground.
        private static Bitmap padForAdaptiveIcon(Bitmap icon) {
            int side = Math.max(icon.getWidth(), icon.getHeight()) * 3 / 2;
            Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(icon, (side - icon.getWidth()) / 2f, (side - icon.getHeight()) / 2f, null);
            return bitmap;
        }
    }
}
