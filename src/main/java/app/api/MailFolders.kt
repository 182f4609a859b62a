/*
 * Holds two chat folder names in Japanese and English forms.
 */
package app.api

val folders = listOf(
    "[Gmail]/チャット", "[Gmail]/Chats"
)
