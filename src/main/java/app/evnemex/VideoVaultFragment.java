/*
 * Shows the files of the hidden-videos directory as a grid of thumbnails, opens one in a video
 * player on tap, and moves a long-press selection back out to where each file was recorded to come
 * from. onCreateView calls initViews, which checks the storage permission and starts
 * LoadVideosTask; that task fills videoPaths off the main thread and then builds a
 * VideoGridAdapter on that same list. Each grid cell starts at most one ThumbnailTask per path and
 * caches the result in the thumbnails map. The unlock button hands the checked paths to
 * DecryptVideosTask, which calls initViews again when done. selectionMode, progressDialog,
 * videoPaths and the map are fields shared by all of these inner classes.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChooseVideos;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import storage.HiddenFileLogger;
import helpers.PrefHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

@SuppressLint("ValidFragment")
public class VideoVaultFragment extends Fragment {

    /**
     * Static, so it is shared by every instance; onResume rebuilds the views when it is true and
     * then clears it.
     */
    public static boolean needReload = false;
    /**
     * Keyed by file path; a key mapped to null means a ThumbnailTask is already running or
     * extraction failed. Keys are held weakly, so an entry may be dropped once its path string is
     * no longer referenced, for example after a reload replaces videoPaths.
     */
    public WeakHashMap<String, Bitmap> thumbnails = new WeakHashMap<String, Bitmap>();
    public Activity activity;

    /**
     * The activity is taken from this argument, then from getActivity() in onCreateView, and used
     * in place of getActivity() throughout. The system rebuilds the fragment through the
     * no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public VideoVaultFragment( Activity activity) {
        this.activity = activity;
    }

    public VideoVaultFragment() {
    }

    /**
     * Appended to on LoadVideosTask's background thread, then passed to the adapter as its backing
     * list, so this field and the adapter's items are one list.
     */
    public ArrayList<String> videoPaths;
    public ImageView noDataIcon ,addButton;
    public RelativeLayout noDataLayout;
    public TextView noDataText,noDataHint;
    public Button unlockButton;
    public GridView videoGrid;
    public VideoGridAdapter adapter;
    /**
     * Set by a long press and cleared when the last checked cell is unchecked or when initViews
     * runs again.
     */
    public boolean selectionMode = false;
    /**
     * Stays null until DecryptVideosTask.onPreExecute creates it, so code that uses it must allow
     * for null.
     */
    public ProgressDialog progressDialog = null;
    public View rootView;
    public CardView cardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Replaces whatever the constructor stored, so the constructor argument only matters
        // before the view exists.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_lockphoto, container, false);
        // initViews below already loads the list, so the flag is cleared to stop onResume from
        // loading it a second time.
        needReload = false;
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing when the view goes would stay attached to a window that is being
        // torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true at once if the permission is granted; otherwise it asks with request code 135
     * and returns false, and loading resumes in onRequestPermissionsResult.
     */
    public boolean hasWritePermission() {
        int hasWRITE_STORAGE = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWRITE_STORAGE == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 135);
        return false;
    }

    /**
     * Same check, but it asks with request code 126, so a grant continues the import instead of
     * the load.
     */
    public boolean hasWritePermissionForImport() {
        int hasWRITE_STORAGE = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWRITE_STORAGE == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 126);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        case 126:
            // Exactly one result is expected, for the one permission requested; a denial or an
            // empty result does nothing.
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Opens the chooser the add button would have opened, but without the
            // afterStartActivity call the button makes.
            activity.startActivityForResult(new Intent(activity, ChooseVideos.class), 13);
            return;
        case 135:
            // The views already exist at this point, so the load can fill them.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadVideosTask().execute();
            }
            break;
        }
    }

    /**
     * Returns early if the directory exists; mkdirs also creates missing parents. A failure is
     * only printed and the caller goes on, and its renameTo then fails and the file is skipped.
     */
    public void createDirectory(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return;
        }
        try {
            boolean created = file.mkdirs();
            if (created) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a MICRO_KIND frame, then scales and crops it to 80x80 and recycles the frame. If no
     * frame can be read, the result is null, the compress call throws and is caught, and null is
     * returned.
     */
    public Bitmap createThumbnail(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.extractThumbnail(
                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND), 80, 80,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, new ByteArrayOutputStream());
        } catch (Exception e) {
           try {
               e.printStackTrace();
           }catch (Exception e1){
               e1.printStackTrace();
           }
        }
        return bitmap;
    }

    public void initViews() {
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("Video Vault");
        noDataLayout = rootView.findViewById(R.id.lay_nodata);
        noDataIcon = rootView.findViewById(R.id.ivnodData);
        noDataText = rootView.findViewById(R.id.tvnodata);
        noDataHint = rootView.findViewById(R.id.tvnodata1);
        addButton = rootView.findViewById(R.id.addImageButton);
        cardView = rootView.findViewById(R.id.cardview);
        unlockButton = rootView.findViewById(R.id.unlockImagebutton);
        videoGrid = rootView.findViewById(R.id.gridview);
        // A fresh list on every call keeps a reload from appending the same paths twice, and
        // selection mode ends with the old adapter's selection.
        videoPaths = new ArrayList<String>();
        selectionMode = false;

        // Puts the buttons back into the idle state, where nothing is selected.
        unlockButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        noDataText.setText("Protect your private videos");
        noDataHint.setText("Press + to add some videos");

        // Without the permission, loading starts only after the user grants it, through request
        // code 135.
        if (hasWritePermission()) {
            new LoadVideosTask().execute();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasWritePermissionForImport()) {
                    activity.startActivityForResult(new Intent(activity, ChooseVideos.class), 13);
                    ((SlidingActivity) getActivity()).afterStartActivity();
                }
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Checked paths are collected in grid position order.
                    ArrayList<String> selectedPaths = adapter.getCheckedItems();
                    if (selectedPaths.size() > 0) {
                        new DecryptVideosTask(selectedPaths).execute();
                    } else {
                        Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive count stored under "videos_count" shows a notice; pressing OK sets it back to
        // 0 so the notice does not return on the next resume.
        if (PrefHelper.getInt(activity, "videos_count") > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.app_name));
            builder.setMessage("Please move  " + PrefHelper.getInt(activity, "videos_count") + " videos to internal storage.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefHelper.putInt(activity, "videos_count", 0);
                    dialog.dismiss();
                }
            }).show();
        }
        // Another component can set the static flag, and the list is then rebuilt here.
        if (needReload) {
            initViews();
            needReload = false;
        }
    }

    /**
     * Stored as the tag of each inflated cell, so a recycled cell reuses its child views instead
     * of looking them up again.
     */
    public static class VideoItemHolder {
        public ImageView thumb;
        public ImageButton checkBox;
        public ImageView overlay;
    }

    /**
     * Moves each path into the parent folder of the original path recorded for its file name, or
     * into the external storage root if no record exists. For example, hidden "clip.mp4" recorded
     * as "/sdcard/DCIM/a/clip.mp4" is moved to "/sdcard/DCIM/a/clip.mp4", keeping its current file
     * name.
     */
    public class DecryptVideosTask extends AsyncTask<Void, String, Void> {
        public ArrayList<String> paths;

        public DecryptVideosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public Void doInBackground(Void... params) {
            // total counts every selected path, but count grows only on a successful move, so the
            // last progress text can read "2/3" when one move fails.
            int total = paths.size();
            int count = 0;
            HiddenFileLogger decryptedFileLogger = new HiddenFileLogger(activity);
            decryptedFileLogger.open();
            for (int i = 0; i < paths.size(); i++) {
                File f = new File(paths.get(i));
                // Records are looked up by bare file name, so two hidden files with the same name
                // share one record.
                String originalPath = decryptedFileLogger.getOriginalPath(f.getName());
                String originalDir = "";
                if (TextUtils.isEmpty(originalPath)) {
                    originalDir = Environment.getExternalStorageDirectory().getPath();
                } else {
                    File originalFile = new File(originalPath);
                    originalDir = originalFile.getParent();
                }
                String destinationFile = originalDir + "/" + f.getName();
                createDirectory(originalDir);
                File oldFile = new File(f.getPath());
                File newFile = new File(destinationFile);
                // renameTo can only move a file within one filesystem; on failure the file and its
                // record both stay, and the file still appears after the reload.
                boolean moved = oldFile.renameTo(newFile);
                if (moved) {
                    // Registers the file at its new path with MediaStore so gallery apps list it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, newFile.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, newFile.lastModified());
                    Uri uri = activity.getContentResolver().insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    activity.getContentResolver().notifyChange(uri, null);
                    count++;
                    publishProgress(count+"/"+total);
                    // The record is deleted only after a successful move, so a failed move can be
                    // retried later.
                    decryptedFileLogger.deleteRecord(f.getName());
                }
            }
            decryptedFileLogger.close();
            // After the loop, asks for a media scan of the external storage root; SDK_INT picks
            // which broadcast is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Wrapped in try because progressDialog is null if onPreExecute could not create
                // it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // the dialog may never have been created
            }
            // Rebuilds the grid from the directory contents, which also clears the selection and
            // returns the buttons to idle.
            initViews();
            Toast.makeText(activity, "Videos Decryption Done", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Produces text such as "2/3 Decrypted Videos... ".
            progressDialog.setMessage(values[0]+" Decrypted Videos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Decrypt Videos... ");
                progressDialog.show();
            } catch (Exception e) {
                // the dialog cannot be shown without a valid window
            }
        }
    }

    /**
     * items is the same list handed to the superclass. checkedItems is keyed by position, so it is
     * only valid for the list it was built with, and each load creates a new adapter.
     */
    public class VideoGridAdapter extends ArrayAdapter<String> {

        public LayoutInflater inflater;
        public ArrayList<String> items = new ArrayList<String>();
        public SparseBooleanArray checkedItems = new SparseBooleanArray();
        public Context context;

        public VideoGridAdapter(Context context, int textViewResourceId,
                                ArrayList<String> paths) {
            super(context, textViewResourceId, paths);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = paths;
        }

        /**
         * Counts only positions below items.size() whose flag is true.
         */
        public Integer getCheckedCount() {
            Integer count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (checkedItems.get(i)) {
                    count++;
                }
            }
            return count;
        }

        public ArrayList<String> getCheckedItems() {
            ArrayList<String> checkedItemsList = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                if (checkedItems.get(i)) {
                    checkedItemsList.add(items.get(i));
                }
            }
            return checkedItemsList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since paths carry no numeric id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VideoItemHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied.
                convertView = inflater.inflate(R.layout.imagegrid, null);
                holder = new VideoItemHolder();
                holder.thumb = (ImageView) convertView.findViewById(R.id.picture);
                holder.checkBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.overlay = (ImageView) convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (VideoItemHolder) convertView.getTag();
            }

            // A recycled cell may show an earlier position's state, so the checked look is set
            // again on every bind.
            if (checkedItems.get(position)) {
                holder.checkBox
                        .setBackgroundResource(R.drawable.iv_check_selected);
                holder.overlay.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.checkBox.setBackgroundResource(0);
                holder.overlay.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }            

            String path = (String) items.get(position);
            // The tag tells a thumbnail task finishing late whether the cell still shows its video.
            holder.thumb.setTag(path);
            // a null entry marks a thumbnail that is still being created
            try {
                // A pending or failed entry maps to null, so setImageBitmap(null) clears any old
                // image a recycled cell still shows.
                if (thumbnails.containsKey(path)) {            	
                    holder.thumb.setImageBitmap(thumbnails.get(path));
                } else {
                    // Both this call and onPostExecute run on the main thread, so the null marker
                    // below is always in place before the task's result replaces it.
                    new ThumbnailTask(holder.thumb).execute(path);
                    thumbnails.put(path, null);
                }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }

            // The listener is set again on each bind so that it captures the current position
            // rather than the position of the recycled cell.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        boolean checked = checkedItems.get(position);
                        ImageButton selectedButton = (ImageButton) view
                                .findViewById(R.id.rememberMeCheckBox);
                        ImageView overlay = view
                                .findViewById(R.id.picture1);
                        if (checked) {
                            selectedButton.setBackgroundResource(0);
                            overlay.setBackgroundColor(getResources().getColor(
                                    android.R.color.transparent));
                        }

                        if (!checked) {
                            selectedButton
                                    .setBackgroundResource(R.drawable.iv_check_selected);
                            overlay.setBackgroundColor(Color
                                    .parseColor("#55000000"));
                        }
                        // The flag is flipped after the view has been updated, so the counts below
                        // see the new state.
                        checkedItems.put(position, !checked);
                        // Unchecking the last cell leaves selection mode, so the next tap opens a
                        // video again.
                        if (getCheckedCount() == 0) {
                            selectionMode = false;
                        }
                        if (getCheckedCount() > 0) {
                            addButton.setVisibility(View.GONE);
                            unlockButton.setVisibility(View.VISIBLE);
                        } else {
                            unlockButton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The authority is the package name plus ".provider"; getUriForFile throws
                        // if no provider with that authority covers the file.
                        Uri uri = FileProvider.getUriForFile(
                                activity,
                                activity.getApplicationContext()
                                        .getPackageName() + ".provider",
                                new File(items.get(position)));

                        Intent videoIntent = new Intent(Intent.ACTION_VIEW, uri);
                        videoIntent.setDataAndType(uri,"video/*");
                        // Without this grant, the receiving player could not read the content URI.
                        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(videoIntent);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Selection mode is turned on first so the simulated click toggles this item
                    // instead of opening it. The press is consumed, so the release does not click
                    // it again.
                    selectionMode = true;
                    // performClick goes through the click listener above, which now takes the
                    // selection branch.
                    view.performClick();            	
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Loads one thumbnail off the main thread for the image view it was created with, which may be
     * a recycled cell by the time it finishes.
     */
    public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        public String path;
        public ImageView target;

        public ThumbnailTask(ImageView target) {
            this.target = target;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // Kept so onPostExecute can store the result under this path and compare it with the
            // view's tag.
            path = params[0];
            return createThumbnail(params[0]);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // This runs on the main thread, as getView does, and replaces the null marker with the
            // result, which is itself null when extraction failed.
            thumbnails.put(path, result);
            if (isCancelled())
                result = null;
            // A failed extraction, or a cell reused for another video, leaves the image view as
            // it was.
            if (target != null && result != null && path.equals(target.getTag())) {
                target.setImageBitmap(result);
            }
        }
    }

    /**
     * Lists the hidden-videos directory in the background and shows either the grid or the
     * empty-state layout.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            String targetPath = ChooseVideos.hiddenVideosPath;
            File targetDirectory = new File(targetPath);
            // listFiles returns null when the directory is missing or cannot be read, which is
            // treated as an empty vault.
            File[] files = targetDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Every entry is added, subdirectories included, in the order listFiles
                    // returns them.
                    videoPaths.add(file.getPath());
                    Log.d("333", file.getPath());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty list leaves adapter as it was, and the empty-state layout is shown instead
            // of the grid.
            if (videoPaths.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                // A new adapter starts with no checked cells, which matches selectionMode having
                // been reset in initViews.
                adapter = new VideoGridAdapter(activity,R.layout.imagegrid, videoPaths);
                videoGrid.setAdapter(adapter);
            } else {
                cardView.setVisibility(View.GONE);
                videoGrid.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataIcon.setBackgroundResource(R.drawable.ic_security);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
