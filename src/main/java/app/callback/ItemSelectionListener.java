/*
 * A single callback that receives an AccountInfo along with its int position.
 */
package app.callback;

import app.account5.AccountInfo;

public interface ItemSelectionListener {
    void onItemSelected(AccountInfo accountInfo, int position);
}
