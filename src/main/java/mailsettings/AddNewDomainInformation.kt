/*
 * Carries two flags: whether the YMail domain was added and whether its item should be shown.
 */
package mailsettings

data class AddNewDomainInformation(val addedYMailDomain: Boolean,val showYMailDomainItem:Boolean)
