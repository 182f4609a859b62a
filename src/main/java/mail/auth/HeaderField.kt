/*
 * Scans raw header text line by line, keeping the first References, Return-Path and
 * Authentication-Results values and every DKIM-Signature, then wraps each in its parser.
 * selectedHeader records which header the latest line opened. Space-indented continuation lines
 * are appended to that value with their leading space and no line break. Tab-indented lines
 * neither append nor clear the selection.
 */
package mail.auth

data class HeaderField(val _serverResponse: String?) {
    val references: References
    val returnPath: ReturnPath
    val authenticationResults: AuthenticationResults
    val dkimSignatures: List<DKimSignature>

    init {
        val headers = mutableListOf<String>()
        var references: String? = null
        var returnPath: String? = null
        var authenticationResults: String? = null
        // Holds the matched prefix string, or null when the current line belongs to no tracked
        // header.
        var selectedHeader: String? = null

        _serverResponse
            ?.lineSequence()
            ?.forEach { header ->

                val headerLowercase = header.lowercase()
                when {
                    // Matching is on the lowercased line with exactly one space after the colon,
                    // while removeRange cuts that many characters from the original line, so the
                    // stored value keeps its case.
                    headerLowercase.startsWith("references: ") -> {
                        selectedHeader = "references: "
                        // A later repeat of this header is not stored, though it still becomes the
                        // selected header.
                        if (references == null) {
                            references = header.removeRange("references: ".indices)
                        }
                    }

                    headerLowercase.startsWith("return-path: ") -> {
                        selectedHeader = "return-path: "
                        if (returnPath == null) {
                            returnPath = header.removeRange("return-path: ".indices)
                        }
                    }

                    headerLowercase.startsWith("authentication-results: ") -> {
                        selectedHeader = "authentication-results: "
                        if (authenticationResults == null) {
                            authenticationResults = header.removeRange("authentication-results: ".indices)
                        }
                    }

                    headerLowercase.startsWith("dkim-signature: ") -> {
                        selectedHeader = "dkim-signature: "
                        headers.add(
                            // newest signature goes first so folded continuation lines are appended to it
                            index = 0,
                            element = header.removeRange("dkim-signature: ".indices)
                        )
                    }

                    // Only reached when no prefix matched, and a space-indented line seen while
                    // nothing is selected is dropped.
                    header.startsWith(" ") -> {
                        when (selectedHeader) {
                            "references: " -> references += header
                            "return-path: " -> returnPath += header
                            "authentication-results: " -> authenticationResults += header
                            "dkim-signature: " -> headers[0] += header
                            else -> {
                                // not important
                            }
                        }
                    }

                    // Any other header ends the selection; a tab-folded line still belongs to it.
                    !header.startsWith("\t") -> selectedHeader = null
                }
            }

        // Headers that never appeared reach the wrappers as null.
        this.references = References(serverResponse = references)
        this.returnPath = ReturnPath(serverResponse = returnPath)
        this.authenticationResults = AuthenticationResults(_serverResponse = authenticationResults)
        // back to the order in which the signatures appeared
        this.dkimSignatures = headers.reversed().map { DKimSignature(_serverResponse = it) }
    }

    companion object
}
