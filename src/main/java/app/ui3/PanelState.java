/*
 * Panel display states, from hidden through opinion and setting to error.
 */
package app.ui3;

public enum PanelState {
    HIDDEN,
    OPINION,
    SETTING,
    CANCEL,
    ERROR,
    NONE;

    public static PanelState[] all() {
        return new PanelState[]{HIDDEN, OPINION, SETTING, CANCEL, ERROR, NONE};
    }
}
