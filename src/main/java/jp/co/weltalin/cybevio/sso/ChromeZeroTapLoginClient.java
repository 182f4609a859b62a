/*
 * Prepares and launches a Chrome Custom Tab for zero-tap login. warmup builds the authorization
 * URI, picks a browser package and binds its Custom Tabs service; ServiceConnectionCallback then
 * stores customTabsSession on this object and reports success or failure to the listener. perform
 * later opens the stored URI in that session, so it depends on an earlier successful warmup on the
 * same shared instance.
 */
package jp.co.weltalin.cybevio.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import auth.AuthorizationUri;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import app.customtabs.CustomTabsHelper;

public class ChromeZeroTapLoginClient {
    /**
     * Created lazily on the first getInstance call and reused afterwards, which lets warmup and
     * perform share their state.
     */
    private static ChromeZeroTapLoginClient instance = null;
    static final String TAG = ChromeZeroTapLoginClient.class.getSimpleName();
    private String authorizationUri;
    /**
     * Package-private so ServiceConnectionCallback can set it once the service connects.
     */
    CustomTabsSession customTabsSession;
    private String packageName;

    public static ChromeZeroTapLoginClient getInstance() {
        if (instance == null) {
            instance = new ChromeZeroTapLoginClient();
        }
        return instance;
    }

    public void warmup(Context context, ChromeZeroTapLoginListener chromeZeroTapLoginListener) {
        CybeVioLogger.debug(TAG, "start ChromeCustomTabs warming up.");
        try {
            // If the URI cannot be built, the listener gets the failure and no binding is
            // attempted.
            this.authorizationUri = AuthorizationUri.build("zerotap", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN).toString();
        } catch (Exception e) {
            CybeVioLogger.error(TAG, new StringBuilder("error:").append(e.getMessage()).toString());
            e.printStackTrace();
            chromeZeroTapLoginListener.failedChromeZerotapWarmUp();
            return;
        }
        CybeVioLogger.debug(TAG, new StringBuilder("Authorization uri:").append(this.authorizationUri).toString());
        this.packageName = CustomTabsHelper.getPackageNameToUse(context);
        // A null result means no browser package was found to use, so warm-up stops here.
        if (this.packageName == null) {
            CybeVioLogger.error(TAG, "Chrome browser package name is null.");
            chromeZeroTapLoginListener.failedChromeZerotapWarmUp();
            return;
        }
        CybeVioLogger.debug(TAG, new StringBuilder("packageName: ").append(this.packageName).toString());
        ServiceConnectionCallback connection = new ServiceConnectionCallback(this, this.authorizationUri, chromeZeroTapLoginListener, context);
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // An empty name leaves the intent without a target package.
        if (!TextUtils.isEmpty(this.packageName)) {
            intent.setPackage(this.packageName);
        }
        // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY
        if (!context.bindService(intent, connection, 33)) {
            // A false return means no connection will follow, so failure is reported here; on
            // success the outcome arrives later through ServiceConnectionCallback.
            CybeVioLogger.info(TAG, "failed bindCustomTabsService.");
            chromeZeroTapLoginListener.failedChromeZerotapWarmUp();
        }
    }

    /**
     * Uses customTabsSession, packageName and authorizationUri as left by the last warmup.
     */
    public void perform(Activity activity) {
        CybeVioLogger.info(TAG, "perform ChromeCustomTabs.");
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(this.customTabsSession).build();
        customTabsIntent.intent.setPackage(this.packageName);
        // setFlags replaces any flags already on the intent; NO_HISTORY keeps the tab out of the
        // back stack once the user leaves it.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Uri uri = Uri.parse(this.authorizationUri);
        customTabsIntent.intent.setData(uri);
        ContextCompat.startActivity(activity, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
    }
}
