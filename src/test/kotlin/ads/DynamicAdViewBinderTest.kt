/*
 * Binds DynamicAd designs into the responsive list-ad layout inflated under Robolectric and checks
 * which child views become visible and what text they take. It also checks that binding a second
 * design into the same views hides what the first one showed.
 */
package ads

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import org.robolectric.RuntimeEnvironment
import app.databinding.AdItemResponsiveBinding
import app.databinding.ItemAdBindingImpl
import jp.co.weltalin.android.ymail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application::class)
class DynamicAdViewBinderTest {

    /**
     * Only three colour slots are set, to distinct opaque red, green and blue, so each coloured
     * view can be told apart; the other values are zero or null.
     */
    private val theme = ListAdTheme(0, 0, 0, 0, 0, 0xFFFF0000.toInt(), 0xFF00FF00.toInt(), 0xFF0000FF.toInt(), 0, null, null)

    private fun inflate(): AdItemResponsiveBinding {
        // Inflates without a parent and without attaching, so the binding's root container can be
        // bound directly.
        val binding = DataBindingUtil.inflate<AdItemResponsiveBinding>(
            LayoutInflater.from(RuntimeEnvironment.getApplication()),
            R.layout.message_list_ad_item_dynamic, null, false
        )
        // The data-binding mapper picks the binding class by the layout's tag.
        assertTrue(binding is ItemAdBindingImpl)
        return binding
    }

    @Test
    fun ratingDesignShowsHalfStarsAndItsTextAndHidesThePrice() {
        val binding = inflate()
        val group = binding.rootContainer
        // The price is made visible first, so the test can prove that the rating bind hides it.
        group.findViewById<TextView>(R.id.list_ad_price).visibility = View.VISIBLE

        bindAd(group, DynamicAd.RatingAd.create(3.5f, "3.5"), theme)

        val stars = group.findViewById<android.widget.LinearLayout>(R.id.list_ad_rating_stars)
        assertEquals(View.VISIBLE, stars.visibility)
        // For a 3.5 rating the test expects the fourth star, index 3, to carry a LayerDrawable,
        // which is the half-filled star.
        assertNotNull((stars.getChildAt(3) as ImageView).drawable)
        assertTrue((stars.getChildAt(3) as ImageView).drawable is android.graphics.drawable.LayerDrawable)
        assertEquals("3.5", group.findViewById<TextView>(R.id.list_ad_rating_text).text.toString())
        assertEquals(View.GONE, group.findViewById<View>(R.id.list_ad_price).visibility)
    }

    @Test
    fun rebindingWithAnotherDesignHidesTheEarlierItems() {
        val group = inflate().rootContainer
        // The price badge design shows the badge and puts the price string into the price text.
        bindAd(group, DynamicAd.PriceBadgeAd.create("¥980", "discount", "SALE"), theme)
        assertEquals(View.VISIBLE, group.findViewById<View>(R.id.list_ad_badge).visibility)
        assertEquals("¥980", group.findViewById<TextView>(R.id.list_ad_price).text.toString())

        // The same views are bound again with a description design and keep whatever the earlier
        // bind set, so the binder itself must reset the badge and the price to GONE.
        bindAd(group, DynamicAd.DescriptionAd.create("headline"), theme)
        assertEquals(View.GONE, group.findViewById<View>(R.id.list_ad_badge).visibility)
        assertEquals(View.GONE, group.findViewById<View>(R.id.list_ad_price).visibility)
        assertEquals("headline", group.findViewById<TextView>(R.id.list_ad_description).text.toString())
    }
}
