package dalvevel.hyperspeed.free.applock.activity;

import android.os.Environment;
import android.provider.MediaStore;

import app.evnemex.VideoVaultFragment;

/**
 * ChoosePhotos over the gallery's videos: the same grid, selection and hiding, into
 * hiddenVideosPath, with the original paths recorded in HiddenFileLogger.
 */
public class ChooseVideos extends ChoosePhotos {
    public static final String hiddenVideosPath = Environment.getExternalStorageDirectory() + "/.PixnArt12/.Videos/";

    public ChooseVideos() {
        hiddenDir = hiddenVideosPath;
        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        countKey = "videos_count";
    }

    @Override
    public void markForReload() {
        VideoVaultFragment.needReload = true;
    }
}
