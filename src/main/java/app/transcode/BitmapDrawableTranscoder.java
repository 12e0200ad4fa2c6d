package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import bitmap.LazyBitmapDrawableResource;

import util.Preconditions;

import options.DecodeOptions;

import engine.Resource;

/**
 * Wraps the bitmap resource as a drawable through LazyBitmapDrawableResource. resources is checked
 * for null when constructed.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, DecodeOptions options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
