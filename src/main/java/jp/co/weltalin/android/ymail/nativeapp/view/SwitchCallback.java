package jp.co.weltalin.android.ymail.nativeapp.view;

/**
 * Callback invoked by BaseSwitch to set up a YMailCustomSwitch.
 */
public interface SwitchCallback {
    /**
     * Called once per switch, from its constructor, before subclass fields are set.
     */
    void onSwitchReady(final YMailCustomSwitch customSwitch);
}
