package app.log

/**
 * The account log snapshot under the name the repositories use.
 */
typealias AccountLogData = YahooAccountLogData
