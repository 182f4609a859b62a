/*
 * Holds a map image's URL; its area is kept private to the class.
 */
package app.model

class MapImage(
    private val area: String,
    val url: String
)
