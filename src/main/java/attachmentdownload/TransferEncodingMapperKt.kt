/*
 * Converts the mail-detail transfer encoding into the header Mechanism used when streaming
 * attachment bytes.
 */
package attachmentdownload

import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import mail.detail.ContentTransferEncoding

internal fun ContentTransferEncoding.toEncodingType(): Mechanism = this.mapTransferEncoding()

/**
 * Any subtype not listed here falls back to SEVEN_BIT.
 */
private fun ContentTransferEncoding.mapTransferEncoding(): Mechanism =
    when (this) {
        is ContentTransferEncoding.Bit8Encoding -> Mechanism.EIGHT_BIT
        is ContentTransferEncoding.BinaryEncoding -> Mechanism.BINARY
        is ContentTransferEncoding.Base64Encoding -> Mechanism.BASE64
        is ContentTransferEncoding.QuotedPrintableEncoding -> Mechanism.QUOTED_PRINTABLE
        else -> Mechanism.SEVEN_BIT
    }
