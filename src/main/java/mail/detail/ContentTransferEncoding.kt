package mail.detail

/**
 * Abstract class which describes the different kind of content transfer encoding
 */
sealed class ContentTransferEncoding(val encoding: String) {

    object SevenBitEncoding : ContentTransferEncoding("7bit")

    object Bit8Encoding : ContentTransferEncoding("8bit")

    object BinaryEncoding : ContentTransferEncoding("binary")

    /**
     * Each call creates a new instance, and plain class equality is by identity, so two
     * CustomEncodings with the same name are not equal.
     */
    class CustomEncoding(encoding: String) : ContentTransferEncoding(encoding)

    object Base64Encoding : ContentTransferEncoding("base64")

    object QuotedPrintableEncoding : ContentTransferEncoding("quoted-printable")

    /**
     * Yields the bare name, e.g. "base64", rather than the class name.
     */
    override fun toString(): String {
        return encoding
    }

    companion object {

        /**
         * This casts the given String to the ContentTransferEncoding
         *
         * @param encodingName
         * A String which contains the Name; null yields the 7bit encoding
         * @return The content transfer encoding which represents the given String
         */
        @JvmStatic
        fun fromName(encodingName: String?): ContentTransferEncoding = when {
            // Matching is exact and case-sensitive, so "BASE64" or " 7bit" becomes a
            // CustomEncoding, while null falls back to 7bit.
            encodingName == null || encodingName == SevenBitEncoding.encoding -> SevenBitEncoding
            encodingName == Bit8Encoding.encoding -> Bit8Encoding
            encodingName == BinaryEncoding.encoding -> BinaryEncoding
            encodingName == Base64Encoding.encoding -> Base64Encoding
            encodingName == QuotedPrintableEncoding.encoding -> QuotedPrintableEncoding
            else -> CustomEncoding(encodingName)
        }
    }
}
