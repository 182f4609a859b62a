package audio.volume;

/**
 * Receives the music stream volume as a fraction of its maximum.
 */
public interface VolumeListener {

    void onVolumeChanged(float volume);
}
