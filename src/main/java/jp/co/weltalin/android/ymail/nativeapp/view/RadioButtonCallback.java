package jp.co.weltalin.android.ymail.nativeapp.view;

/**
 * Callback invoked by BaseRadioButton to set up a YMailCustomRadioButton.
 */
public interface RadioButtonCallback {
    /**
     * Called once per button, from its constructor, before subclass fields are set.
     */
    void onRadioButtonReady(final YMailCustomRadioButton customRadioButton);
}
