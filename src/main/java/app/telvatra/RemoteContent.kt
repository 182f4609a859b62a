/*
 * Describes what a widget can show: cards, a settings entry and a divider, each building its
 * RemoteViews from its own Context and fields. Every card type comes as Normal, which uses the
 * medium layout with a label, or Collapsed, which uses the small layout and shows the label for
 * only one DaysBucket. Count cards draw their icon at runtime from a base drawable chosen by count
 * range, with the count painted on top. Every factory path ends in ContentFactory.fromContent,
 * which wraps a newly built view in a TelvaTraItem.
 */
package app.telvatra

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.RemoteViews
import app.privolix.DaysBucket
import app.R

sealed interface RemoteContent {
  val context: Context
  val view: RemoteViews

  /**
   * Delegates to ContentFactory, so calling this on any variant reads view once and wraps the
   * resulting RemoteViews.
   */
  fun toWidget(): TelvaTraItem {
    return ContentFactory.fromContent(this)
  }

  sealed interface CardContent: RemoteContent {
    sealed interface PromoCard: CardContent {
      data class Normal(
        override val context: Context,
        val intent: PendingIntent
      ) : PromoCard {
        /**
         * This is a getter, not a stored value, so each read inflates a new RemoteViews for this
         * package and two reads give two separate objects.
         */
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_medium).apply {
              setTextViewText(R.id.textView, context.getString(R.string.app_use_recommend_content))
              setImageViewResource(R.id.image, R.drawable.promo_card_icon)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }
      }

      data class Collapsed(
        override val context: Context,
        val intent: PendingIntent,
        val notLaunchedDays: DaysBucket
      ) : PromoCard {
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_small).apply {
              // The label appears only for DaysBucket.Days0To6, and every other bucket hides it
              // with GONE so the small card shows just the icon. Setting VISIBLE explicitly makes
              // the result independent of the layout's default.
              if (notLaunchedDays is DaysBucket.Days0To6) {
                setViewVisibility(R.id.textView, View.VISIBLE)
                setTextViewText(
                  R.id.textView,
                  context.getString(R.string.app_use_recommend_content)
                )
              } else {
                setViewVisibility(R.id.textView, View.GONE)
              }
              setImageViewResource(R.id.image, R.drawable.promo_card_icon)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }
      }

