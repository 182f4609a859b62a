/*
 * Maps each popup layout, view part and answer background to a resource ID, and picks the dark or
 * light variant by the isDark flag. Callers inflate the layout from getLayoutId and then look up
 * its child views with the same isDark value, because each theme's layout has its own IDs. Every
 * when is exhaustive over its enum, so a new enum constant will not compile until both branches
 * map it.
 */
package app.ui3

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import jp.co.weltalin.android.ads.R

object PopupResourceIds {
    /**
     * Each constant selects one layout file; ErrorDialogFragment2 uses ERROR.
     */
    enum class LayoutType {
        BLOCK,
        ENQUETE,
        ENQUETE_ANSWER,
        ERROR
    }

    /**
     * Views inside the block layout, resolved by getBlockViewId.
     */
    enum class BlockPart {
        TITLE,
        HIDDEN_VIEW,
        OPINION_VIEW,
        SETTING_TEXT,
        CANCEL,
        OVERLAY,
        LOADING
    }

    /**
     * Views inside the enquete layout, resolved by getEnquetePartId.
     */
    enum class EnquetePart {
        TITLE,
        NONLOGIN_TEXT,
        ITEMS,
        SETTING_TEXT,
        CANCEL,
        OVERLAY,
        LOADING
    }

    /**
     * Selects one of three answer background drawables through getAnswerStyleId.
     */
    enum class AnswerStyle {
        ENQUETE_ANSWER,
        ENQUETE_ANSWER_TOP,
        ENQUETE_ANSWER_BOTTOM
    }

    /**
     * Resolved by getErrorPartId; ErrorDialogFragment2 looks up CANCEL and DESCRIPTION.
     */
    enum class ErrorPart {
        TITLE,
        DESCRIPTION,
        CANCEL
    }

    /**
     * Has a single constant, resolved by getAnswerViewId.
     */
    enum class AnswerPart {
        ANSWER_VIEW
    }

    /**
     * Example: (ERROR, true) returns R.layout.yjadsdk_feedback_popup_error_dark, and (ERROR,
     * false) returns the _light file.
     */
    @LayoutRes
    fun getLayoutId(type: LayoutType, isDark: Boolean): Int {
        return if (isDark) {
            when (type) {
                LayoutType.ENQUETE -> R.layout.yjadsdk_feedback_popup_enquete_dark
                LayoutType.ENQUETE_ANSWER -> R.layout.yjadsdk_feedback_popup_enquete_answer_dark
                LayoutType.ERROR -> R.layout.yjadsdk_feedback_popup_error_dark
                LayoutType.BLOCK -> R.layout.yjadsdk_feedback_popup_block_dark
            }
        } else {
            when (type) {
                LayoutType.ENQUETE -> R.layout.yjadsdk_feedback_popup_enquete_light
                LayoutType.ENQUETE_ANSWER -> R.layout.yjadsdk_feedback_popup_enquete_answer_light
                LayoutType.ERROR -> R.layout.yjadsdk_feedback_popup_error_light
                LayoutType.BLOCK -> R.layout.yjadsdk_feedback_popup_block_light
            }
        }
    }

    /**
     * Light IDs have no suffix and dark IDs end in _dark, whereas layouts use both _light and
     * _dark. Example: (CANCEL, false) returns R.id.yjadsdk_feedback_popup_error_cancel_view.
     */
    @IdRes
    fun getErrorPartId (part: ErrorPart, isDark: Boolean): Int {
        return if (isDark) {
            when (part) {
                ErrorPart.TITLE -> R.id.yjadsdk_feedback_popup_error_title_dark
                ErrorPart.DESCRIPTION -> R.id.yjadsdk_feedback_popup_error_description_text_dark
                ErrorPart.CANCEL -> R.id.yjadsdk_feedback_popup_error_cancel_view_dark
            }
        } else {
            when (part) {
                ErrorPart.TITLE -> R.id.yjadsdk_feedback_popup_error_title
                ErrorPart.DESCRIPTION -> R.id.yjadsdk_feedback_popup_error_description_text
                ErrorPart.CANCEL -> R.id.yjadsdk_feedback_popup_error_cancel_view
            }
        }
    }

