/*
 * Glide ResourceTranscoder that turns a Bitmap resource into a BitmapDrawable resource through
 * LazyBitmapDrawableResource, using the Resources given at construction.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapToDrawableTranscoder(@NonNull Resources resources) {
        // checkNotNull makes a null Resources fail here rather than at transcode time.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    @Nullable
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode,
                                              @NonNull Options options) {
        // Wraps the bitmap resource instead of copying it; the drawable is built from these
        // Resources when it is requested.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
