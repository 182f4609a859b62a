package app.mime

sealed class Encoding {

    object SevenBit : Encoding()

    object EightBit : Encoding()

    object Binary : Encoding()

    object QuotedPrintable : Encoding()

    object Base64Encoding : Encoding()

    // Any other encoding, kept by its name
    data class Other(val encoding: String) : Encoding()
}
