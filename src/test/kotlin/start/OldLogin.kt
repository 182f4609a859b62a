package start

import android.content.Context
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountSecretStore
import jp.co.weltalin.cybevio.data.cipher.AesCipher
import jp.co.weltalin.cybevio.data.util.CryptUtil
import standin.login.LoginStandIn

/**
 * The login that the app's older version (the first login SDK) left stored, as it stored it: a version code, no stage
 * of the newer login's migration, and the encrypted ID list and each ID's older ID token that the migration screens
 * read (AccountSecretStore, V1IdTokenRepository).
 */
object OldLogin {
    fun seed(context: Context, user: String) {
        AccountConfigHolder.getOrCreateConfig(context).setApplicationVersionCode(1)
        context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit().remove("key_cybevio_v2_migration_state").commit()
        val key = AesCipher.generateKey()
        val ids = CryptUtil.encrypt(user, key)
        val token = CryptUtil.encrypt(LoginStandIn.v1IdToken(user, "YOUR_CLIENT_ID"), key)
        context.getSharedPreferences("CybeVioSecretCommon", Context.MODE_PRIVATE).edit()
            .putString(name("KEY_SYMMETRIC_KEY"), CryptUtil.encryptBitOperationForByte(key))
            .putString(name("KEY_YID_LIST_CIPHER"), ids.value).putString(name("KEY_YID_LIST_IV"), ids.iv)
            .putString(name("KEY_CREDENTIAL_CIPHER"), ids.value).putString(name("KEY_CREDENTIAL_IV"), ids.iv).commit()
        context.getSharedPreferences("CybeVioSecret4$user", Context.MODE_PRIVATE).edit()
            .putString(name("KEY_ACCT_CIPHER"), token.value).putString(name("KEY_ACCT_IV"), token.iv).commit()
    }

    /** The preference key the store keeps under [field]. */
    private fun name(field: String) =
        AccountSecretStore::class.java.getDeclaredField(field).apply { isAccessible = true }.get(null) as String
}
