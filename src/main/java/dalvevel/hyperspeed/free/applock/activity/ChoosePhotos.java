/*
 * Lists every image in the MediaStore as a selectable thumbnail grid and moves the chosen files
 * into a hidden folder on external storage. onCreate queries mediaUri into photoPaths, which
 * PhotoGridAdapter shares and tracks selection over by position. The lock button collects the
 * selected paths and starts EncryptPhotosTask, after a one-time confirmation dialog. The task
 * renames or copies each file into hiddenDir, removes its MediaStore row and logs it, then asks
 * for a media rescan and closes the screen with RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;

import helpers.PrefHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.evnemex.EvneMexFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import pl.droidsonroids.gif.GifImageView;

public class ChoosePhotos extends BaseSplashActivity {
	ArrayList<String> thumb_color = new ArrayList<String>();
	public PhotoGridAdapter photoAdapter;
	public GridView gridView;
	public Button lockButton;
	public Toolbar toolbar;
	public int photoCount = 0;
	public ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Ends with a slash so that a bare file name can be appended directly, as the task does with
	 * hiddenDir + file.getName().
	 */
	public static final String HIDDEN_DIR = Environment.getExternalStorageDirectory() + "/.PixnArt12/.Photos/";
	public ProgressDialog progressDialog = null;
	// What ChooseVideos changes to pick and hide videos with this same screen.
	public String hiddenDir = HIDDEN_DIR;
	/**
	 * The same URI serves both the listing query and the row deletes, so switching it changes what
	 * is shown and what is removed together.
	 */
	public Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Preference key under which photoCount is stored after each file moved by copying.
	 */
	public String countKey = "photo_count";

	public class ImageViewHolder {
		public ImageButton selectButton;
		public ImageView thumbnail, selectOverlay;
	}

	public class PhotoGridAdapter extends ArrayAdapter<String> {
		public Context context;
		public LayoutInflater inflater;
		public ArrayList<String> photoPaths = new ArrayList<String>();

		/**
		 * Keyed by grid position, not by path, so it stays valid only while photoPaths keeps its
		 * order; positions never touched read as false.
		 */
		public SparseBooleanArray selectedItems;

		public PhotoGridAdapter(Context context, int layoutResourceId,
				ArrayList<String> photoPaths) {
			super(context, layoutResourceId, photoPaths);
			this.context = context;
			this.photoPaths = photoPaths;

			selectedItems = new SparseBooleanArray();
			inflater = LayoutInflater.from(this.context);
		}

		/**
		 * Walks every position rather than the sparse array's keys, because deselecting stores
		 * false instead of removing the entry.
		 */
		public Integer countSelected() {
			Integer selected = 0;
			for (int i = 0; i < photoPaths.size(); i++) {
				if (selectedItems.get(i))
					selected++;
			}
			return selected;
		}

		/**
		 * Returns paths in grid order, newest first as loaded, whatever order the user tapped them
		 * in.
		 */
		public ArrayList<String> getSelectedPaths() {
			ArrayList<String> selectedPaths = new ArrayList<String>();
			for (int i = 0; i < photoPaths.size(); i++) {
				if (selectedItems.get(i))
					selectedPaths.add(photoPaths.get(i));
			}
			return selectedPaths;
		}

		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			ImageViewHolder holder = null;
			if (rowView == null) {
				// Get new view from layout
				rowView = inflater.inflate(R.layout.imagegrid, null);

				// Cache view fields into the holder
				holder = new ImageViewHolder();
				holder.thumbnail = (ImageView) rowView
						.findViewById(R.id.picture);
				holder.selectButton = (ImageButton) rowView
						.findViewById(R.id.rememberMeCheckBox);
				holder.selectOverlay = (ImageView) rowView
						.findViewById(R.id.picture1);

				// Associate the holder with the view for later lookup
				rowView.setTag(holder);
			} else {
				// View is being recycled, retrieve the viewHolder object
				// from the tag
				holder = (ImageViewHolder) rowView.getTag();
			}

			// Recycled views still carry the last row's look, so both branches reset the checkmark
			// and overlay from selectedItems every time.
			if (selectedItems.get(position)) {
				holder.selectButton
						.setBackgroundResource(R.drawable.iv_check_selected);
				holder.selectOverlay.setBackgroundColor(Color
						.parseColor("#55000000"));
			} else {
				holder.selectButton.setBackgroundResource(0);
				holder.selectOverlay.setBackgroundColor(getResources()
						.getColor(android.R.color.transparent));
			}
			try
			{
				// Load the thumbnail from the file, with a placeholder
				RequestBuilder<Drawable> request = Glide.with(context).load("file://" + photoPaths.get(position));
				request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_photo_back));
				request.into(holder.thumbnail);
			}catch (Exception e)
			{
				e.printStackTrace();

			}

			// A new listener is set on every bind, so it captures the current position and the
			// recycled view never toggles its old row.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final boolean isChecked = selectedItems.get(position);
					ImageButton btnSelect = (ImageButton) v
							.findViewById(R.id.rememberMeCheckBox);
					ImageView selectOverlay = (ImageView) v
							.findViewById(R.id.picture1);

					if (isChecked == true) {
						// Deselect
						btnSelect.setBackgroundResource(0);

						selectOverlay
								.setBackgroundColor(getResources()
										.getColor(android.R.color.transparent));
					}

					if (isChecked == false) {
						// Select
						btnSelect
								.setBackgroundResource(R.drawable.iv_check_selected);
						selectOverlay.setBackgroundColor(Color
								.parseColor("#55000000"));
					}
					// The view is updated before the state flips, so isChecked still holds the old
					// value here; after the flip the button reads hide while at least one item is
					// selected.
					selectedItems.put(position, !isChecked);
					if (countSelected() > 0) {
						lockButton.setText(R.string.hide);
					} else {
						((ChoosePhotos) context).lockButton
								.setText(R.string.unhide);
					}

				}
			});
			return rowView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosefolder);

        GifImageView gifButton = findViewById(R.id.iv_ql);
        gifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifButtonClick();
            }
        });

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		FrameLayout admobview = (FrameLayout) findViewById(R.id.adMobView);
		loadBannerAd(admobview, adLayout);

		LinearLayout adLayout1 = (LinearLayout)findViewById(R.id.adLayout1);
		FrameLayout admobview1 = (FrameLayout) findViewById(R.id.adMobView1);
		loadSecondBannerAd(admobview1, adLayout1);


		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationIcon(R.drawable.cancel);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setTitle(getString(R.string.photo_text));
			((TextView) toolbar.getChildAt(0)).setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lockButton = (Button) findViewById(R.id.lockImagebutton);
		gridView = (GridView) findViewById(R.id.gridview);

		// Must run before the adapter is built, since the adapter holds this same list and shows
		// whatever it contains at that point.
		loadPhotoPaths();

		photoAdapter = new PhotoGridAdapter(this, R.layout.imagegrid,
				photoPaths);
		gridView.setAdapter(photoAdapter);

		lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoAdapter != null) {
					ArrayList<String> selectedPhotos = photoAdapter
							.getSelectedPaths();
					if (selectedPhotos.size() > 0) {
						// The flag is written as soon as the dialog is shown, not when OK is
						// tapped, so every later press goes straight to the task even if the
						// dialog was dismissed.
						if (PrefHelper.getString(getApplicationContext(),
								"photo_hide").equals("")) {
							showHideConfirmDialogFor(selectedPhotos);
							PrefHelper.putString(getApplicationContext(), 
									"photo_hide" ,"1");
						} else {
							// The folder is created first because the task's rename and copy both
							// need the destination directory to exist.
							ensureHiddenDirectory();
							(new EncryptPhotosTask(selectedPhotos)).execute();
						}
					} else {
						Toast.makeText(ChoosePhotos.this,
								"Select at least one photo", Toast.LENGTH_LONG).show();
					}
				}

			}
		});
	}

	/**
	 * Only the OK view is wired; closing the dialog any other way starts nothing.
	 */
	private void showHideConfirmDialogFor(final ArrayList<String> selectedPhotos) {
		final Dialog dialog = new Dialog(ChoosePhotos.this);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		dialog.setContentView(R.layout.dailogue_hidden);

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOK);

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ensureHiddenDirectory();
				(new EncryptPhotosTask(selectedPhotos)).execute();
			}
		});
		dialog.show();
	}

	boolean copyPhotoFile(File scrFile, File desFile) throws IOException {
		return copyFileContents(scrFile, desFile);
	}

	private boolean copyFileContents(File scrFile, File desFile) throws IOException {
		// Opening an output stream on the source itself would truncate it before any byte is read,
		// so identical paths return true without copying.
		if (!scrFile.getAbsolutePath().toString()
				.equals(desFile.getAbsolutePath().toString())) {

			// Both streams are closed on the way out, also when a read or write throws.
			try (InputStream in = new FileInputStream(scrFile);
				 OutputStream out = new FileOutputStream(desFile)) {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			// Returns true whenever no exception escapes; a failed read or write reaches the
			// caller as an IOException.
			return true;
		} else
			return true;
	}

	public void ensureHiddenDirectory() {
		File imagesDir = new File(hiddenDir);
		
		// An existing directory returns early; the result of mkdirs is not checked, so a failure
		// shows up only later as failed moves.
		if(imagesDir.exists()&&imagesDir.isDirectory())
		{
			System.out.println("Directory exist");
			return;
		}
		
		try {
			imagesDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getFileExtension(String path) {
		// Works on the whole path, so dot > 0 and the end check give "" for a name with no dot, a
		// trailing dot or a leading dot at index 0, e.g. "/s/a.png" gives "png".
		int dot = path.lastIndexOf('.');
		return (dot > 0 && dot < path.length() - 1) ? path.substring(dot + 1)
				: "";
	}

	public static boolean renameWithExtension(String path, String newExtension) {
		String currentExtension = getFileExtension(path);
		String newPath;

		if (currentExtension.equals("")) {
			newPath = path + "." + newExtension;
		} else {
			// The quoted pattern anchored with $ replaces only the final extension, and
			// quoteReplacement keeps a $ or backslash in the new text literal: "/s/a.png" becomes
			// "/s/a.jpg", while "/s/a" would become "/s/a.jpg" above.
			newPath = path.replaceFirst(
					Pattern.quote("." + currentExtension) + "$",
					Matcher.quoteReplacement("." + newExtension));
		}

		return new File(path).renameTo(new File(newPath));
	}

	/** Where renameWithExtension(path, "jpg") moves the file to. */
	static File withJpgExtension(String path) {
		String currentExtension = getFileExtension(path);
		// Cutting only the extension letters keeps the dot, so "/s/a.png" gives "/s/a." plus
		// "jpg"; an empty extension appends ".jpg" as renameWithExtension does.
		return new File(currentExtension.equals("") ? path + ".jpg"
				: path.substring(0, path.length() - currentExtension.length()) + "jpg");
	}

	public class EncryptPhotosTask extends AsyncTask<Void, String, Void> {
		public ArrayList<String> paths;

		public EncryptPhotosTask(ArrayList<String> paths) {
			super();
			this.paths = paths;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(ChoosePhotos.this);
				progressDialog
						.setMessage("Encrypt photos... ");
				progressDialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		public Void doInBackground(Void... params) {

			// Runs off the UI thread, and the logger is opened once for the whole batch and closed
			// after the loop.
			int Totalimages = paths.size();
			storage.HiddenFileLogger logger = new storage.HiddenFileLogger(ChoosePhotos.this);
			logger.open();
			int count = 0;
			for (int i = 0; i < paths.size(); i++) {
				Log.e("old path", "" + paths.get(i));
				File file = new File(paths.get(i));
				// The destination keeps the original name and extension, even when the fallback
				// below has renamed the source to jpg.
				File desfile = new File(hiddenDir + file.getName());
				Log.e("new path", hiddenDir + file.getName());
				// A rename can move the file only within one filesystem; when it fails, the else
				// branch copies the bytes and deletes the source instead.
				boolean renameStatus = file.renameTo(desfile);
				if (renameStatus == true) {
					try {

						// The row is matched by its stored DATA path so the moved file no longer
						// appears in the gallery; a failure here is logged, and the file still
						// counts as moved.
						getContentResolver().delete(
								mediaUri,
								MediaStore.Images.ImageColumns.DATA + "=?",
								new String[] { file.getPath() });
						logger.addHiddenFile(file.getName(), file.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
					// Progress text such as "3/10" goes to onProgressUpdate; only this branch
					// publishes it.
					publishProgress(count + "/" + Totalimages);
				} else {

					// The source may now carry the jpg extension, so the copy and the delete
					// read it where it is.
					File source = renameWithExtension(paths.get(i), "jpg") ? withJpgExtension(paths.get(i)) : file;
					try {
						copyPhotoFile(source, desfile);
						getContentResolver().delete(
								mediaUri,
								MediaStore.Images.ImageColumns.DATA + "=?",
								new String[] { file.getPath() });
						// The log records the original name and path, not the jpg name the source
						// may have had.
						logger.addHiddenFile(file.getName(), file.getPath());
						source.delete();
						Log.e("rename", "" + renameStatus);
						// Only the copy branch raises photoCount and saves it under countKey; an
						// IOException skips the delete, the log and the count for that file.
						photoCount++;
						PrefHelper.putInt(getApplicationContext(),
								countKey, photoCount);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			logger.close();
			// Rescans the whole external storage root so that gallery apps drop the moved files;
			// older releases get a media-mounted broadcast instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://"
						+ Environment.getExternalStorageDirectory());
				mediaScanIntent.setData(contentUri);
				ChoosePhotos.this.sendBroadcast(mediaScanIntent);
			} else {
				ChoosePhotos.this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Sets the static flag so the fragment reloads its list the next time it checks it.
			markForReload();
			setResult(RESULT_OK);
			// Finishes with RESULT_OK so the caller can act on the change, and the toast still
			// shows because it does not depend on this activity.
			finish();
			Toast.makeText(ChoosePhotos.this, "Photos Encryption Done",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the "count/total" string from doInBackground, shown ahead of the fixed
			// message.
			progressDialog.setMessage(values[0]
					+ "  Encrypt Photos... ");

		}

	}
	public void markForReload() {
		EvneMexFragment.needsRefresh = true;
	}

	public void loadPhotoPaths() {
		// Columns to query: file path and modification date
		String[] proj = {
				MediaStore.Images.Media.DATA, // this is the original file
												// address
				MediaStore.Images.Media.DATE_MODIFIED };

		// managedQuery ties the cursor to the activity lifecycle, and the DESC sort puts the
		// newest modified images first.
		Cursor thumbCursor = managedQuery(
				mediaUri, proj, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");

		if (thumbCursor != null) {
			for (int i = 0; i < thumbCursor.getCount(); i++) {
				thumbCursor.moveToPosition(i);
				// A row whose path column cannot be read is logged and skipped, so the grid lists
				// only the rows that were read.
				try {

					String path = thumbCursor.getString(thumbCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					photoPaths.add(path);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
