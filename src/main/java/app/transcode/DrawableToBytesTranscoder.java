/*
 * Glide ResourceTranscoder that turns a Drawable into bytes by passing it to one of two delegates:
 * BitmapDrawable goes to the bitmap transcoder and GifDrawable to the GIF transcoder. Any other
 * drawable type gives a null result.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * Used to wrap a BitmapDrawable's bitmap in a pooled BitmapResource before it goes to the
     * bitmap delegate.
     */
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The delegate receives a new BitmapResource around the same bitmap, so recycling it
            // goes to bitmapPool and the original drawable resource is left to the caller.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options);
        } else if (drawable instanceof GifDrawable) {
            // A GIF keeps its original resource, cast to the GIF type, so the delegate sees the
            // same resource object.
            return gifTranscoder.transcode(castToGifResource(toTranscode), options);
        } else {
            // We can only handle BitmapDrawable and GifDrawable subclasses.
            return null;
        }
    }

    /**
     * The detour through Resource<?> is needed because Java does not allow a direct cast between
     * different generic parameterizations; the result holds a GifDrawable only when transcode's
     * instanceof check passed.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static Resource<GifDrawable> castToGifResource(@NonNull Resource<Drawable> resource) {
        return (Resource<GifDrawable>) (Resource<?>) resource;
    }
}