    /**
     * These IDs live in the block layout. Pass the same isDark that was used for
     * getLayoutId(BLOCK, ...), or findViewById returns null.
     */
    @IdRes
    fun getBlockViewId(part: BlockPart, isDark: Boolean): Int {
        return if (isDark) {
            when (part) {
                BlockPart.TITLE -> R.id.yjadsdk_feedback_popup_block_title_dark
                BlockPart.HIDDEN_VIEW -> R.id.yjadsdk_feedback_popup_block_hidden_view_dark
                BlockPart.OPINION_VIEW -> R.id.yjadsdk_feedback_popup_block_opinion_view_dark
                BlockPart.SETTING_TEXT -> R.id.yjadsdk_feedback_popup_block_setting_text_dark
                BlockPart.CANCEL -> R.id.yjadsdk_feedback_popup_block_cancel_view_dark
                BlockPart.OVERLAY -> R.id.yjadsdk_feedback_popup_block_overlay_dark
                BlockPart.LOADING -> R.id.yjadsdk_feedback_popup_block_loading_frame_dark
            }
        } else {
            when (part) {
                BlockPart.TITLE -> R.id.yjadsdk_feedback_popup_block_title
                BlockPart.HIDDEN_VIEW -> R.id.yjadsdk_feedback_popup_block_hidden_view
                BlockPart.OPINION_VIEW -> R.id.yjadsdk_feedback_popup_block_opinion_view
                BlockPart.SETTING_TEXT -> R.id.yjadsdk_feedback_popup_block_setting_text
                BlockPart.CANCEL -> R.id.yjadsdk_feedback_popup_block_cancel_view
                BlockPart.OVERLAY -> R.id.yjadsdk_feedback_popup_block_overlay
                BlockPart.LOADING -> R.id.yjadsdk_feedback_popup_block_loading_frame
            }
        }
    }

    /**
     * These IDs live in the enquete layout and must be paired with getLayoutId(ENQUETE, ...) of
     * the same theme.
     */
    @IdRes
    fun getEnquetePartId(part: EnquetePart, isDark: Boolean): Int {
        return if (isDark) {
            when (part) {
                EnquetePart.TITLE -> R.id.yjadsdk_feedback_popup_enquete_title_dark
                EnquetePart.NONLOGIN_TEXT -> R.id.yjadsdk_feedback_popup_enquete_nonlogin_text_dark
                EnquetePart.ITEMS -> R.id.yjadsdk_feedback_popup_enquete_items_dark
                EnquetePart.SETTING_TEXT -> R.id.yjadsdk_feedback_popup_enquete_setting_text_dark
                EnquetePart.CANCEL -> R.id.yjadsdk_feedback_popup_enquete_cancel_view_dark
                EnquetePart.OVERLAY -> R.id.yjadsdk_feedback_popup_enquete_overlay_dark
                EnquetePart.LOADING -> R.id.yjadsdk_feedback_popup_enquete_loading_frame_dark
            }
        } else {
            when (part) {
                EnquetePart.TITLE -> R.id.yjadsdk_feedback_popup_enquete_title
                EnquetePart.NONLOGIN_TEXT -> R.id.yjadsdk_feedback_popup_enquete_nonlogin_text
                EnquetePart.ITEMS -> R.id.yjadsdk_feedback_popup_enquete_items
                EnquetePart.SETTING_TEXT -> R.id.yjadsdk_feedback_popup_enquete_setting_text
                EnquetePart.CANCEL -> R.id.yjadsdk_feedback_popup_enquete_cancel_view
                EnquetePart.OVERLAY -> R.id.yjadsdk_feedback_popup_enquete_overlay
                EnquetePart.LOADING -> R.id.yjadsdk_feedback_popup_enquete_loading_frame
            }
        }
    }

    /**
     * Returns a drawable, not a view ID. Both themes use explicit _dark and _light suffixes here.
     */
    @DrawableRes
    fun getAnswerStyleId(type: AnswerStyle, isDark: Boolean): Int {
        return if (isDark) {
            when (type) {
                AnswerStyle.ENQUETE_ANSWER -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_style_dark
                AnswerStyle.ENQUETE_ANSWER_TOP -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_top_style_dark
                AnswerStyle.ENQUETE_ANSWER_BOTTOM -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_bottom_style_dark
            }
        } else {
            when (type) {
                AnswerStyle.ENQUETE_ANSWER -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_style_light
                AnswerStyle.ENQUETE_ANSWER_TOP -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_top_style_light
                AnswerStyle.ENQUETE_ANSWER_BOTTOM -> R.drawable.yjadsdk_feedback_popup_enquete_answer_view_bottom_style_light
            }
        }
    }

    /**
     * With one constant, the result depends only on isDark.
     */
    @IdRes
    fun getAnswerViewId(part: AnswerPart, isDark: Boolean): Int {
        return if (isDark) {
            when (part) {
                AnswerPart.ANSWER_VIEW -> R.id.yjadsdk_feedback_popup_enquete_answer_view_dark
            }
        } else {
            when (part) {
                AnswerPart.ANSWER_VIEW -> R.id.yjadsdk_feedback_popup_enquete_answer_view
            }
        }
    }
}
