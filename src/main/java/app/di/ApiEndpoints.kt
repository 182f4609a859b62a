/*
 * Supplies fixed base URL strings for two mail API versions and for the Mfn, calendar and Miffy
 * endpoints; each call returns the same literal, so changing an endpoint means editing it here.
 */
package app.di

class ApiEndpoints {
    fun provideMailBaseUrl(): String {
        return "https://mailapi.example/ws/v3"
    }

    fun provideMailV2BaseUrl(): String {
        return "https://mailapi.example/ws/mail/v2.0"
    }

    fun provideMfnBaseUrl(): String {
        return "https://push.example"
    }

    fun provideCalendarBaseUrl(): String {
        return "https://calendar.example"
    }

    fun provideMiffyBaseUrl(): String {
        return "https://miffy.example"
    }
}
