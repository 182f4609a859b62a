/*
 * Sealed root type for the sender icon that a UiMail carries.
 */
package app.ui.mail

sealed class SenderIcon
