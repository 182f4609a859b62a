package help

/**
 * The top page of the mail help, which the sidebar's help entry opens.
 */
object HelpUrl {
    val url: String = "https://help.example/SccMail/s/"
}
