/*
 * Supplies a new ExplanationHtmlApiImpl, exposed as ExplanationHtmlApi, on each call.
 */
package app.di

import html.ExplanationHtmlApi
import html.ExplanationHtmlApiImpl

class ExplanationHtmlApiModule {

    fun createExplanationHtmlApi(): ExplanationHtmlApi {
        return ExplanationHtmlApiImpl()
    }
}
