/*
 * Receives the start, the progress value and the stop of a running operation.
 */
package app.ui3;

public interface IndexListener {
    void onStart();
    void onStop();
    void onProgress(int progress);
}
