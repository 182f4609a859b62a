/*
 * Builds square sender icons for a mail list and caches them by theme and icon data. Each icon is
 * a StateListDrawable: when checked it shows a check-mark tile; otherwise it shows either a
 * rounded resource or downloaded image on a bordered background, or an initial on a filled inner
 * square. Callers of the synchronous getters get a fresh copy made from constantState. URL icons
 * are built only by the suspending createAsynchronously, which downloads on the IO dispatcher;
 * getCachedIcon only reads that cache and falls back to the "?" icon. The Boolean in each returned
 * pair is true only when that default icon stands in.
 */
package app.sendericon

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withTranslation
import app.ui.mail.SenderIcon
import app.ui.mail.SenderIconTheme
import app.ui.mail.SenderResourceIcon
import app.ui.mail.SenderTextIcon
import app.ui.mail.SenderUrlIcon
import cache.Cache
import cache.TieredCache
import cache.getOrCreate
import cache.suspendGetOrCreate
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.presentation.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * config is mutable and is read at each build and cache lookup, so changing it affects only later
 * calls.
 */
class SenderIconFactory(private val resources: Resources, var config: SenderIconTheme) {

    companion object {
        /**
         * Shared by every factory instance; each key includes the config in effect when the icon
         * was built.
         */
        private val iconCache: Cache<Pair<SenderIconTheme, SenderIcon>, Drawable> = TieredCache(30)
    }

    /**
     * Pixel sizes: outerSize is the side of every generated bitmap, and innerSize is the image or
     * text tile centered inside it.
     */
    private val outerSize = resources.getDimension(R.dimen.sender_icon_outer_size)
    private val innerSize = resources.getDimension(R.dimen.sender_icon_inner_size)
    private val outerBorderWidth = resources.getDimension(R.dimen.sender_icon_outer_border_width)
    private val outerRadius = resources.getDimension(R.dimen.sender_icon_outer_radius)
    private val innerRadius = resources.getDimension(R.dimen.sender_icon_inner_radius)
    private val textSize = resources.getDimension(R.dimen.sender_icon_text_size)

    private fun buildStateListFrom(checked: Drawable, unchecked: Drawable): StateListDrawable =
        StateListDrawable().apply {
            // The checked state comes first because StateListDrawable uses the first entry that
            // matches; the negated entry matches whenever checked is absent.
            addState(intArrayOf(android.R.attr.state_checked), checked)
            addState(intArrayOf(-android.R.attr.state_checked), unchecked)
        }