      /**
       * Routes through CardFactory to ContentFactory and adds no logic of its own.
       */
      object PromoFactory {
        fun toWidget(card: PromoCard): TelvaTraItem {
          return CardFactory.toWidget(card)
        }
      }

    }

    sealed interface Tile : CardContent {
      data class Normal(
        override val context: Context,
        val intent: PendingIntent
      ) : Tile {
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_medium).apply {
              setTextViewText(R.id.textView, context.getString(R.string.widget_tile_name))
              setImageViewResource(R.id.image, R.drawable.tile_card_icon)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }
      }

      data class Collapsed(
        override val context: Context,
        val intent: PendingIntent,
        val notLaunchedDays: DaysBucket
      ) : Tile {
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_small).apply {
              if (notLaunchedDays is DaysBucket.Days0To6) {
                setViewVisibility(R.id.textView, View.VISIBLE)
                setTextViewText(
                  R.id.textView,
                  context.getString(R.string.widget_tile_name)
                )
              } else {
                setViewVisibility(R.id.textView, View.GONE)
              }
              setImageViewResource(R.id.image, R.drawable.tile_card_icon)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }
      }

      object TileFactory {
        fun toWidget(tile: Tile): TelvaTraItem {
          return CardFactory.toWidget(tile)
        }
      }
    }

    sealed interface CountCard : CardContent {
      val count: Int
      /**
       * Both properties are recomputed on each read, so every access to bitmap decodes a resource
       * and allocates a new Bitmap.
       */
      val baseIconResId: Int get() = CountCardFactory.getBaseIconResId(this)

      val bitmap: Bitmap get() = CountCardFactory.createBitmap2(this)

      data class Normal(
        override val context: Context,
        val intent: PendingIntent,
        override val count: Int
      ) : CountCard {
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_medium).apply {
              setTextViewText(R.id.textView, context.getString(R.string.email_tabDefaultTitle))
              // Reads bitmap once per view build, which produces the badge image for the current
              // count.
              setImageViewBitmap(R.id.image, bitmap)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }
      }

      data class Collapsed(
        override val context: Context,
        val intent: PendingIntent,
        override val count: Int,
        val notLaunchedDays: DaysBucket
      ) : CountCard {
        override val view: RemoteViews
          get() {
            return RemoteViews(context.packageName, R.layout.card_small).apply {
              if (notLaunchedDays is DaysBucket.Days0To6) {
                setViewVisibility(R.id.textView, View.VISIBLE)
                setTextViewText(R.id.textView, context.getString(R.string.email_tabDefaultTitle))
              } else {
                setViewVisibility(R.id.textView, View.GONE)
              }
              setImageViewBitmap(R.id.image, bitmap)
              setOnClickPendingIntent(R.id.layout, intent)
            }
          }

      }

      object CountCardFactory {
        fun toWidget(card: CountCard): TelvaTraItem {
          return CardFactory.toWidget(card)
        }

        // Base icon depends on how many items are counted
        fun getBaseIconResId(card: CountCard): Int {
          // Branches are checked in order and cover every Int. For example, 0 or below gives
          // icon_0, 15 gives icon_10 and 250 gives icon_100.
          return when {
            card.count <= 0 -> R.drawable.count_badge_icon_0
            card.count in 1..9 -> R.drawable.count_badge_icon_1
            card.count in 10..19 -> R.drawable.count_badge_icon_10
            card.count in 20..99 -> R.drawable.count_badge_icon_20
            else -> R.drawable.count_badge_icon_100
          }
        }

        fun createBitmap2(card: CountCard): Bitmap {
          val resources = card.context.resources
          val baseBitmap = BitmapFactory.decodeResource(resources, card.baseIconResId)
          // A zero count shows the base icon alone, returned as decoded with no copy or overlay.
          if (card.count == 0) return baseBitmap

          val width = baseBitmap.width
          // The overlay target has the same size as the base icon, and ARGB_8888 keeps an alpha
          // channel for the icon's transparency.
          val bitmap = Bitmap.createBitmap(
            width, baseBitmap.height, Bitmap.Config.ARGB_8888
          )

          val canvas = Canvas(bitmap)

          canvas.drawBitmap(baseBitmap, 0f, 0f, null)
          // The base pixels have already been drawn onto the new canvas, so the decoded bitmap is
          // released here and must not be used afterwards.
          baseBitmap.recycle()

          val paint = Paint(Paint.ANTI_ALIAS_FLAG)
          paint.color = Color.WHITE
          // Text size and the text positions below come from pixel dimension resources, so the
          // badge scales with screen density.
          paint.textSize = resources.getDimensionPixelSize(R.dimen.notification_text_size)
            .toFloat()
          paint.typeface = Typeface.DEFAULT_BOLD

          val gap: Int
          val textWidthHalf: Int
          val textStr: String

          // Each range picks its label and two horizontal offsets, and counts above 99 are capped
          // at the text 99+. For example, 150 draws 99+ using notification_gap2 and
          // notification_bound_4.
          when {
            card.count <= 9 -> {
              gap = 0
              textStr = card.count.toString()
              textWidthHalf = resources.getDimensionPixelSize(R.dimen.notification_bound_3)
            }

            card.count in 10..99 -> {
              gap = resources.getDimensionPixelSize(R.dimen.notification_gap)
              textStr = card.count.toString()
              textWidthHalf = resources.getDimensionPixelSize(R.dimen.notification_bound_2)
            }

            else -> {
              gap = resources.getDimensionPixelSize(R.dimen.notification_gap2)
              textStr = "99+"
              textWidthHalf = resources.getDimensionPixelSize(R.dimen.notification_bound_4)
            }
          }

          // x is measured back from the right edge. For example, a 96 px wide icon with a 12 px
          // bound and no gap starts the text at 84. Paint aligns left by default, so the text
          // begins at that x, and y is the baseline.
          canvas.drawText(
            textStr,
            (width - textWidthHalf - gap).toFloat(),
            resources.getDimensionPixelSize(R.dimen.notification_baseline).toFloat(),
            paint
          )
          // The caller owns the returned bitmap, which is not cached.
          return bitmap
        }
      }

    }

    /**
     * This card has one form only, with no collapsed variant. Its label and icon are fixed
     * resources, and a click fires intent.
     */
    data class SettingPage(
      override val context: Context,
      val intent: PendingIntent,
    ) : CardContent {
      override val view: RemoteViews
        get() {
          // Uses the card_unsupported layout rather than the medium or small card layouts.
          return RemoteViews(context.packageName, R.layout.card_unsupported).apply {
            setTextViewText(R.id.textView, context.getString(R.string.widget_config_name))
            setImageViewResource(R.id.image, R.drawable.setting_page_card_icon)
            setOnClickPendingIntent(R.id.layout, intent)
          }
        }
    }

    object CardFactory {
      fun toWidget(card: CardContent): TelvaTraItem {
        return ContentFactory.fromContent(card)
      }
    }
  }

  object ContentFactory {
    fun fromContent(content: RemoteContent): TelvaTraItem {
      // Reads content.view exactly once, so the item holds the single RemoteViews built for this
      // call.
      return TelvaTraItem(content.view)
    }
  }

  /**
   * Inflates the divider layout with no text, image or click handler, so only context is needed.
   */
  data class Divider(override val context: Context) : RemoteContent {
    override val view: RemoteViews
      get() {
        return RemoteViews(context.packageName, R.layout.divider)
      }
  }
}
