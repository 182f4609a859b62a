/*
 * Names two banner corner positions, right or left along the top.
 */
package ads.banner

enum class AdCorner {
    TOP_RIGHT, TOP_LEFT
}
