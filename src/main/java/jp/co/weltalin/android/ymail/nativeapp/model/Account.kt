package jp.co.weltalin.android.ymail.nativeapp.model

import java.io.Serializable

/**
 * An ID account handed between the migration screens (navigation argument): its YID.
 */
data class Account(val yid: String) : Serializable
