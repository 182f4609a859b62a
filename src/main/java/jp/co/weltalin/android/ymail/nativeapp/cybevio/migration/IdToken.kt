package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import java.util.Date

/**
 * Simple data class for holding user ID and expiration date of the token.
 */
data class IdToken(val userId: String, val exp: Date)
