package app.wakeup

import app.launch.NotLaunchedDay
import model.user.Threshold

/**
 *  Type of Text.
 */
interface WakeUpTextType {
    /**
     * value is a day count or an unread count, depending on the type. The word built from it is
     * passed to String.format as the single argument.
     */
    fun format(wakeUpText: WakeUpText, value: Int) : WakeUpText

    object NormalType : WakeUpTextType {
        override fun format(wakeUpText: WakeUpText, value: Int) : WakeUpText {
            return wakeUpText
        }
    }

    object DateType : WakeUpTextType {
        override fun format(wakeUpText: WakeUpText, value: Int) : WakeUpText {
            // From 31 days up, a fixed word replaces the count.
            val periodText = if (value < 31) "${value}日間" else "しばらく"
            return WakeUpText(String.format(wakeUpText.toString(), periodText))
        }
    }

    object DateRoundType : WakeUpTextType {
        override fun format(wakeUpText: WakeUpText, value: Int) : WakeUpText {
            // For example, 10 gives the one-week word. Negatives and values over 45 fall to the
            // last branch.
            val periodText = when {
                value in 0..6   -> "数日"
                value in 7..13  -> "1週間"
                value in 14..20 -> "2週間"
                value in 21..30 -> "3週間"
                value in 31..45 -> "1ヶ月"
                else            -> "時間が"
            }
            return WakeUpText(String.format(wakeUpText.toString(), periodText))
        }
    }

    object UnreadType : WakeUpTextType {
        override fun format(wakeUpText: WakeUpText, value: Int) : WakeUpText {
            // At 100 or more, the placeholder is filled with an empty string.
            val countText = if (value < 100) "${value}件" else ""
            return WakeUpText(String.format(wakeUpText.toString(), countText))
        }
    }

    companion object Factory {
        /**
         * Unknown names throw NotImplementedError.
         */
        fun fromName(value: String) : WakeUpTextType {
            return when (value) {
                "NORMAL" -> NormalType
                "DATE" -> DateType
                "DATE_ROUND" -> DateRoundType
                "UNREAD" -> UnreadType
                else -> throw NotImplementedError("WakeUpTextType is undefine type.")
            }
        }

        /**
         * NormalType ignores the value. The date types take notLaunchedDay and UnreadType takes
         * unReadCount.
         */
        fun buildText(type: WakeUpTextType, text: WakeUpText, unReadCount: Threshold, notLaunchedDay: NotLaunchedDay): WakeUpText {
            return when (type) {
                NormalType -> type.format(text, 0)
                DateType -> type.format(text, notLaunchedDay.value)
                DateRoundType -> type.format(text, notLaunchedDay.value)
                UnreadType -> type.format(text, unReadCount.value)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
