// Replacement of B4A's anywheresoftware.b4a.phone.Phone (with ContentChooser and PhoneIntents), written
// for this app: stream volumes, a content chooser and a browser intent.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class Phone {

    private static AudioManager audio() {
        return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int GetVolume(int channel) {
        return audio().getStreamVolume(channel);
    }

    public static int GetMaxVolume(int channel) {
        return audio().getStreamMaxVolume(channel);
    }

    public static void SetVolume(int channel, int volume, boolean showUI) {
        audio().setStreamVolume(channel, volume, showUI ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /** Lets the user pick a file; raises eventName_result(success, dir, fileName). */
    public static class ContentChooser {
        private String event;

        public void Initialize(String eventName) {
            event = eventName.toLowerCase(BA.cul) + "_result";
        }

        public void Show(final BA ba, String mimeType, String title) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType)
                    .addCategory(Intent.CATEGORY_OPENABLE);
            ba.startActivityForResult((resultCode, data) -> {
                boolean picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
                ba.raiseEvent2(ContentChooser.this, true, event, false, picked,
                        picked ? File.CONTENT : "", picked ? data.getData().toString() : "");
            }, Intent.createChooser(intent, title));
        }
    }

    public static class PhoneIntents {
        public static Intent OpenBrowser(String url) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }
}
