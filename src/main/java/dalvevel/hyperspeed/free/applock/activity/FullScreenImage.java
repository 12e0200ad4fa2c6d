/*
 * Shows a swipeable, zoomable full-screen view of photo file paths passed in the launching intent,
 * and lets the user move any shown photo back out of hiding. onCreate fills two banner slots,
 * reads the "MediaObjects" list and an optional "Position", and hands the list to
 * ImagePagerAdapter, which builds one page per path. A page's unhide button looks up the file's
 * recorded folder in HiddenFileLogger and moves the file there, by rename or else by copy and
 * delete. It then registers the file in MediaStore and drops its record. Last, it removes the path
 * from the shared list, rebuilds the adapter on that same list and sets
 * EvneMexFragment.needsRefresh.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import storage.HiddenFileLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.evnemex.EvneMexFragment;

public class FullScreenImage extends BaseSplashActivity {
    public ViewPager pager;
    /**
     * The list read from the intent; the adapter holds this same list object, so removing a path
     * in the adapter also changes it.
     */
    public ArrayList<String> mediaObjects;
    /**
     * Replaced by a new adapter after every completed unhide.
     */
    public ImagePagerAdapter imageAdapter;

    /**
     * When both files have the same absolute path it returns true without opening either, because
     * opening dst with FileOutputStream would truncate the source before it is read. Every normal
     * return is true; failures come out only as IOException.
     */
    public final boolean copyFile(File src, File dst) throws IOException {
        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            return true;
        }
        // Copies in 1024-byte chunks until read returns -1 at end of file, then reports true.
        // Both streams are closed on the way out, also when a read or write throws.
        try (FileInputStream fileInputStream = new FileInputStream(src);
             FileOutputStream fileOutputStream = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Makes the folder and any missing parents when it is absent. If path already exists as a
     * regular file, mkdirs returns false and only "Directory is not created" is printed, so
     * callers get no signal and the move into it fails later.
     */
    public void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            try {
                if (file.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.imagefullscreen);

        // Two separate banner slots, each passed as its frame and outer layout to the loaders
        // inherited from BaseSplashActivity.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adLayout);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adMobView);
        loadBannerAd(frameLayout, linearLayout);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.adLayout1);
        FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.adMobView1);
        loadSecondBannerAd(frameLayout2, linearLayout2);



        pager = (ViewPager) findViewById(R.id.pager);
        // The launching intent must carry a serializable "MediaObjects" list of file path strings;
        // this read sits outside the try below, so a missing extra is not caught there.
        this.mediaObjects = (ArrayList) getIntent().getExtras().getSerializable("MediaObjects");
        // A failure while building the adapter or jumping to Position is only printed.
        try {
            this.imageAdapter = new ImagePagerAdapter(this, this.mediaObjects);
            this.pager.setAdapter(this.imageAdapter);
            if (getIntent().hasExtra("Position")) {
                // ViewPager clamps an out-of-range Position into 0..count-1.
                this.pager.setCurrentItem(getIntent().getExtras().getInt("Position"));
            }
            // Keeps one page alive on each side of the current one, so at most three pages exist
            // at once.
            this.pager.setOffscreenPageLimit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each page's key object is its own root view, which isViewFromObject compares by identity and
     * destroyItem removes from the pager.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context = null;
        public ArrayList<String> mediaPaths = null;

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public ImagePagerAdapter(Context context, ArrayList<String> mediaPaths) {
            this.context = context;
            this.mediaPaths = mediaPaths;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return this.mediaPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            // Inflated with no parent; the view is attached by the addView call at the end of this
            // method.
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.imageadapter, (ViewGroup) null);
            ImageViewTouch imageViewTouch = inflate.findViewById(R.id.fullScreenImageView);
            ImageButton imageButton = inflate.findViewById(R.id.unlockImagebutton);
            ImageView imageView = inflate.findViewById(R.id.ivclose);
            imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // position is where this page stood when it was built, and the unhide click removes that
            // index from the list.
            final String photoPath = this.mediaPaths.get(position);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load("file://" + photoPath);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_photo_back));
            requestBuilder.into(imageViewTouch);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullScreenImage.this.finish();
                }
            });
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path;
                    final ProgressDialog progressDialog = new ProgressDialog(FullScreenImage.this);
                    progressDialog.setMessage("Unhiding photos... ");
                    progressDialog.show();

                    File file = new File(photoPath);
                    HiddenFileLogger hiddenFileLogger = new HiddenFileLogger(FullScreenImage.this);
                    hiddenFileLogger.open();
                    // Records are keyed by the hidden file's name; a null or empty result means no
                    // record, and the photo then goes to the root of external storage.
                    String originalPath = hiddenFileLogger.getOriginalPath(file.getName());
                    if (TextUtils.isEmpty(originalPath)) {
                        path = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        // Only the folder of the recorded path is used and the file keeps its
                        // current name, e.g. a record of /sdcard/DCIM/a.jpg for hidden file x.jpg
                        // gives target /sdcard/DCIM/x.jpg.
                        path = new File(originalPath).getParent();
                    }
                    FullScreenImage.this.createDirectory(path);
                    File target = new File(path + "/" + file.getName());
                    // renameTo cannot move a file across filesystems; when it returns false the
                    // copy branch below is taken.
                    if (file.renameTo(target)) {
                        ContentValues contentValues = new ContentValues();
                        // The path and file time are inserted so the media provider lists the
                        // photo, and observers of the new URI are notified.
                        contentValues.put(MediaStore.Images.Media.DATA, target.getPath());
                        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, target.lastModified());
                        Uri uri = FullScreenImage.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        FullScreenImage.this.getContentResolver().notifyChange(uri, null);
                        hiddenFileLogger.deleteRecord(file.getName());
                    } else {
                        // rename failed: copy the file, then delete the original
                        try {
                            // An IOException here is only printed, and the photo stays hidden with
                            // its record: the MediaStore insert, log removal and source delete
                            // below run only after a whole copy.
                            FullScreenImage.this.copyFile(file, target);
                        } catch (IOException e) {
                            e.printStackTrace();
                            hiddenFileLogger.close();
                            progressDialog.dismiss();
                            return;
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, target.getPath());
                        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, target.lastModified());
                        Uri uri = FullScreenImage.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        FullScreenImage.this.getContentResolver().notifyChange(uri, null);
                        hiddenFileLogger.deleteRecord(file.getName());
                        // The hidden file is deleted only after the copy finished and the record
                        // was removed.
                        file.delete();
                    }
                    hiddenFileLogger.close();
                    // Removing the captured index shifts every later path down by one.
                    ImagePagerAdapter.this.mediaPaths.remove(position);
                    ImagePagerAdapter.this.notifyDataSetChanged();
                    // The activity finishes after the last photo, but the rest of this handler
                    // still runs on the empty list.
                    if (ImagePagerAdapter.this.mediaPaths.size() == 0) {
                        FullScreenImage.this.finish();
                    }
                    // notifyDataSetChanged alone would keep the old pages, because PagerAdapter's
                    // default getItemPosition reports every page unchanged; a fresh adapter on the
                    // same list forces every page to be rebuilt.
                    FullScreenImage.this.imageAdapter = FullScreenImage.this.new ImagePagerAdapter(FullScreenImage.this, ImagePagerAdapter.this.mediaPaths);
                    FullScreenImage.this.pager.setAdapter(FullScreenImage.this.imageAdapter);
                    // Staying at that same index shows the photo that followed the removed one.
                    FullScreenImage.this.pager.setCurrentItem(position);
                    // Raised only when the unhide reached this point, not after a failed copy.
                    EvneMexFragment.needsRefresh = true;
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            viewGroup.addView(inflate);
            return inflate;
        }
    }
}
