package audio.volume;

/**
 * Turns a stream volume step into the fraction of its maximum (0.0 to 1.0).
 */
public class VolumeCalculator {

    public float calculate(int currentVolume, int maxVolume) {
        // A stream without steps reports no volume rather than dividing by zero.
        if (maxVolume <= 0) {
            return 0f;
        }
        return (float) currentVolume / maxVolume;
    }
}
