/*
 * Two fixed aggregation periods carrying their day counts, 7 and 30.
 */
package app.log

/**
 * アプリ起動日数の集計期間種別
 */
sealed class LaunchedPeriod(val dayCount: Int) {

    object WeekPeriod: LaunchedPeriod(7)
    object MonthPeriod: LaunchedPeriod(30)
}
