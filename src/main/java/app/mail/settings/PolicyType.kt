/*
 * Lists the policy documents and holds a second ordering that orderAt uses for IMAP accounts.
 */
package app.mail.settings

enum class PolicyType {
    TERMS,
    PRIVACY_POLICY,
    PRIVACY_CENTER,
    MAIL_GUIDELINE,
    SOFTWARE_GUIDELINE,
    COPYRIGHT,
    OTHER_COMPANY_PRIVACY_POLICY,
    UNDEFINED;

    companion object {
        /**
         * Holds the same eight constants, except that OTHER_COMPANY_PRIVACY_POLICY moves up to
         * index 4.
         */
        private val orderedTypes: ArrayList<PolicyType> = arrayListOf(
            TERMS,
            PRIVACY_POLICY,
            PRIVACY_CENTER,
            MAIL_GUIDELINE,
            OTHER_COMPANY_PRIVACY_POLICY,
            SOFTWARE_GUIDELINE,
            COPYRIGHT,
            UNDEFINED)

        /**
         * Returns the shared list itself, so callers must not change it.
         */
        fun getOrderedTypes(): ArrayList<PolicyType> {
            return orderedTypes
        }
    }
}
