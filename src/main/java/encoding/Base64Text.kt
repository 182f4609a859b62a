package encoding

import android.util.Base64

/**
 * The text's UTF-8 bytes in Base64 on one line, as SASL initial responses such as XOAUTH2 send
 * them.
 */
fun String.encode(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
