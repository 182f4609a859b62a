/*
 * Queries over a list of parsed signatures: domain membership, selector matching and the combined
 * identifiers.
 */
package mail.auth

import mail.model.Domain

fun List<DKimSignature>.containsDomain(domain: Domain): Boolean {
    return this
        .map { it.domain.value }
        .contains(domain.value)
}

fun List<DKimSignature>.matchesSelectors(values: List<String>): Boolean {
    // "any" matches even an empty list.
    if (values.contains("any")) return true

    return this
        .map { it.selector }
        .any { it in values }
}

fun List<DKimSignature>.flattenIdentifiers(): List<String>? {
    return this
        .flatMap { it.identifiers ?: emptyList() }
        .let { if (it.isEmpty()) null else it }
}
