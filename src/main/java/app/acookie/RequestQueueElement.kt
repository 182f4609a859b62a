/*
 * Carries the context, type and priority of one queued request.
 */
package app.acookie

import android.content.Context

data class RequestQueueElement(
    val context: Context,
    val type: Int,
    val priority: Int,
)
