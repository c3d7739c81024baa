package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bytes.BytesResource;
import app.common.ByteBufferUtil;
import app.engine.Resource;
import app.gif.GifDrawable;
import app.load.Options;

import java.nio.ByteBuffer;

/**
 * Returns the encoded bytes the drawable already holds without re-encoding any frames, and
 * toTranscode is not recycled.
 */
public class GifToBytesTranscoder implements Transcoder<GifDrawable, byte[]> {

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode,
                                      @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
