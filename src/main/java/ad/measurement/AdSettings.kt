package ad.measurement

/**
 * The ad's settings a measurement report can carry: the design code of the logged ad.
 */
internal data class AdSettings(val designCode: String?)
