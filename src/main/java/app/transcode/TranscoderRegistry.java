/*
 * Lookup table that maps a pair of data class and resource class to a Glide ResourceTranscoder.
 * Entries are kept in registration order and searched linearly, so the first matching entry wins.
 * A pair whose resource class is assignable from its data class gets the identity transcoder
 * without any search. All methods are synchronized on the registry, so registration and lookup
 * from different threads do not interleave.
 */
package app.transcode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    /**
     * Holds entries in insertion order; duplicates are kept, and only the earliest match is ever
     * returned.
     */
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> dataClass,
            @NonNull Class<R> resourceClass) {
        // Example: data BitmapDrawable with resource Drawable already fits, so the identity
        // transcoder is returned before any entry is checked.
        if (resourceClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.<Z>identity();
        }
        // Takes the first entry whose matches accepts the pair, so an earlier broad registration
        // hides a later, more specific one.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                @SuppressWarnings("unchecked")
                ResourceTranscoder<Z, R> transcoder = (ResourceTranscoder<Z, R>) entry.transcoder;
                return transcoder;
            }
        }

        // Unlike getResourceClasses, which returns an empty list, a failed lookup here throws.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + dataClass
                + " to " + resourceClass);
    }

    /**
     * Returns resourceClass once for each matching entry, so two matching entries give a list with
     * the same class twice; with no match the list is empty.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getResourceClasses(
            @NonNull Class<Z> dataClass,
            @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(dataClass)) {
            // The identity case adds resourceClass once and skips the entry scan, matching
            // getTranscoder's shortcut.
            result.add(resourceClass);
            return result;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                result.add(resourceClass);
            }
        }
        return result;
    }

    public synchronized <Z, R> void register(@NonNull Class<Z> dataClass,
                                             @NonNull Class<R> resourceClass,
                                             @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appends without checking for duplicates, so a second registration for the same pair is
        // never returned while the first is present.
        transcoders.add(new TranscoderEntry<>(dataClass, resourceClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> dataClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> dataClass,
                               @NonNull Class<R> resourceClass,
                               @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * The registered data class must be the requested one or a supertype of it, and the
         * registered resource class must be the requested one or a subtype; for example, Bitmap to
         * BitmapDrawable matches a request for Bitmap to Drawable.
         */
        public boolean matches(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(
                    this.resourceClass);
        }
    }
}
