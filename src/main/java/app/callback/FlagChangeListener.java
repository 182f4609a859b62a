/*
 * A single callback that receives two booleans together, isChecked and isMessageRead.
 */
package app.callback;

public interface FlagChangeListener {

    void onFlagsChanged(boolean isChecked, boolean isMessageRead);

}
