/*
 * Runs the photo and video vault sections of SlidingActivity end to end. LegacyMediaStore stands
 * in for the media store and files are written under the shadow external storage directory. Media
 * is hidden through ChoosePhotos or ChooseVideos, shown in the vault after the main screen is
 * paused and resumed, then unhidden. The checks cover the files on disk, HiddenFileLogger's
 * original paths and the media store rows. AsyncTasks run inline and idle() drains the main
 * looper, so each click's work is finished before the next line. Activities started by the screens
 * are located by class or action with started() and built separately. Glide is reset and the photo
 * vault folder emptied after each test.
 */
package app.evnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChoosePhotos;
import dalvevel.hyperspeed.free.applock.activity.ChooseVideos;
import dalvevel.hyperspeed.free.applock.activity.FullScreenImage;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import storage.HiddenFileLogger;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Background hiding, unhiding and loading run inline, so their results are visible as soon
        // as the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering the provider under MediaStore.AUTHORITY routes the app's media store
        // queries, inserts and deletes to the in-memory tables below.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // With storage permissions granted up front, the screens read and write files directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app list shown first skips the home app, so the device needs one.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @After
    public void tearDown() {
        // Glide keeps static state; tearing it down stops one test's loads and caches reaching the
        // next.
        Glide.tearDown();
        // Only the photo vault folder is emptied here; listFiles returns null when the folder does
        // not exist, which the loop condition allows for.
        File[] left = new File(ChoosePhotos.HIDDEN_DIR).listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
    }

    @Test
    public void hiddenPhotosGoBackWhereTheyWere() throws Exception {
        File[] photos = gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ChoosePhotos.HIDDEN_DIR);
        ActivityController<SlidingActivity> main = openSection(1);
        EvneMexFragment vault = (EvneMexFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // The vault starts empty, so the no-data layout is showing.
        assertEquals(View.VISIBLE, vault.noDataLayout.getVisibility());

        vault.addButton.performClick();
        // The add button only records an intent; building ChoosePhotos from that intent runs the
        // chooser as the screen the vault started.
        ChoosePhotos chooser = Robolectric.buildActivity(ChoosePhotos.class,
                started(main.get(), ChoosePhotos.class.getName())).setup().get();
        chooser.lockButton.performClick();
        // Locking with nothing selected shows this toast; hide() then selects both items and locks
        // them.
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        hide(chooser, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos);
        // The static flag set by a finished hide is what makes the vault reload when it resumes.
        assertTrue(EvneMexFragment.needsRefresh);

        // Pausing and resuming the main screen is what reloads the vault grid.
        reopen(main);
        assertEquals(2, vault.gridView.getAdapter().getCount());
        vault.gridView.getChildAt(0).performClick();
        FullScreenImage viewer = Robolectric.buildActivity(FullScreenImage.class,
                started(main.get(), FullScreenImage.class.getName())).setup().get();
        // Unlocking the photo on the first page restores that one file and drops it from the
        // viewer.
        viewer.pager.getChildAt(0).findViewById(R.id.unlockImagebutton).performClick();
        assertEquals(1, viewer.mediaObjects.size());
        // One of the two hidden photos is left in the vault folder.
        assertEquals(1, new File(ChoosePhotos.HIDDEN_DIR).list().length);
        // Exactly one original is back in the gallery folder; which one depends on the order of
        // the vault grid.
        assertTrue(photos[0].exists() ^ photos[1].exists());

        reopen(main);
        assertEquals(1, vault.gridView.getAdapter().getCount());
        // unhideAll checks both originals, so it also covers the photo the viewer restored
        // earlier.
        unhideAll(vault.gridView, vault.unlockButton, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos);
        assertEquals(View.VISIBLE, vault.noDataLayout.getVisibility());
    }

    @Test
    public void hiddenVideosPlayThroughTheProviderAndGoBack() throws Exception {
        // The same gallery() setup, with video rows and the video vault folder, so the hidden
        // folder sits inside the same fake storage.
        File[] videos = gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ChooseVideos.hiddenVideosPath);
        ActivityController<SlidingActivity> main = openSection(2);
        VideoVaultFragment vault = (VideoVaultFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);

        vault.addButton.performClick();
        ChooseVideos chooser = Robolectric.buildActivity(ChooseVideos.class,
                started(main.get(), ChooseVideos.class.getName())).setup().get();
        // ChooseVideos is accepted where hide() takes a ChoosePhotos, so the video chooser goes
        // through the same select, lock and confirm steps.
        hide(chooser, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);
        assertTrue(VideoVaultFragment.needReload);

        reopen(main);
        assertEquals(2, vault.videoGrid.getAdapter().getCount());
        vault.videoGrid.getChildAt(0).performClick();
        // A video tap starts a view intent rather than a class in the app, so it is located by
        // action.
        Intent play = started(main.get(), Intent.ACTION_VIEW);
        assertEquals("content", play.getData().getScheme());
        // The content URI comes from the app's own provider, whose authority is the package name
        // plus ".provider".
        assertEquals(app.getPackageName() + ".provider", play.getData().getAuthority());
        assertEquals("video/*", play.getType());
        // The read grant lets the player that receives the intent open the content URI.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        unhideAll(vault.videoGrid, vault.unlockButton, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);
    }

    @Test
    public void photoOnAnotherVolumeIsCopiedInAndStaysHiddenWhenItCannotBeCopiedBack() throws Exception {
        // /dev/shm is another file system, so renames into and out of the vault fail and the
        // copy fallbacks run.
        File folder = Files.createTempDirectory(new File("/dev/shm").toPath(), "gallery").toFile();
        File photo = new File(folder, "one.png");
        Files.write(photo.toPath(), "one".getBytes());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ChoosePhotos chooser = Robolectric.buildActivity(ChoosePhotos.class).setup().get();
        chooser.gridView.getChildAt(0).performClick();
        chooser.lockButton.performClick();
        // tvOK closes the notice dialog shown before hiding, which lets the hiding go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        idle();
        File hidden = new File(ChoosePhotos.HIDDEN_DIR, "one.png");
        assertEquals("one", new String(Files.readAllBytes(hidden.toPath())));
        // The source folder is empty: after copying the photo in, the fallback deleted the
        // original.
        assertEquals(0, folder.list().length);

        // A folder now stands where the photo was, so it cannot be written back there.
        assertTrue(photo.mkdir());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(hidden.getPath());
        FullScreenImage viewer = Robolectric.buildActivity(FullScreenImage.class,
                new Intent().putExtra("MediaObjects", paths)).setup().get();
        viewer.pager.getChildAt(0).findViewById(R.id.unlockImagebutton).performClick();
        // The restore failed, so the hidden file is kept rather than lost.
        assertTrue(hidden.exists());
        HiddenFileLogger logger = new HiddenFileLogger(app);
        logger.open();
        // The logger still holds the original path, so the photo can be restored later.
        assertEquals(photo.getPath(), logger.getOriginalPath("one.png"));
        // tearDown only clears the vault folder, so the /dev/shm files are removed here.
        photo.delete();
        folder.delete();
    }

    @Test
    public void afterDecryptingOnePhotoATapOnTheOtherOpensTheViewer() throws Exception {
        File hidden = new File(ChoosePhotos.HIDDEN_DIR);
        // The grandparent of the photo vault folder becomes external storage, so the vault folder
        // lies inside the fake storage.
        ShadowEnvironment.setExternalStorageDirectory(hidden.getParentFile().getParentFile().toPath());
        hidden.mkdirs();
        // These files go straight into the vault, with no logger entries and no media store rows.
        Files.write(new File(hidden, "one").toPath(), new byte[1]);
        Files.write(new File(hidden, "two").toPath(), new byte[1]);
        ActivityController<SlidingActivity> main = openSection(1);
        EvneMexFragment vault = (EvneMexFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // A long press selects the first item for the unlock button.
        vault.gridView.getChildAt(0).performLongClick();
        vault.unlockButton.performClick();
        idle();
        // Unlocking left one item in the grid.
        assertEquals(1, vault.gridView.getAdapter().getCount());
        vault.gridView.getChildAt(0).performClick();
        // started() fails the test with a NullPointerException if the tap recorded no
        // FullScreenImage start.
        started(main.get(), FullScreenImage.class.getName());
    }

    @Test
    public void aLateThumbnailKeepsOutOfACellReusedForAnotherVideo() throws Exception {
        ActivityController<SlidingActivity> main = openSection(2);
        VideoVaultFragment vault = (VideoVaultFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        String[] videos = {"/videos/a.mp4", "/videos/b.mp4"};
        for (String video : videos) {
            // Size, duration and a frame for each path let the shadow retriever hand back an 8 by
            // 8 thumbnail.
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
            ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        // VideoGridAdapter is an inner class, so it is built on the fragment and shares the
        // fragment's thumbnails map.
        VideoVaultFragment.VideoGridAdapter grid = vault.new VideoGridAdapter(main.get(), R.layout.imagegrid,
                new ArrayList<>(Arrays.asList(videos)));
        // Loads b's thumbnail into the map first, so later b's thumbnail is already cached when
        // the cell is reused.
        grid.getView(1, null, vault.videoGrid);
        idle();
        // The grid scrolls: a cell starts on a's thumbnail and is reused for b, whose thumbnail is
        // made, before a's is done.
        View cell = grid.getView(0, null, vault.videoGrid);
        // The cell is reused for b before idle() lets a's load finish.
        grid.getView(1, cell, vault.videoGrid);
        idle();
        ImageView thumb = cell.findViewById(R.id.picture);
        assertNotNull(vault.thumbnails.get(videos[1]));
        // The cell must end on b's bitmap; a's load finishing later must not replace it.
        assertSame(vault.thumbnails.get(videos[1]), ((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    @Test
    public void theMainScreenIsRecreatedWhileAVaultShows() {
        // Section 1 is the photo vault and section 2 the video vault; each gets its own main
        // screen.
        for (int section = 1; section <= 2; section++) {
            ActivityController<SlidingActivity> main = openSection(section);
            main.recreate();
            idle();
            // It opens on the app list again.
            assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppLockListFragment);
        }
    }

    /** Two files in a gallery folder, listed by the media store under uri. */
    private File[] gallery(Uri uri, String hiddenDir) throws Exception {
        // The hidden folder is two levels below the fake storage root, and the gallery folder is
        // made inside the same root.
        File storage = new File(hiddenDir).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File folder = new File(storage, "DCIM/Test");
        folder.mkdirs();
        File[] files = {new File(folder, "one"), new File(folder, "two")};
        for (File file : files) {
            // Each file's content is its own name, e.g. the file "one" holds the bytes of "one".
            Files.write(file.toPath(), file.getName().getBytes());
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            app.getContentResolver().insert(uri, row);
        }
        return files;
    }

    /** The paths the media store lists under uri. */
    private List<String> listed(Uri uri) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column LegacyMediaStore returns.
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    /** The media store of a device with legacy external storage: rows of file paths by table. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * One in-memory list of rows per URI, e.g. images and videos are kept apart.
         */
        private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

        private List<ContentValues> table(Uri uri) {
            // An unseen URI gets an empty table, so querying it returns an empty cursor instead of
            // failing.
            return tables.computeIfAbsent(uri, key -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored; every row of the table comes back
            // with only its path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (ContentValues row : table(uri)) {
                cursor.addRow(new Object[]{row.getAsString(MediaStore.MediaColumns.DATA)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            table(uri).add(values);
            // The table URI is returned, not a URI for the new row.
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = table(uri).size();
            // Rows are matched on the path in args[0]; the selection text is not read. The result
            // is how many rows were removed.
            table(uri).removeIf(row -> row.getAsString(MediaStore.MediaColumns.DATA).equals(args[0]));
            return before - table(uri).size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report no rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private ActivityController<SlidingActivity> openSection(int index) {
        ActivityController<SlidingActivity> main = Robolectric.buildActivity(SlidingActivity.class).setup();
        // The section index selects which fragment the container shows once the looper runs.
        main.get().adapter.setSelected(index);
        idle();
        return main;
    }

    /** Selects both gallery items, hides them past the first-time notice and checks the result. */
    private void hide(ChoosePhotos chooser, Uri uri, File[] files) {
        chooser.gridView.getChildAt(0).performClick();
        chooser.gridView.getChildAt(1).performClick();
        chooser.lockButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        idle();
        // A finished hide sets RESULT_OK and finishes the chooser, which is what sets the vault's
        // refresh flag.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
        HiddenFileLogger logger = new HiddenFileLogger(app);
        logger.open();
        // Both rows were deleted from the media store under this URI.
        assertEquals(0, listed(uri).size());
        for (int i = 0; i < files.length; i++) {
            assertFalse(files[i].exists());
            // Each file was moved into the chooser's hidden folder under its own name, and the
            // logger maps that name to its old path.
            assertTrue(new File(chooser.hiddenDir, files[i].getName()).exists());
            assertEquals(files[i].getPath(), logger.getOriginalPath(files[i].getName()));
        }
    }

    /** Long-presses every hidden item and unlocks the selection. */
    private void unhideAll(GridView grid, View unlockButton, Uri uri, File[] files) {
        // Only the grid's laid-out children are long-pressed; the tests keep the grid small enough
        // for every item to be one.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performLongClick();
        }
        unlockButton.performClick();
        idle();
        HiddenFileLogger logger = new HiddenFileLogger(app);
        logger.open();
        for (File file : files) {
            assertTrue(file.exists());
            // Unhiding removes the logger entry and puts the path back into the media store.
            assertNull(logger.getOriginalPath(file.getName()));
            assertTrue(listed(uri).contains(file.getPath()));
        }
    }

    private void reopen(ActivityController<SlidingActivity> main) {
        // A full pause-to-resume cycle runs the vault's resume path, which reloads the grid when
        // its flag is set.
        main.pause().stop().restart().start().resume();
        idle();
    }

    /** The next activity started from activity with this class or action, skipping others. */
    private static Intent started(Activity activity, String classOrAction) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!classOrAction.equals(intent.getAction())
                && (intent.getComponent() == null || !classOrAction.equals(intent.getComponent().getClassName())));
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
