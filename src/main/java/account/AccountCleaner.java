package account;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import auth.storage.DataStorage;
import util.AccountKeyUtils;

/**
 * Finds and removes stored login accounts whose data is broken: a YID in the login list whose
 * ID token can no longer be read back from its store.
 */
public final class AccountCleaner {

    private AccountCleaner() {
    }

    public static boolean isYidStored(Context context, String yid) {
        return AccountKeyUtils.contains(DataStorage.getInstance().getLoginYidList(context), yid);
    }

    /** The broken YIDs among yidList, in its order; a null list gives an empty one. */
    public static List<String> filterInvalidAccounts(Context context, List<String> yidList) {
        List<String> invalid = new ArrayList<>();
        if (yidList == null) {
            return invalid;
        }
        DataStorage dataStorage = DataStorage.getInstance();
        for (String yid : yidList) {
            if (TextUtils.isEmpty(dataStorage.getIdTokenStringForYid(context, yid))) {
                invalid.add(yid);
            }
        }
        return invalid;
    }

    /** Whether any YID of the list is still in the stored login list. */
    public static boolean hasInvalidAccounts(Context context, List<String> invalidYidList) {
        List<String> stored = DataStorage.getInstance().getLoginYidList(context);
        for (String yid : invalidYidList) {
            if (AccountKeyUtils.contains(stored, yid)) {
                return true;
            }
        }
        return false;
    }

    /** Clears the data and the account key of every broken YID in the stored login list. */
    public static void removeInvalidAccounts(Context context) {
        DataStorage dataStorage = DataStorage.getInstance();
        for (String yid : filterInvalidAccounts(context, dataStorage.getLoginYidList(context))) {
            dataStorage.clearAccountData(context, yid);
            dataStorage.deleteLoginYidAccountKey(context, yid);
        }
    }
}
