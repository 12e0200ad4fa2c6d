/*
 * Wraps a decoded bitmap resource as a BitmapDrawable resource tied to the given Resources, which
 * the constructor rejects if null.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        // The bitmap resource is kept underneath the drawable resource rather than being copied or
        // released here.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
