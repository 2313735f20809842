// Replacement of B4A's anywheresoftware.b4a.objects.MediaPlayerWrapper, written for this app:
// Android's MediaPlayer on a file of the app's assets.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;

public class MediaPlayerWrapper {
    private MediaPlayer player;

    public void Initialize2(BA ba, String eventName) {
        player = new MediaPlayer();
    }

    /** Loads a file of the app's assets, the only folder this app plays from. */
    public void Load(String dir, String fileName) throws Exception {
        player.reset();
        try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
        player.prepare();
    }

    public void Play() {
        player.start();
    }

    /** Pauses a playing file; one that is not playing stays as it is. */
    public void Pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void Release() {
        player.release();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }
}
