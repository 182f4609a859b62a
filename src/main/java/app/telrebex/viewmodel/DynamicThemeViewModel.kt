/*
 * Exposes the current theme's colors and drawables to UI code, as Compose Color values or Android
 * Drawables, by forwarding almost every getter to the ThemeDrawables helper along with the wrapped
 * themed context. Most members are computed properties, so each read queries the theme again; only
 * the primary and secondary backgrounds are resolved once, when the object is built. The nullable
 * "OrNull" colors read a raw theme attribute that may be absent, while the required drawables
 * throw when the helper returns null. senderIconTheme is the one suspend path: it loads brand
 * color information on the IO dispatcher, lets BrandLogoResolver pick a brand for the sender, and
 * turns the result, or the skin's default header, into a SenderIconTheme.
 */
package app.telrebex.viewmodel

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import app.di.MainComponent
import app.mail.AccountConfigHolder
import app.mail.BrandLogoResolver
import app.ui.mail.SenderIconTheme
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.R
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.ThemeBrushes
import theme.ThemeDimens
import androidx.compose.ui.graphics.Brush

/**
 * The wrapper supplies both the resources and the theme that every lookup below resolves against;
 * the factory builds it from the application context and the caller's theme.
 */
class DynamicThemeViewModel(
    private val contextThemeWrapper: ContextThemeWrapper,
    private val themeResourceManager: ThemeDrawables
) : ViewModel() {

    // A checked color of 0 means that the theme defines none
    val checkedColorOrNull: Color?
        get() = themeResourceManager.getCardStrokeColor(contextThemeWrapper).takeIf { it != 0 }?.let { Color(it) }

    /**
     * error() throws IllegalStateException with this message when the helper returns null; every
     * drawable property using this pattern fails the same way rather than returning null.
     */
    val checkedIcon: Drawable
        get() = themeResourceManager.getTintedIcon(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    /**
     * Returned as the helper's raw Int, not wrapped in Color like the color properties.
     */
    val paddingSize: Int
        get() = themeResourceManager.getBorderWidthColor(contextThemeWrapper)

    val scrollColor: Color
        get() = Color(themeResourceManager.getScrollColor(contextThemeWrapper))

    /**
     * The number is a theme attribute id handed to getThemeAttrInteger; a null result, meaning the
     * theme has no value, becomes a null Color instead of an exception.
     */
    val indicatorColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2130969639)?.let { Color(it) }

    val indicatorDrawable: Drawable
        get() = themeResourceManager.getIndicatorDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val swipeColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2130969903)?.let { Color(it) }

    /**
     * Reads the same attribute id as spinnerColorOrNull, so the two properties give equal values
     * for a given theme.
     */
    val toggleColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131230979)?.let { Color(it) }

    val avatarFallback: Drawable
        get() = themeResourceManager.getAvatarFallback(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val spinnerColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131230979)?.let { Color(it) }

    /**
     * With applyTheme true, a new ColorDrawable is built from the divider color on every call;
     * with false, the helper's pressed drawable is used, and IllegalArgumentException is thrown if
     * it is null.
     */
    fun getDividerBackground(applyTheme: Boolean): Drawable =
        if (applyTheme) {
            ColorDrawable(themeResourceManager.getDividerColor(contextThemeWrapper))
        } else {
            themeResourceManager.getPressedDrawable(contextThemeWrapper)
                ?: throw java.lang.IllegalArgumentException("Default divider background is not created.")
        }

    val dividerColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2130969071)?.let { Color(it) }

    /**
     * Like paddingSize, this hands back the helper's Int unchanged.
     */
    val toolbarHeight: Int
        get() = themeResourceManager.getTopBarColor(contextThemeWrapper)

    val rippleColor: Color
        get() = Color(themeResourceManager.getItemBgColor(contextThemeWrapper))

    val borderColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2130969638)?.let { Color(it) }

    /**
     * Returns the instance stored at construction, so every caller shares one Drawable; changing
     * its bounds or alpha affects every other user of it.
     */
    fun getPrimaryBackground(): Drawable = primaryBackground

    fun getSecondaryBackground(): Drawable = secondaryBackground

    /**
     * Property initializers run in declaration order once the constructor parameters are set, so a
     * missing resource here makes constructing the ViewModel itself fail with
     * IllegalStateException.
     */
    private val primaryBackground: Drawable =
        themeResourceManager.getCheckedDrawable(contextThemeWrapper, false)
            ?: error("Couldn't retrieve the resource file.")

    private val secondaryBackground: Drawable =
        themeResourceManager.getGradientLarge(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    /**
     * Reads the alt color at call time and passes it as the third argument, so each use reflects
     * the theme's current value; it backs checkBackground, checkMark, closeIcon and overflowIcon.
     */
    private fun loadDrawable(resId: Int): Drawable =
        themeResourceManager.loadCachedDrawable(
            contextThemeWrapper,
            resId,
            themeResourceManager.getAltColor(contextThemeWrapper)
        ) ?: error("Couldn't retrieve the resource file.")

    val toolbarBackground: Drawable
        get() = themeResourceManager.getHeaderDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val backgroundColor: Color
        get() = Color(themeResourceManager.getBaseColor(contextThemeWrapper))

    val tintColor: Color
        get() = Color(themeResourceManager.getAltColor(contextThemeWrapper))

    val tabDrawable: Drawable
        get() = themeResourceManager.getTabDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val disabledColor: Color
        get() = Color(themeResourceManager.getAlphaTextColor(contextThemeWrapper))

    /**
     * Each read builds a new AnimationDrawable with eight frames of 30 ms each, a 240 ms cycle;
     * the !! throws NullPointerException if any frame resource cannot be loaded.
     */
    val loadingAnimation: Drawable
        get() = AnimationDrawable().apply {
            // Not one-shot, so after the eighth frame the animation starts again from the first.
            isOneShot = false
            listOf(
                R.drawable.theme_diana_progress_01,
                R.drawable.theme_diana_progress_02,
                R.drawable.theme_diana_progress_03,
                R.drawable.theme_diana_progress_04,
                R.drawable.theme_diana_progress_05,
                R.drawable.theme_diana_progress_06,
                R.drawable.theme_diana_progress_07,
                R.drawable.theme_diana_progress_08
            ).forEach { addFrame(ResourcesCompat.getDrawable(contextThemeWrapper.resources, it, contextThemeWrapper.theme)!!, 30) }
        }

    val iconDrawable: Drawable
        get() = themeResourceManager.getFooterDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val rowColor: Color
        get() = Color(themeResourceManager.getListTextColor(contextThemeWrapper))

    val fabColor: Color
        get() = Color(themeResourceManager.getFabColor(contextThemeWrapper))

    val separatorColor: Color
        get() = Color(themeResourceManager.getSeparatorColor(contextThemeWrapper))

    val linkColor: Color
        get() = Color(themeResourceManager.getLinkColor(contextThemeWrapper))

    /**
     * applyTheme is inverted before the call, so applyTheme = true passes false to
     * getBannerDrawable; the button text-color and negative-background methods invert it the same
     * way.
     */
    fun getPositiveButtonBackground(applyTheme: Boolean): Drawable =
        themeResourceManager.getBannerDrawable(contextThemeWrapper, !applyTheme)
            ?: throw java.lang.IllegalArgumentException("Positive button background is not created.")

    val dividerDrawable: Drawable
        get() = themeResourceManager.getDividerDrawable(contextThemeWrapper)

    val menuIcon: Drawable
        get() = themeResourceManager.getMenuIcon(contextThemeWrapper)

    /**
     * Returns a raw ARGB Int for views, not a Compose Color.
     */
    fun getPositiveButtonTextColor(applyTheme: Boolean): Int =
        themeResourceManager.getNavColor(contextThemeWrapper, !applyTheme)

    val tintDrawable: Drawable
        get() = themeResourceManager.getNotifyDrawable(contextThemeWrapper)

    val recyclerDrawable: Drawable
        get() = themeResourceManager.getSelectionDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val focusColor: Color
        get() = Color(themeResourceManager.getCursorColor(contextThemeWrapper))

    /**
     * A new oval drawable is created on every read, colored with the badge text color.
     */
    val unreadOvalDrawable: Drawable
        get() = ThemeApplier.createThemedOvalDrawable(
            contextThemeWrapper,
            themeResourceManager.getBadgeTextColor(contextThemeWrapper)
        )

    /**
     * Also inverts applyTheme, matching getPositiveButtonBackground.
     */
    fun getNegativeButtonBackground(applyTheme: Boolean): Drawable =
        themeResourceManager.getToggleDrawable(contextThemeWrapper, !applyTheme)
            ?: throw java.lang.IllegalArgumentException("Negative button background is not created.")

    val closeButtonIcon: Drawable
        get() = themeResourceManager.getCloseIcon(contextThemeWrapper)

    val badgeColor: Color
        get() = Color(themeResourceManager.getBadgeColor(contextThemeWrapper))

    val badgeDrawable: Drawable
        get() = themeResourceManager.getBadgeDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val secondaryTextColor: Color
        get() = Color(themeResourceManager.getSubTextColor(contextThemeWrapper))

    val overlayColor: Color
        get() = Color(themeResourceManager.getOverlayColor(contextThemeWrapper))

    val refreshIcon: Drawable
        get() = themeResourceManager.getActionIcon(contextThemeWrapper)

    fun getNegativeButtonTextColor(applyTheme: Boolean): Int =
        themeResourceManager.getPanelColor(contextThemeWrapper, !applyTheme)

    /**
     * Unlike the other drawables, a null result throws IllegalArgumentException here, not
     * IllegalStateException.
     */
    val listItemSelector: Drawable
        get() = themeResourceManager.getActiveSelector(contextThemeWrapper)
            ?: throw java.lang.IllegalArgumentException("List item selector is not created.")

    /**
     * active = true gives the same selector as listItemSelector; false gives the theme's plain
     * row selector.
     */
    fun getListItemSelector(active: Boolean): Drawable =
        if (active) listItemSelector
        else themeResourceManager.getSelectorDrawable(contextThemeWrapper)
            ?: throw java.lang.IllegalArgumentException("List item selector is not created.")

    fun getItemBackground(): Drawable =
        themeResourceManager.getBackgroundDrawable(contextThemeWrapper)
            ?: throw java.lang.IllegalArgumentException("Item background is not created.")

    /** Text colour of list rows, as an ARGB int for views. */
    fun getTextColor(): Int = themeResourceManager.getListTextColor(contextThemeWrapper)

    /** Body text colour of dialogs, as an ARGB int for views. */
    fun getMessageTextColor(): Int = themeResourceManager.getTextColorPrimary(contextThemeWrapper)

    val searchIcon: Drawable
        get() = themeResourceManager.getSearchIcon(contextThemeWrapper)

    val iconTint: Color
        get() = Color(themeResourceManager.getLabelColor(contextThemeWrapper))

    val menuDrawable: Drawable
        get() = themeResourceManager.getMoreIcon(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val starColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131230994)?.let { Color(it) }

    val highlightTint: Color
        get() = Color(themeResourceManager.getHighlightColor(contextThemeWrapper))

    val accentTintColor: Color
        get() = Color(themeResourceManager.getTabColor(contextThemeWrapper))

    val cardBackground: Drawable
        get() = themeResourceManager.getTintedPairDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val emptyStateDrawable: Drawable
        get() = themeResourceManager.getPlaceholderDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val highlightColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131231003)?.let { Color(it) }

    val headerColor: Color
        get() = Color(themeResourceManager.getHeaderColor(contextThemeWrapper))

    /**
     * Must be called from a coroutine; only the brand information load is moved to Dispatchers.IO,
     * and the remaining steps run on the caller's dispatcher.
     */
    suspend fun senderIconTheme(
        addressFrom: String?,
        dkimSignature: String?,
        dkimDomain: String?,
        spfAuthentication: String?,
        spfEnvelopeFromDomain: String?
    ): SenderIconTheme {
        // The component is looked up through the wrapper on every call rather than being kept in a
        // field.
        val component = EntryPoints.get(contextThemeWrapper, MainComponent::class.java)
        val brandColorUseCase = component.brandColorUseCase()
            val brandColorInformation = withContext(Dispatchers.IO) {
            brandColorUseCase.getBrandColorInformation()
        }
        // The freshly loaded information is handed to the resolver before resolveBrand is called,
        // so the resolver receives the current data first.
        BrandLogoResolver.setBrandInfo(brandColorInformation)
        val resolvedBrand = BrandLogoResolver.resolveBrand(
            addressFrom,
            dkimSignature,
            dkimDomain,
            spfAuthentication,
            spfEnvelopeFromDomain
        )

        // Three cases end in the skin's default header: no resolved brand, a color string that
        // parseColor rejects (for example, "#FF0000" and "red" parse, but "blue-ish" throws), or
        // createHeaderInfo itself returning null or throwing.
        val header = resolvedBrand?.let {
            try {
                themeResourceManager.createHeaderInfo(
                    contextThemeWrapper,
                    android.graphics.Color.parseColor(it.textColorString),
                    android.graphics.Color.parseColor(it.backgroundColorString)
                )
            } catch (e: Exception) {
                themeResourceManager.getSkinHeader(contextThemeWrapper)
            }
        } ?: themeResourceManager.getSkinHeader(contextThemeWrapper)

        // Arguments are positional, so the order of these six header colors must match
        // SenderIconTheme's parameter order.
        return SenderIconTheme(
            header.uncheckedIconTextColor,
            header.uncheckedIconBackgroundColor,
            header.uncheckedIconEmptyPartBackgroundColor,
            header.uncheckedIconBorderColor,
            header.checkedIconBackgroundColor,
            header.checkedIconSymbolColor
        )
    }

    val selectedColor: Color
        get() = Color(themeResourceManager.getSelectedColor(contextThemeWrapper))

    val starDrawable: Drawable
        get() = themeResourceManager.getStarDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val backIcon: Drawable
        get() = themeResourceManager.getBackIcon(contextThemeWrapper)

    val thumbColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131231005)?.let { Color(it) }

    val switchColor: Color
        get() = Color(themeResourceManager.getCounterColor(contextThemeWrapper))

    /**
     * Uses the same primary text color as getMessageTextColor, here wrapped as a Compose Color.
     */
    val inputColor: Color
        get() = Color(themeResourceManager.getTextColorPrimary(contextThemeWrapper))

    val switchTrackColor: Color
        get() = Color(themeResourceManager.getLineAlpha(contextThemeWrapper))

    val shadowColor: Color
        get() = Color(themeResourceManager.getShadowColor2(contextThemeWrapper))

    val switchThumbColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131231006)?.let { Color(it) }

    /**
     * The resource is reloaded on every read, with the alt color current at that moment.
     */
    val checkBackground: Drawable
        get() = loadDrawable(2131230990)

    val hintColor: Color
        get() = Color(themeResourceManager.getHintColor(contextThemeWrapper))

    val checkMark: Drawable
        get() = loadDrawable(2131230992)

    val errorColor: Color
        get() = Color(themeResourceManager.getAlphaColor(contextThemeWrapper))

    /**
     * clickable is passed through unchanged, and the third argument is fixed at true.
     */
    fun getHeaderBackground(clickable: Boolean): Drawable =
        themeResourceManager.getSeparatorDrawable(contextThemeWrapper, clickable, true)
            ?: throw java.lang.IllegalArgumentException("Header view is not created.")

    val trackColor: Color
        get() = Color(themeResourceManager.getDividerColor2(contextThemeWrapper))

    val headerTextColor: Color
        get() = Color(themeResourceManager.getHeaderTextColor(contextThemeWrapper))

    val buttonColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2130969637)?.let { Color(it) }

    val pressedColor: Color
        get() = Color(themeResourceManager.getTintedColorOf(contextThemeWrapper))

    val closeIcon: Drawable
        get() = loadDrawable(2131231027)

    val overflowIcon: Drawable
        get() = loadDrawable(2131231033)

    /**
     * The config is read on every access, so a size change shows on the next read; index 0 to 3
     * maps from small to extra large, and any other value, such as 4 or -1, throws
     * IllegalStateException.
     */
    val textSize: androidx.compose.ui.unit.Dp
        get() {
            val textSizeIndex = AccountConfigHolder.instance.config.displayStringSize
            return when (textSizeIndex) {
                0 -> ThemeDimens.smallSpacing
                1 -> ThemeDimens.mediumSpacing
                2 -> ThemeDimens.largeSpacing
                3 -> ThemeDimens.extraLargeSpacing
                else -> error("Couldn't get the text size.")
            }
        }

    /**
     * Uses the same index as textSize, so the two stay in step only while both when-blocks keep
     * the same order.
     */
    val typeface: Brush
        get() {
            val textSizeIndex = AccountConfigHolder.instance.config.displayStringSize
            return when (textSizeIndex) {
                0 -> ThemeBrushes.smallBrush
                1 -> ThemeBrushes.mediumBrush
                2 -> ThemeBrushes.largeBrush
                3 -> ThemeBrushes.extraLargeBrush
                else -> error("Couldn't get the text size.")
            }
        }

    val progressDrawable: Drawable
        get() = themeResourceManager.getProgressDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val sliderDrawable: Drawable
        get() = themeResourceManager.getRatingDrawable(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val avatarColorOrNull: Color?
        get() = themeResourceManager.getThemeAttrInteger(contextThemeWrapper, 2131231037)?.let { Color(it) }

    val accentColor: Color
        get() = Color(themeResourceManager.getAccentColor(contextThemeWrapper))

    // Falls back to gray, white, gray when the theme defines fewer than three colors
    val gradientStartColor: Color
        get() = Color(
            (ThemeApplier.getDynamicThemeAttrs(contextThemeWrapper)
                ?.takeIf { it.size >= 3 }
                ?: intArrayOf(0xFFCCCCCC.toInt(), 0xFFFFFFFF.toInt(), 0xFFCCCCCC.toInt()))[0]
        )

    /**
     * getDynamicThemeAttrs is called again on each read; an array of only two colors fails the
     * size check, so all three defaults are used and this yields the white center rather than a
     * mix of theme and default values.
     */
    val gradientCenterColor: Color
        get() = Color(
            (ThemeApplier.getDynamicThemeAttrs(contextThemeWrapper)
                ?.takeIf { it.size >= 3 }
                ?: intArrayOf(0xFFCCCCCC.toInt(), 0xFFFFFFFF.toInt(), 0xFFCCCCCC.toInt()))[1]
        )

    /**
     * Index 2 cannot overflow, because both the theme array and the fallback have at least three
     * entries.
     */
    val gradientEndColor: Color
        get() = Color(
            (ThemeApplier.getDynamicThemeAttrs(contextThemeWrapper)
                ?.takeIf { it.size >= 3 }
                ?: intArrayOf(0xFFCCCCCC.toInt(), 0xFFFFFFFF.toInt(), 0xFFCCCCCC.toInt()))[2]
        )

    val avatarBackground: Drawable
        get() = themeResourceManager.getFadedIcon(contextThemeWrapper)
            ?: error("Couldn't retrieve the resource file.")

    val menuColor: Color
        get() = Color(themeResourceManager.getMenuColor(contextThemeWrapper))
}
