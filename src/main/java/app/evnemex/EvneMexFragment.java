/*
 * Shows the files in the hidden photo folder as a selectable grid and moves chosen ones back out
 * to shared storage. initViews binds the views, resets the path list and, once storage write
 * permission is held, starts LoadPhotosTask, which lists the folder in the background and then
 * builds PhotoGridAdapter over the shared photoPaths list. When permission is missing,
 * onRequestPermissionsResult starts the load or the picker after the grant. Tapping a cell opens a
 * full-screen viewer, while a long press switches the grid into selection mode, where the unlock
 * button starts DecryptPhotosTask on the selected paths. That task moves each file to its recorded
 * folder, adds it to the media store, drops its record and then calls initViews to reload the
 * grid.
 */
package app.evnemex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChoosePhotos;
import dalvevel.hyperspeed.free.applock.activity.FullScreenImage;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import storage.HiddenFileLogger;
import helpers.PrefHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The lint check for fragments with a constructor taking arguments is suppressed, because the host
 * Activity can be passed in directly. The system rebuilds the fragment through the no-argument
 * constructor, so onCreateView takes the activity the fragment is attached to.
 */
@SuppressLint("ValidFragment")
public class EvneMexFragment extends Fragment {

    /**
     * This is static, so any code can set it to make the next onStart call rebuild the views.
     * onCreateView clears it because a fresh view is built anyway.
     */
    public static boolean needsRefresh;
    public GridView gridView;
    public View rootView;
    public Activity mActivity;
    public RelativeLayout noDataLayout;
    public RelativeLayout contentLayout;
    public ImageView addButton;
    public Button unlockButton;
    public CardView cardView;
    public PhotoGridAdapter adapter;
    /**
     * Filled by LoadPhotosTask on a background thread and then handed to the adapter, which keeps
     * this same list object, so positions in the adapter's selection map are indexes into this
     * list.
     */
    public ArrayList<String> photoPaths;
    /**
     * True while taps toggle selection instead of opening the viewer; a long press sets it, and it
     * is cleared when the last selected cell is deselected or when initViews runs.
     */
    public boolean selectionMode = false;
    /**
     * Created in DecryptPhotosTask.onPreExecute and stays null until the first restore runs.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Stores the activity at once, though onCreateView replaces it with getActivity() whenever a
     * view is built.
     */
    public EvneMexFragment(Activity a) {
        mActivity = a;
    }

