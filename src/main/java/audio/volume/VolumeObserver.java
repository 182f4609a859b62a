/*
 * Reports the music stream volume, mapped through a VolumeCalculator, to a listener. It reports
 * once on register and then whenever a system settings change alters the value. onChange runs on
 * the given handler's thread and re-reads the volume on every settings change. It notifies only
 * when the computed value differs from lastVolume, and callbacks continue until unregister is
 * called.
 */
package audio.volume;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    private final Context context;
    private final AudioManager audioManager;
    private final VolumeCalculator volumeCalculator;
    private final VolumeListener listener;

    private float lastVolume;

    public VolumeObserver(
            Handler handler,
            Context context,
            VolumeCalculator volumeCalculator,
            VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.listener = listener;
    }

    private float readVolumeFraction() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.calculate(currentVolume, maxVolume);
    }

    private boolean hasVolumeChanged(float volume) {
        // Exact float comparison, so a settings change that leaves the computed volume the same is
        // dropped.
        return volume != lastVolume;
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    public void register() {
        // lastVolume is seeded before registering, so the first onChange compares against the real
        // starting level rather than the default 0.
        lastVolume = readVolumeFraction();

        notifyListener();

        ContentResolver cr = context.getContentResolver();
        // Passing true also matches descendant URIs, so any system setting change triggers
        // onChange, not only volume changes.
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        ContentResolver cr = context.getContentResolver();
        cr.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float currentVolume = readVolumeFraction();

        if (hasVolumeChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }
}
