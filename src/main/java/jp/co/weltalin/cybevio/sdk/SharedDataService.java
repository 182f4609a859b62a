/*
 * A bound service whose binder implements ISharedDataService on top of the DataStorage singleton.
 * Each call first checks the calling app through PackageVerifier. A rejected caller gets a silent
 * no-op or null, not an exception. Save writes each non-empty field of the SharedData to storage.
 * Clear deletes the V1 and V2 shared ID tokens. Get reads the stored values back into a new
 * SharedData, or returns null if no snonce is stored.
 */
package jp.co.weltalin.cybevio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;

import jp.co.weltalin.cybevio.data.storage.FidoLogList;

import auth.storage.DataStorage;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import util.PackageVerifier;

public class SharedDataService extends Service {
    private static final String TAG = SharedDataService.class.getSimpleName();

    private ISharedDataService.Stub binder = new ISharedDataService.Stub() {

        private boolean isCallerAllowed() {
            // Binder.getCallingUid reports the process that sent the current transaction, so this
            // check is only meaningful while running inside a binder call.
            int pid = Binder.getCallingUid();
            CybeVioLogger.info(TAG, "calling uid: " + pid);
            String[] packageNames =  getPackageManager().getPackagesForUid(pid);
            if (packageNames == null || packageNames.length == 0) {
                CybeVioLogger.warn(TAG, "Failed to get packageName from calling uid.");
                return false;
            }
            // Only the first package listed for the UID is verified; where several packages share
            // a UID, the result rests on that one.
            String processName = packageNames[0];
            CybeVioLogger.info(TAG,"calling processName:" + processName);
            return PackageVerifier.INSTANCE.isAllowed(getApplicationContext(), processName);
        }

        @Override
        public void saveSharedData(SharedData sharedData) {
            if (!isCallerAllowed()) return;

            DataStorage dataStorage = DataStorage.getInstance();
            Context context = getApplicationContext();
            // Each field is written only when non-empty, so a save never erases a stored value; an
            // empty token leaves the previous one in place.
            if (!TextUtils.isEmpty(sharedData.getSharedIdTokenV1())) {
                dataStorage.saveV1SharedIdToken(context, sharedData.getSharedIdTokenV1());
            }
            if (!TextUtils.isEmpty(sharedData.getSnonce())) {
                dataStorage.saveSnonce(context, sharedData.getSnonce());
            }
            if (!TextUtils.isEmpty(sharedData.getSharedIdTokenV2())) {
                dataStorage.saveV2SharedIdToken(context, sharedData.getSharedIdTokenV2());
            }
            if (!TextUtils.isEmpty(sharedData.getFidoLogListJson())) {
                Gson gson = new Gson();
                // The FIDO log list arrives as JSON text and is parsed with Gson into a
                // FidoLogList before it is stored.
                FidoLogList fidolist = gson.fromJson(sharedData.getFidoLogListJson(), FidoLogList.class);
                dataStorage.saveFidoLogList(context, fidolist);
            }
        }

        @Override
        public void clearSharedData() {
            if (!isCallerAllowed()) return;

            DataStorage dataStorage = DataStorage.getInstance();
            // Only the two ID tokens are removed; the stored snonce and FIDO log list are left
            // untouched.
            dataStorage.deleteV1SharedIdToken(getApplicationContext());
            dataStorage.deleteV2SharedIdToken(getApplicationContext());
        }

        @Override
        public SharedData getSharedData() {
            if (!isCallerAllowed()) return null;

            DataStorage dataStorage = DataStorage.getInstance();
            Context context = getApplicationContext();
            String sharedIdTokenV1 = dataStorage.getV1SharedIdToken(context);
            String snonce = dataStorage.getSnonce(context);
            String sharedIdTokenV2 = dataStorage.getV2SharedIdToken(context);
            // A missing FIDO log list is sent as "" rather than null; otherwise its toString form
            // is sent.
            String sharedIdList = dataStorage.getFidoLogList(context) == null ? "": dataStorage.getFidoLogList(context).toString();
            // The snonce is mandatory: without one, null is returned even if tokens are stored.
            if (TextUtils.isEmpty(snonce)) {
                return null;
            }
            return new SharedData(sharedIdTokenV1, snonce, sharedIdTokenV2, sharedIdList);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // The same Stub instance is returned for every bind.
        return binder;
    }
}