    public EvneMexFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_lockphoto,
                container, false);
        needsRefresh = false;
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns true only when write permission is already granted; otherwise it asks for it under
     * request code 135 and returns false, so the load waits for onRequestPermissionsResult.
     */
    public boolean requestStoragePermissionForLoad() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // WE have permission
            return true;
        } else {
            // We do not have permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 135);
        }
        return false;
    }

    /**
     * Same check as the load variant, but the request goes out under code 126, so a later grant
     * opens the photo chooser instead of loading.
     */
    public boolean requestStoragePermissionForPick() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // WE have permission
            return true;
        } else {
            // We do not have permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 126);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each request code runs the action that was waiting on the grant; a denial, or a result
        // without exactly one entry, does nothing and leaves the grid as it was.
        switch (requestCode) {
            case 135:
                // yes this corresponds to storage load permission
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // we have permission,
                    // now load
                    new LoadPhotosTask().execute();
                }
                break;
            case 126:
                // yes this is storage pick permission
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // we have permission, show album chooser
                    Intent iGallery = new Intent(mActivity,
                            ChoosePhotos.class);
                    // Started on the activity with request code 12, so the result goes to the
                    // activity's onActivityResult, not to this fragment's.
                    mActivity.startActivityForResult(iGallery, 12);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Copies src into dst in 1024-byte chunks, overwriting dst, and returns true both after a copy
     * and when the two paths are equal, in which case nothing is touched; read or write errors
     * propagate as IOException after both streams are closed.
     */
    public final boolean copyFile(File src, File dst) throws IOException {
        // Comparing absolute paths keeps a file from being opened for writing onto itself, which
        // would truncate it before it could be read.
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            InputStream inStream = new FileInputStream(src);
            OutputStream outStream = new FileOutputStream(dst);
            try {
                int size = 1024;
                byte[] buffer = new byte[size];

                int noOfBytesRead;
                while ((noOfBytesRead = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, noOfBytesRead);
                }
            } finally {
                inStream.close();
                outStream.close();
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Creates path along with any missing parents; an existing directory is left alone, and a
     * failed mkdirs only prints a message because the method returns nothing.
     */
    public void createDirectory(String path) {

        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            Log.e("is directory", "true");
        } else {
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
    public void onStart() {
        super.onStart();
        Log.e("onstart", "true");
        // A positive photo_count stays in preferences until OK is tapped, so the prompt reappears
        // on every onStart call until then.
        if (PrefHelper.getInt(mActivity, "photo_count") > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    mActivity);
            builder.setTitle(mActivity.getResources().getString(
                    R.string.app_name));
            builder.setMessage(
                    "Please move" + PrefHelper.getInt(mActivity, "photo_count") + "  photos to internal storage.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    PrefHelper.putInt(mActivity, "photo_count",
                                            0);
                                    dialog.dismiss();
                                }
                            }).show();

        }

        // Lets other code set needsRefresh while this fragment is off screen and have the grid
        // rebuilt the next time it starts.
        if (needsRefresh) {
            initViews();
            needsRefresh = false;
        }

    }

    /**
     * Rebinds every view and starts from a new, empty photoPaths list, out of selection mode.
     * Calling it again after decrypting or on refresh reloads from disk instead of appending
     * duplicates.
     */
    public void initViews() {
        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("Photo Vault");

        // Lookups run on every call so the fields follow whichever rootView onCreateView last
        // inflated.
        noDataLayout = (RelativeLayout) rootView
                .findViewById(R.id.lay_nodata);
        contentLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout);
        addButton = (ImageView) rootView
                .findViewById(R.id.addImageButton);

        unlockButton = (Button) rootView
                .findViewById(R.id.unlockImagebutton);
        gridView = (GridView) rootView
                .findViewById(R.id.gridview);
        cardView = (CardView) rootView
                .findViewById(R.id.cardview);

        photoPaths = new ArrayList<String>();
        selectionMode = false;
        unlockButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);


        // Without permission nothing loads here; the grant callback starts LoadPhotosTask later,
        // and until then the list stays empty and the views keep their current visibility.
        if (requestStoragePermissionForLoad())
            new LoadPhotosTask().execute();


        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the chooser on the activity with request code 12 and then tells the host
                // through afterStartActivity; the cast requires the host to be a SlidingActivity.
                if (requestStoragePermissionForPick()) {
                    Intent iGallery = new Intent(mActivity,
                            ChoosePhotos.class);
                    mActivity.startActivityForResult(iGallery, 12);
                    ((SlidingActivity) getActivity()).afterStartActivity();
                }
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // adapter stays null until a load finds at least one photo, so this guard covers
                // taps before any grid has been built.
                if (adapter != null) {
                    ArrayList<String> selectedPhotos = adapter
                            .getSelectedPaths();

                    if (selectedPhotos.size() > 0)
                        // only if some non zero elements are selected ...
                        new DecryptPhotosTask(selectedPhotos).execute();
                    else
                        Toast.makeText(mActivity, "Select at least one photo",
                                Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    /**
     * Moves each given hidden file back out to shared storage on a background thread, shows
     * "done/total" progress in the dialog, and reloads the grid when finished.
     */
    public class DecryptPhotosTask extends AsyncTask<Void, String, Void> {
        /**
         * Absolute paths taken from the adapter's selection at the moment the unlock button was
         * tapped.
         */
        public ArrayList<String> paths;

        public DecryptPhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public Void doInBackground(Void... params) {
            int total = paths.size();

            int count = 0;
            // The logger maps a hidden file's name to the path it had before hiding; it stays open
            // for the whole loop and is closed once after it.
            HiddenFileLogger sdcardLog = new HiddenFileLogger(mActivity);
            sdcardLog.open();
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                Log.e("old path", "" + paths.get(i));


                // Lookup is by bare file name, so the record key is the name the file has inside
                // the hidden folder.
                String path = sdcardLog.getOriginalPath(file.getName());
                Log.e("orgPath", "" + path);
                String new_path = "";

                String parentDir;

                // An empty or missing record sends the file to the root of external storage;
                // otherwise it returns to its old folder. Example: a record of /sdcard/DCIM/a.jpg
                // for hidden a.jpg gives parentDir /sdcard/DCIM and target /sdcard/DCIM/a.jpg.
                if (TextUtils.isEmpty(path)) {
                    // for directly moved images
                    parentDir = Environment.getExternalStorageDirectory()
                            .getPath();

                } else {
                    // for images moved from app
                    parentDir = (new File(path)).getParent();
                }

                Log.e("parentDir", "" + parentDir);
                // making this directory if it does not exist
                createDirectory(parentDir);

                // The target keeps the hidden file's own name, not the file name stored in the
                // record.
                new_path = parentDir + "/" + file.getName();
                File target = new File(new_path);

                // When renameTo fails, the file is copied and then the source is deleted. If the
                // copy throws, the partial copy is deleted, the file stays hidden, its record is
                // kept and count is not advanced.
                if (file.renameTo(target)) {
                    {
                        // Inserting a media store row with DATA and DATE_TAKEN lets galleries list
                        // the restored file without waiting for a scan.
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA,
                                target.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN,
                                target.lastModified());

                        Uri uri = mActivity
                                .getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);

                        mActivity.getContentResolver().notifyChange(uri, null);

                        // showing progress,
                        count++;
                        // Progress counts only files that actually moved; with three files where
                        // the second fails, the dialog shows 1/3 and then 2/3.
                        publishProgress("" + count + "/" + total);

                        // The record is removed only after the move succeeds, so a file that stays
                        // hidden keeps its original path for a later attempt.
                        sdcardLog.deleteRecord(file.getName());
                    }
                } else {
                    try {
                        // Reached when renameTo fails; the copy overwrites any file already at the
                        // target path.
                        copyFile(file, target);
                        {

                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA,
                                    target.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN,
                                    target.lastModified());

                            Uri uri = mActivity
                                    .getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                            mActivity.getContentResolver().notifyChange(uri,
                                    null);

                            // showing progress,
                            count++;
                            publishProgress("" + count + "/" + total);

                            sdcardLog.deleteRecord(file.getName());
                            // The hidden source is deleted only after the copy, the media row and
                            // the record removal have all completed.
                            file.delete();
                        }
                    } catch (IOException e) {
                        target.delete();
                        e.printStackTrace();
                    }
                }
            }
            sdcardLog.close();
            // From KitKat on, a scan request for the storage root is broadcast; older versions get
            // a media-mounted broadcast for the same root, which also makes the media scanner run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://"
                        + Environment.getExternalStorageDirectory());
                intent.setData(contentUri);
                mActivity.sendBroadcast(intent);
            } else {
                // send broadcast to start mediascannerservice
                mActivity
                        .sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED, Uri
                                .parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // If onPreExecute could not create the dialog, progressDialog may be null, and the
                // empty catch keeps that from stopping the reload below.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            } catch (Exception e) {
            }

            initViews();
            Toast.makeText(mActivity, "Photos Decryption Done",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgressUpdate(String... pro) {
            super.onProgressUpdate(pro);
            // Runs on the main thread as each publishProgress arrives, for example showing "2/5
            // Decrypt Photos... ".
            progressDialog.setMessage("" + pro[0] + " Decrypt Photos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                // onDestroyView also dismisses this dialog if it is still showing.
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("Decrypt Photos... ");
                progressDialog.show();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Grid adapter over the fragment's path list; it tracks which positions are selected, draws a
     * check mark and a dark overlay on them, and loads thumbnails with Glide from the file paths.
     */
    public class PhotoGridAdapter extends ArrayAdapter<String> {
        /**
         * Keyed by list position, and positions never put read as false; entries are only set to
         * false, never removed, so counts scan the list rather than use the map size.
         */
        public SparseBooleanArray selection = new SparseBooleanArray();
        public Context context;
        public LayoutInflater inflater;
        /**
         * Replaced in the constructor by the caller's list, which is the fragment's photoPaths
         * object.
         */
        public ArrayList<String> paths = new ArrayList<String>();

        public PhotoGridAdapter(Context context, int textViewResourceId,
                                ArrayList<String> paths) {
            super(context, textViewResourceId, paths);
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.paths = paths;
        }

        /**
         * Counts selected positions from 0 to paths.size() - 1; with selection {0:true, 2:false,
         * 3:true} over four paths it returns 2.
         */
        public Integer getSelectedCount() {
            Integer count = 0;
            for (int i = 0; i < paths.size(); i++) {
                if (selection.get(i))
                    count++;
            }
            return count;
        }

        /**
         * Returns the selected paths in list order as a new list, separate from paths itself.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> res = new ArrayList<String>();

            for (int i = 0; i < paths.size(); i++) {
                if (selection.get(i))
                    res.add(paths.get(i));
            }

            return res;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        /**
         * Ids are plain positions, so an id changes whenever the list order changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PhotoViewHolder holder;
            // Recycled cells reuse the holder stored in their tag, so every child below is reset
            // for the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imagegrid, null);
                holder = new PhotoViewHolder();
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.picture);
                holder.checkButton = (ImageButton) convertView
                        .findViewById(R.id.rememberMeCheckBox);
                holder.selectionOverlay = (ImageView) convertView
                        .findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            // Both branches set the check and the overlay, because a recycled cell may still show
            // the previous position's state.
            if (selection.get(position)) {
                holder.checkButton.setBackgroundResource(R.drawable.iv_check_selected);
                holder.selectionOverlay.setBackgroundColor(Color
                        .parseColor("#55000000"));
            } else {
                holder.checkButton.setBackgroundResource(0);
                holder.selectionOverlay.setBackgroundColor(getResources()
                        .getColor(android.R.color.transparent));
            }
            try {
                // Glide gets a file URI built from the absolute path and caches on disk, showing
                // the placeholder until decoding finishes; loading into the same ImageView
                // replaces any request left from the cell's previous position.
                RequestBuilder<Drawable> request = Glide
                        .with(context).load(
                                "file://" + paths.get(position));
                request.apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.iv_photo_back));
                request.into(holder.thumbnail);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is attached on each bind so it captures the current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap flips this position's state and repaints only the
                    // tapped cell; otherwise it opens the full-screen viewer.
                    if (getOuter().selectionMode) {
                        boolean selected = selection.get(position);

                        ImageButton btn = (ImageButton) v
                                .findViewById(R.id.rememberMeCheckBox);
                        ImageView overlay = (ImageView) v
                                .findViewById(R.id.picture1);
                        // Both ifs read the state captured before the toggle, so exactly one of
                        // them runs.
                        if (selected) {
                            btn.setBackgroundResource(0);
                            overlay.setBackgroundColor(getResources()
                                    .getColor(
                                            android.R.color.transparent));
                        }

                        if (!selected) {
                            btn.setBackgroundResource(R.drawable.iv_check_selected);
                            overlay.setBackgroundColor(Color
                                    .parseColor("#55000000"));
                        }
                        // toggle current
                        selection.put(position, !selected);

                        // Deselecting the last cell ends selection mode, so the next tap opens the
                        // viewer again.
                        if (getSelectedCount() == 0)
                            getOuter().selectionMode = false;

                        // The add and unlock buttons swap places, so unlock is offered only while
                        // something is selected.
                        if (getSelectedCount() > 0) {

                            addButton.setVisibility(View.GONE);
                            unlockButton.setVisibility(View.VISIBLE);


                        } else {
                            unlockButton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);

                        }

                    } else {

                        // full screen image
                        Intent intent = new Intent(context, FullScreenImage.class);
                        // The viewer receives the whole path list and the tapped index, and its
                        // result comes back to this fragment under request code 1.
                        intent.putExtra("MediaObjects", paths);
                        intent.putExtra("Position", position);
                        startActivityForResult(intent, 1);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press enters selection mode and reuses the click handler to select
                    // the pressed item. It is consumed, so the release does not click it again.
                    getOuter().selectionMode = true;
                    v.performClick();

                    return true;
                }
            });
            return convertView;
        }

        /**
         * Gives the listeners the enclosing fragment so they can read and change its
         * selectionMode.
         */
        final EvneMexFragment getOuter() {
            return EvneMexFragment.this;
        }
    }

    /**
     * Holds one cell's child views so a recycled cell skips the findViewById calls.
     */
    public static class PhotoViewHolder {
        public ImageView thumbnail;
        public ImageButton checkButton;
        public ImageView selectionOverlay;
    }

    /**
     * Lists the hidden folder off the main thread, then shows either the grid or the empty layout.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {

            // listFiles returns null when the folder is missing or cannot be read, and that is
            // treated like an empty folder.
            File lockedDir = new File(ChoosePhotos.HIDDEN_DIR);
            File[] lockedPhotos = lockedDir.listFiles();
            if (lockedPhotos != null) {
                for (File f : lockedPhotos) {
                    // Every entry is added with no filter on type, appended to the list that
                    // initViews last replaced, so a load that follows initViews starts from empty.
                    photoPaths.add(f.getPath());

                    Log.d("333", f.getPath());

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no files, the grid and card are hidden and the empty layout is shown; otherwise
            // a new adapter is built over photoPaths, which drops any earlier selection.
            if (photoPaths.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);

                adapter = new PhotoGridAdapter(mActivity,
                        R.layout.imagegrid, photoPaths);
                gridView.setAdapter(adapter);

            } else {
                cardView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

}
