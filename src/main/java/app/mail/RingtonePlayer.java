/*
 * Wraps the platform RingtoneManager for choosing a notification sound from an Activity. It caches
 * the ringtone for the system default notification sound until the actual default changes. A
 * separate preview ringtone plays the currently selected URI. A caller-supplied title map, keyed
 * by URI strings, turns list positions into URIs and URIs into titles.
 */
package app.mail;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class RingtonePlayer {
    private RingtoneManager ringtoneManager;
    private Ringtone ringtone;
    private Ringtone previewRingtone;
    /**
     * Keys are URI strings; an empty key stands for no sound.
     */
    private Map<String, String> titleMap;
    private Uri defaultUri;
    private Uri actualDefaultUri;
    private Uri selectedUri;
    private Uri previewUri;
    private Activity activity;

    public RingtonePlayer(Activity activity) {
        this.activity = activity;
    }

    private Uri resolveActualDefaultUri(Uri uri) {
        return RingtoneManager.getActualDefaultRingtoneUri(this.activity, RingtoneManager.getDefaultType(uri));
    }

    /**
     * Reuses the cached ringtone while the system's actual default for the default URI's type
     * still equals the one recorded when it was loaded. Otherwise it records the new actual URI
     * and loads a fresh ringtone for the default URI.
     */
    private Ringtone resolveRingtone() {
        Uri uri = getDefaultUri();
        if (this.ringtone != null && this.actualDefaultUri != null) {
            Uri actualDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(this.activity, RingtoneManager.getDefaultType(uri));
            if (actualDefaultUri != null && actualDefaultUri.equals(this.actualDefaultUri)) {
                return this.ringtone;
            }
        }
        this.actualDefaultUri = resolveActualDefaultUri(uri);
        Ringtone ringtoneResult = RingtoneManager.getRingtone(this.activity, uri);
        this.ringtone = ringtoneResult;
        return ringtoneResult;
    }

    /**
     * Any exception from creating or querying the manager yields null instead of propagating.
     */
    public Cursor getCursor2() {
        try {
            return getRingtoneManager().getCursor();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Falls back to a string resource when no ringtone can be resolved.
     */
    public String getRingtoneTitle() {
        Ringtone ringtone = resolveRingtone();
        if (ringtone == null) {
            return ResourceUtils.getString(this.activity, 2131821542);
        }
        return ringtone.getTitle(this.activity);
    }

    public Uri getDefaultUri() {
        if (this.defaultUri == null) {
            this.defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return this.defaultUri;
    }

    public String getTitleFor(Uri uri) {
        String key;
        Map<String, String> titleMap = this.titleMap;
        if (titleMap == null) {
            return null;
        }
        // A null URI is looked up under the empty key, the same key getUriAt turns into Uri.EMPTY.
        if (uri == null) {
            key = "";
        } else {
            key = uri.toString();
        }
        return titleMap.get(key);
    }

    public RingtoneManager getRingtoneManager() {
        if (this.ringtoneManager == null) {
            RingtoneManager ringtoneManager;
            this.ringtoneManager = ringtoneManager = new RingtoneManager(this.activity);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        }
        return this.ringtoneManager;
    }

    public Uri getSelectedUri() {
        return this.selectedUri;
    }

    /**
     * Position n follows the map's key iteration order, so it matches a displayed list only if the
     * map keeps a stable order. With no map or an out-of-range n the result is null.
     */
    public Uri getUriAt(int n) {
        if (this.titleMap != null && n >= 0 && n < this.titleMap.size()) {
            String key = (String) new ArrayList(this.titleMap.keySet()).get(n);
            return TextUtils.isEmpty(key) ? Uri.EMPTY : Uri.parse(key);
        }
        return null;
    }

    /**
     * Stops any running preview first. A null or EMPTY selection clears the preview and plays
     * nothing. Otherwise the preview ringtone is reused for an unchanged URI and reloaded through
     * the application context when the URI differs, then played on the notification stream.
     */
    public void play() {
        Ringtone ringtone;
        this.stopPreview();
        Uri uri = this.getSelectedUri();
        if (uri == null || Uri.EMPTY.equals(uri)) {
            this.previewRingtone = null;
            this.previewUri = null;
        } else {
            if (this.previewRingtone == null || !uri.equals(this.previewUri)) {
                this.previewRingtone = RingtoneManager.getRingtone(this.activity.getApplicationContext(), uri);
                this.previewUri = uri;
            }
            if ((ringtone = this.previewRingtone) != null) {
                ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                this.previewRingtone.play();
            }
        }
    }

    public void setTitleMap(Map<String, String> map) {
        this.titleMap = map;
    }

    public void setSelectedUri(Uri uri) {
        this.selectedUri = uri;
    }

    public void stopPreview() {
        Ringtone ringtone = this.previewRingtone;
        if (ringtone != null && ringtone.isPlaying()) {
            this.previewRingtone.stop();
        }
    }
}
