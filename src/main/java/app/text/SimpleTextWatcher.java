package app.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only react to the finished change: the text before and during
 * the change is of no interest to them, so those two callbacks pass and only afterTextChanged is
 * left to implement.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing is kept from before the change; afterTextChanged sees the whole result.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The change is handled once it is complete, in afterTextChanged.
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
