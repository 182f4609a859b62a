/*
 * A plain Exception subtype with no message, cause or added members.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.exception

class InstallReferrerApiNotConnectedException : Exception()
