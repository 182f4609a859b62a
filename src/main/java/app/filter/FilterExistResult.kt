/*
 * Sealed result whose one case, Exist, holds found filters, empty by default.
 */
package app.filter

import mail.filter.model.MessageFilter

sealed interface FilterExistResult {

    data class Exist(val filters: List<MessageFilter>) : FilterExistResult {

        constructor() : this(emptyList())
    }
}
