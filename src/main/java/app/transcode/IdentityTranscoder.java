/*
 * Glide ResourceTranscoder that returns its input unchanged; one shared instance serves every type
 * because it holds no state.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

    public static <Z> ResourceTranscoder<Z, Z> identity() {
        // Unchecked cast from the wildcard instance; valid for any Z, since transcode never looks
        // at the resource.
        return (ResourceTranscoder<Z, Z>) IDENTITY;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode,
                                 @NonNull Options options) {
        return toTranscode;
    }
}
