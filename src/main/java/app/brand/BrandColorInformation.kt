package app.brand

/**
 * Brand colours by domain: each key is a mail domain (or a parent domain of one), each value the
 * colours its mails are shown with.
 */
data class BrandColorInformation(
    val domainColors: Map<String, BrandColorData>
)
