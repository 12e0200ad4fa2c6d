/*
 * Shows wallpaper thumbnails in a RecyclerView and marks the one whose name matches the wallpaper
 * name stored in preferences. Tapping a thumbnail opens a Yes/No dialog. Yes starts a
 * SaveWallpaperTask for that position, which shows a progress dialog, writes the name and the
 * image bitmap into preferences on a background thread, then dismisses the dialog. It then rebinds
 * every row so the marker moves to the new choice. The progressDialog field is shared between the
 * task's pre and post steps.
 */
package app.lockui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalvevel.hyperspeed.free.applock.R;

import model.WallpaperItem;

import helpers.PrefHelper;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    public Activity activity;
    public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute; stays null until the first save
     * starts.
     */
    public ProgressDialog progressDialog = null;

    public WallpaperAdapter(Activity activity, ArrayList<WallpaperItem> wallpapers) {
        this.wallpapers = wallpapers;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
        // Reads the same key that SaveWallpaperTask writes, so only the row with the saved name
        // shows the done layout; the else branch clears it on recycled holders.
        if (wallpapers.get(position).name.equals(PrefHelper.getString(activity, "wallpapaer_name"))) {
            holder.doneLayout.setVisibility(View.VISIBLE);
        } else {
            holder.doneLayout.setVisibility(View.GONE);
        }
        holder.wallpaperView.setImageDrawable(wallpapers.get(position).getDrawable());
        // Each bind makes a new listener that captures this bind's position, so the task saves the
        // entry that was shown when it was tapped.
        holder.wallpaperView.setOnClickListener(new WallpaperClickListener(this, position));
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_newwallpaper, parent, false));
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView wallpaperView, doneIcon;
        public RelativeLayout doneLayout;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.wallpaperView = (ImageView) itemView.findViewById(R.id.ivWallpaper);
            doneIcon = (ImageView) itemView.findViewById(R.id.ivDone);
            doneLayout = (RelativeLayout) itemView.findViewById(R.id.layDone);
        }
    }

    /**
     * Nothing is saved on tap; the choice is committed only when the dialog's Yes button runs
     * ConfirmClickListener.
     */
    public class WallpaperClickListener implements View.OnClickListener {

        private final WallpaperAdapter wallpaperAdapter;
        private final int position;

        public WallpaperClickListener(WallpaperAdapter wallpaperAdapter, int position) {
            this.wallpaperAdapter = wallpaperAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
            // Inflated without a parent because the dialog hosts it; its txt1 text is given the
            // font.otf asset font.
            View layout = activity.getLayoutInflater().inflate(R.layout.alert_label_editor, null);
            builder.setView(layout);
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new ConfirmClickListener(this));
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            TextView questionText = layout.findViewById(R.id.txt1);
            questionText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font.otf"));
            builder.create().show();
        }

        public class ConfirmClickListener implements DialogInterface.OnClickListener {
            private final WallpaperClickListener clickListener;

            public ConfirmClickListener(WallpaperClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position here is the enclosing WallpaperClickListener's, so the task saves
                // the tapped entry.
                clickListener.wallpaperAdapter.new SaveWallpaperTask(position).execute();
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which does the
     * preference writes off it.
     */
    public class SaveWallpaperTask extends AsyncTask<Void, String, Void> {

        public int position;

        public SaveWallpaperTask(int position) {
            this.position = position;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Any exception here, including a null dialog when onPreExecute could not create
                // one, is dropped so the list still refreshes.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
            // Rebinding all rows moves the done marker to the newly stored name.
            notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait.. It will take sometime to Applying a New Wallpaper");
                progressDialog.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        public Void doInBackground(Void... params) {
            PrefHelper.putString(activity, "wallpapaer_name", wallpapers.get(position).name);
            // The drawable must be a BitmapDrawable or the cast throws; the same bitmap is stored
            // under both background keys.
            PrefHelper.putBitmap(activity, "digit_bg", ((BitmapDrawable) wallpapers.get(position).getDrawable()).getBitmap());
            PrefHelper.putBitmap(activity, "pattern_bg", ((BitmapDrawable) wallpapers.get(position).getDrawable()).getBitmap());
            // The index is also kept, as text, only when the stored theme_type differs from this
            // app's package name; position 3 is saved as "3".
            if (!PrefHelper.getString(activity, "theme_type").equals(activity.getPackageName())) {
                PrefHelper.putString(activity, "img", position + "");
            }
            return null;
        }
    }
}
