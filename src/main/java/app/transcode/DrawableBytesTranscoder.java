/*
 * Converts a drawable resource to bytes by choosing a delegate from the drawable's runtime type. A
 * BitmapDrawable's bitmap is wrapped in a pooled BitmapResource and passed to the bitmap
 * transcoder. A GifDrawable goes, as the same resource, to the GIF transcoder. Any other drawable
 * yields null, so callers must handle a missing result.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                   ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped with the pool so that the bitmap transcoder's recycle call can
            // hand it back to the pool.
            return bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(asGifResource(toTranscode), options);

        } else {
            return null;
        }
    }

    /**
     * Only the caller's instanceof check makes this unchecked cast sound; widening to Resource<?>
     * first is what lets the cast compile.
     */
    public static Resource<GifDrawable> asGifResource(Resource<Drawable> toTranscode) {
        Resource<?> toTranscodeWildcard = toTranscode;
        return (Resource<GifDrawable>) toTranscodeWildcard;
    }
}
