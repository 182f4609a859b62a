/*
 * Describes one item's display fields as an immutable value whose nullable strings all count
 * toward equality, hashing and copy().
 */
package ad.nativead.model

data class ItemData(
    val title: String?,
    val imageUrl: String?,
    val lpUrl: String?,
    val price: String?,
    val badgeType: String?,
    val badgeText: String?,
    val ratingStars: String?,
    val ratingText: String?,
    val description: String?,
    val itemDesignCode: String?
)
