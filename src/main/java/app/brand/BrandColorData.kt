/*
 * Holds optional background and text color strings; either may be null.
 */
package app.brand

data class BrandColorData(
    val backgroundColorString: String?, val textColorString: String?
)
