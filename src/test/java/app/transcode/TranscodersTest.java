/*
 * Exercises the byte and drawable transcoders on small in-memory images. BitmapBytesTranscoder
 * encodes a bitmap, and DrawableBytesTranscoder sends each drawable to the bitmap or GIF
 * transcoder by its type. BitmapDrawableTranscoder and UnitTranscoder pass their input through
 * without copying it.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;


import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscodersTest {
    // A 1x1 GIF89a image.
    private static final byte[] GIF = {
            0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00,
            0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x2c, 0x00, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3b};

    /**
     * An empty Options, so each transcoder runs with its defaults; JUnit makes a new instance for
     * each test.
     */
    private final Options options = new Options();

    private static Bitmap redBitmap() {
        // A 4 by 4 bitmap, so the width read back after encoding shows the image survived the
        // round trip.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void bitmapBytesEncodesJpegByDefaultAndRecyclesItsInput() {
        Bitmap bitmap = redBitmap();
        // BitmapPoolAdapter keeps no bitmaps, so when the transcoder gives the resource back, the
        // bitmap is recycled, which the last assertion sees.
        byte[] bytes = new BitmapBytesTranscoder()
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), options).get();

        // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the no-argument constructor
        // encodes JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals(4, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void drawableBytesPicksTheTranscoderByDrawableType() {
        Context context = RuntimeEnvironment.getApplication();
        // The bitmap path is set to PNG at quality 100, so its output must begin with the PNG
        // signature bytes 0x89 and 'P' instead of a JPEG marker.
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(new BitmapPoolAdapter(),
                new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100), new GifDrawableBytesTranscoder());

        Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), redBitmap());
        byte[] png = transcoder.transcode(new SimpleResource<>(bitmapDrawable), options).get();
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        // The GifDrawable is built on a decoder that has read the GIF bytes, with an unchanged
        // frame transformation and a 1 by 1 target size; the transcoder must return exactly those
        // source bytes.
        StandardGifDecoder decoder = new StandardGifDecoder(
                new GifBitmapProvider(Glide.get(context).getBitmapPool()));
        decoder.read(GIF);
        Drawable gif = new GifDrawable(context, decoder, UnitTransformation.<Bitmap>get(), 1, 1, redBitmap());
        assertArrayEquals(GIF, transcoder.transcode(new SimpleResource<>(gif), options).get());

        // A drawable that is neither a bitmap drawable nor a GIF drawable gets no bytes, and the
        // transcoder returns null instead of a resource.
        assertNull(transcoder.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.BLUE)), options));
    }

    @Test
    public void bitmapDrawableWrapsTheBitmapAndUnitHandsItsInputBack() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = redBitmap();
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(context.getResources())
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), options);
        // assertSame shows the drawable wraps the very bitmap it was given, and UnitTranscoder
        // likewise returns the same resource object.
        assertSame(bitmap, drawable.get().getBitmap());

        Resource<String> text = new SimpleResource<>("same");
        assertSame(text, UnitTranscoder.<String>get().transcode(text, options));
    }
}
