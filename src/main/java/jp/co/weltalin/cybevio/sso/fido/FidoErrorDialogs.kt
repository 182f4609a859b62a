/*
 * Shows preset FIDO error dialogs. Each function builds an ErrorDialogConfig from an
 * ErrorDialogTitle entry and a literal Japanese message, then hands it to ErrorDialogFragment.show
 * with the caller's FragmentManager, tag and request code unchanged. The functions differ only in
 * that config, so callers choose a scenario by choosing the function. Nothing here holds state, so
 * the functions may be called in any order.
 */
package jp.co.weltalin.cybevio.sso.fido

import androidx.fragment.app.FragmentManager
import jp.co.weltalin.cybevio.sso.ErrorDialogFragment

/**
 * FIDO 関連のエラーダイアログを表示します。
 */
object FidoErrorDialogs {

    /**
     * Uses the credential-read title, and the message asks the user to confirm in the device
     * settings app that a Google account is logged in.
     */
    fun showGoogleAccountLoginError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "端末の設定アプリから、Googleアカウントにログインしていることを確認してください。"
            ),
        )
    }

    /**
     * The message blames the "don't keep activities" setting or low memory.
     */
    fun showActivityNotRetainedError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "「アクティビティを保持しない」が有効になっているか、またはメモリ不足です。"
            )
        )
    }

    /**
     * This is the only dialog with the network-error title. FidoPromotionFragment calls it with
     * request code 200 when it finds no connection before registration.
     */
    fun showNetworkError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.NETWORK_ERROR.title,
                message = "ネットワークに接続したうえで再試行してください。"
            )
        )
    }

    /**
     * This is the only dialog that sets positiveButtonText, and it labels the button with the
     * device-list wording. Fields left unset use the ErrorDialogConfig defaults.
     */
    fun showDeviceListRetryError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "端末一覧よりもう一度お試しください。",
                positiveButtonText = "端末一覧"
            )
        )
    }

    /**
     * Adds a request to the Google-account check: confirm that the passwords, passkeys and data
     * services setting is configured.
     */
    fun showPasswordSettingsError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "端末の設定アプリから、Googleアカウントにログインしていること、「パスワード、パスキー、データのサービス」が設定されていることを確認してください。"
            )
        )
    }

    /**
     * Uses the register-error title with a generic try-again-later message, and shares that title
     * with showDeviceLimitError.
     */
    fun showRegisterError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.REGISTER_ERROR.title,
                message = "しばらくたってから、もう一度お試しください。"
            )
        )
    }

    /**
     * The message says the registered-device limit is reached and asks the user to unregister an
     * unneeded device first.
     */
    fun showDeviceLimitError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.REGISTER_ERROR.title,
                message = "登録できる端末数が上限に達しています。不要な端末の登録を解除してから、もう一度お試しください。"
            )
        )
    }

    fun showBiometricSetupError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "お使いの端末で指紋や顔などを設定してから、もう一度お試しください。"
            )
        )
    }

    /**
     * This is the only dialog with the sign-error title and the only one that sets
     * negativeButtonText, labelled "help", to match the message pointing to help.
     */
    fun showSignErrorHelp(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.SIGN_ERROR.title,
                message = "生体認証の設定を確認する場合はヘルプをご参照ください。",
                negativeButtonText = "ヘルプ"
            )
        )
    }

    /**
     * This is the most generic variant: the credential-read title, a plain try-again message and
     * no button overrides.
     */
    fun showRetryError(
        fragmentManager: FragmentManager,
        tag: String,
        requestCode: Int
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            tag,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = requestCode,
                title = ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
                message = "もう一度お試しください。"
            )
        )
    }
}
