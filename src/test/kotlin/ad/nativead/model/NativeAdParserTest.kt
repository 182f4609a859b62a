/*
 * Feeds NativeAdParser JSON arrays of ads and checks what reaches the model: the landing URL with
 * unsafe characters escaped, image size, survey questions, verification scripts, and the default
 * for a missing transition code.
 */
package ad.nativead.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class NativeAdParserTest {

    @Test
    fun parsesAnAdWithItsImageScriptsAndSurvey() {
        // The landing URL holds braces and a pipe, characters a URI cannot carry raw.
        val json = """[{"title":"t","lp_url":"https://lp.example/a{b}|c","ad_id":"id1",
            "image":{"standard":{"url":"https://img.example/1.png","width":300,"height":200}},
            "design_code":"randf_survey_001",
            "questions":[{"text":"q","answers":[{"text":"a","url":"https://a.example/"}]}],
            "verification_scripts":[{"js":"https://v.example/v.js","vendor_key":"vk","params":"p"}]}]"""
        val ad = NativeAdParser().parseNativeAds(json)!!.single()
        // Each of {, } and | comes back percent-encoded as %7B, %7D and %7C, and the rest of the
        // URL is kept.
        assertEquals("https://lp.example/a%7Bb%7D%7Cc", ad.lpUrl)
        assertEquals(300, ad.imageStandardWidth)
        assertEquals("a", ad.questions!!.single().answers!!.single().text)
        assertEquals("vk", ad.verificationScripts!!.single().vendorKey)
        // The JSON has no transition code, so the model gets -1.
        assertEquals(-1, ad.transitionCode)
    }

    @Test
    fun questionsAreReadOnlyForTheSurveyDesign() {
        val json = """[{"design_code":"other","questions":[{"text":"q"}]}]"""
        // The same questions array is dropped when design_code is not the survey design, leaving
        // questions null.
        assertNull(NativeAdParser().parseNativeAds(json)!!.single().questions)
    }

    @Test
    fun blankJsonGivesNoList() {
        // Whitespace-only input yields null rather than an empty list.
        assertNull(NativeAdParser().parseNativeAds(" "))
    }
}