    /**
     * 元となるチェックアイコンを作成する
     */
    private fun createCheckedIcon(): Drawable {

        // チェックマークを作成
        val checkMark = ColorTinter.tintDrawable(
            resources,
            config.checkedIconSymbolColor,
            ResourcesCompat.getDrawable(resources, R.drawable.presentation_checkable_icon_checked, null)!!
        )

        // コンポーネントとしては 透過ビットマップを使用する
        val bitmap = Bitmap.createBitmap(outerSize.roundToInt(), outerSize.roundToInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val outerRect = RectF(0f, 0f, outerSize, outerSize)

        val paintFillStyle = Paint(Paint.ANTI_ALIAS_FLAG)
        paintFillStyle.color = config.checkedIconBackgroundColor

        // A filled rounded square covers the whole bitmap with no border, so the checked tile
        // fully replaces the unchecked look.
        canvas.drawRoundRect(outerRect, outerRadius, outerRadius, paintFillStyle)

        // Bounds are stretched to the bitmap so the mark fills the tile, then restored so the
        // shared drawable's bounds are left as they were.
        val orgBounds = checkMark.bounds
        checkMark.setBounds(0, 0, canvas.width, canvas.height)
        checkMark.draw(canvas)
        checkMark.bounds = orgBounds
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Squares the image by padding its short side, scales it to innerSize, clips it to a rounded
     * square, then centers it on the bordered background.
     */
    private fun createCompanyIcon(companyDrawable: Drawable): Drawable {
        // 角丸かつパディングのある会社アイコンを作成する

        val companyBitmap = companyDrawable.makeSquare(resources).toBitmap(innerSize.roundToInt(), innerSize.roundToInt())

        // コンポーネントとしては 透過ビットマップを使用する
        val orgBitmap = Bitmap.createBitmap(innerSize.roundToInt(), innerSize.roundToInt(), Bitmap.Config.ARGB_8888)
        val orgCanvas = Canvas(orgBitmap)

        val rectF = RectF(0f, 0f, innerSize, innerSize)
        // The clip is undone in finally so it applies only to this single draw, even if drawBitmap
        // throws.
        Path().also { it.addRoundRect(rectF, innerRadius, innerRadius, Path.Direction.CCW) }
            .also { path ->
                val offset = orgCanvas.save()
                orgCanvas.clipPath(path)
                try {
                    orgCanvas.drawBitmap(companyBitmap, null, rectF, null)
                } finally {
                    orgCanvas.restoreToCount(offset)
                }
            }

        // コンポーネントとしては 透過ビットマップを使用する
        val bitmap = Bitmap.createBitmap(outerSize.roundToInt(), outerSize.roundToInt(), Bitmap.Config.ARGB_8888)
        // The background goes first so the clipped image is drawn over its center.
        drawBackground(bitmap)
        val canvas = Canvas(bitmap)
        // Centers the inner tile; for example, outerSize 48 and innerSize 40 give 4 on each side.
        val padding = (outerSize - innerSize) / 2
        canvas.drawBitmap(orgBitmap, padding, padding, null)

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Drawn in two layers on one bitmap: the bordered background, then the inner filled square
     * with the initial.
     */
    private fun createTextIcon(text: String): Drawable {
        // コンポーネントとしては 透過ビットマップを使用する
        val bitmap = Bitmap.createBitmap(outerSize.roundToInt(), outerSize.roundToInt(), Bitmap.Config.ARGB_8888)
        drawBackground(bitmap)
        drawText(bitmap, text)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Draws into the given bitmap in place and returns that same bitmap.
     */
    private fun drawBackground(src: Bitmap): Bitmap {
        val background = src
        val canvas = Canvas(background)
        val rect = RectF(0f, 0f, outerSize, outerSize).apply {
            // A stroke is centered on its path, so insetting by half the width keeps the whole
            // border inside the bitmap; a width of 2 gives a rect from 1 to outerSize minus 1.
            inset(outerBorderWidth / 2, outerBorderWidth / 2)
        }
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.uncheckedIconBorderColor
            style = Paint.Style.STROKE
            strokeWidth = outerBorderWidth
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.uncheckedIconEmptyPartBackgroundColor
            style = Paint.Style.FILL
        }
        // The fill is drawn before the border so the border stays on top.
        canvas.drawRoundRect(rect, outerRadius, outerRadius, fillPaint)
        canvas.drawRoundRect(rect, outerRadius, outerRadius, borderPaint)
        return background
    }

    private fun drawText(src: Bitmap, text: String): Bitmap {
        val canvas = Canvas(src)
        // Uses the same centered inner square as createCompanyIcon, so text and image tiles line
        // up.
        val rect = RectF(0f, 0f, outerSize, outerSize).apply {
            val padding = (outerSize - innerSize) / 2
            inset(padding, padding)
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.uncheckedIconBackgroundColor
            style = Paint.Style.FILL
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.uncheckedIconTextColor
            // LEFT is needed because drawCenteredText already shifts x by half the measured width;
            // CENTER would shift it twice.
            textAlign = Paint.Align.LEFT
            textSize = this@SenderIconFactory.textSize
        }
        canvas.drawRoundRect(rect, innerRadius, innerRadius, fillPaint)
        // Moving the origin to the bitmap center lets the origin-based math of drawCenteredText
        // center the text in the tile.
        canvas.withTranslation(canvas.width / 2f, canvas.height / 2f) {
            drawCenteredText(textPaint, text)
        }
        return src
    }

    /**
     * Picasso's get() downloads synchronously, so it runs on the IO dispatcher; any exception it
     * throws propagates to createAsynchronously.
     */
    private suspend fun loadBitmap(url: String): Bitmap = withContext(Dispatchers.IO) {
        Picasso.get().load(url).get()
    }

    fun getSenderIcon(data: SenderResourceIcon): Pair<Drawable, Boolean> {
        val createResourceDrawable: () -> Drawable = {
            val companyDrawable = ResourcesCompat.getDrawable(resources, data.iconResId, null) as Drawable
            val senderIcon = createCompanyIcon(companyDrawable)
            val checkedIcon = createCheckedIcon()
            buildStateListFrom(checkedIcon, senderIcon)
        }
        // getOrCreate builds and stores on a miss; callers get a new drawable from the cached
        // one's constant state, and if there is none, an uncached fresh build.
        val drawable = iconCache.getOrCreate(config to data, createResourceDrawable).constantState?.newDrawable() ?: createResourceDrawable()
        return Pair(drawable, false)
    }

    /**
     * WARNING: キャッシュが無い場合は作成しないので、無い場合は取得できない。
     */
    fun getCachedIcon(data: SenderUrlIcon): Pair<Drawable, Boolean> {
        // Only reads the cache, which is filled for URL icons by createAsynchronously; a miss
        // returns the default icon flagged true.
        val drawable = iconCache.get(config to data)?.constantState?.newDrawable()
        val isDefault = drawable == null
        val senderDrawable = if (drawable == null) {
            getDefaultIcon().first
        } else {
            drawable
        }
        return Pair(senderDrawable, isDefault)
    }

    fun getIconFromName(data: SenderTextIcon): Pair<Drawable, Boolean> {
        // The initial comes from the display name, else the mail address, else "?".
        val createTextDrawable: () -> Drawable = {
            val text = initialOf(data.displayName, data.mailAddress)
            val senderIcon = createTextIcon(text)
            val checkedIcon = createCheckedIcon()
            buildStateListFrom(checkedIcon, senderIcon)
        }
        val drawable = iconCache.getOrCreate(config to data, createTextDrawable).constantState?.newDrawable() ?: createTextDrawable()
        return Pair(drawable, false)
    }

    suspend fun createAsynchronously(data: SenderUrlIcon): Drawable {
        val createUrlDrawable: suspend () -> Drawable = {
            val bitmap = loadBitmap(data.url)
            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            val senderIcon = createCompanyIcon(bitmapDrawable)
            val checkedIcon = createCheckedIcon()
            buildStateListFrom(checkedIcon, senderIcon)
        }
        // Unlike the other getters, this returns the cached drawable itself rather than a copy
        // from constantState.
        return iconCache.suspendGetOrCreate(config to data, createUrlDrawable)
    }

    fun getDefaultIcon(): Pair<Drawable, Boolean> {
        // initialOf skips "?" as a symbol, and with no mail address it falls back to "?", so this
        // is a text icon showing "?".
        return Pair(getIconFromName(SenderTextIcon("?", null)).first, true)
    }
}
