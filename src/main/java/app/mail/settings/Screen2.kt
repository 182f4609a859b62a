/*
 * Six singleton screens form a closed set, so a when over Screen2 can be exhaustive.
 */
package app.mail.settings

sealed class Screen2 {
    object ScreenFirst : Screen2()
    object ScreenSecond : Screen2()
    object ScreenThird : Screen2()
    object ScreenFourth : Screen2()
    object ScreenFifth : Screen2()
    object ScreenSixth : Screen2()
}
