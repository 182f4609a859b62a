/*
 * Bundles the voice UI's colors as resolved color ints, which the companion's create reads in one
 * pass from the given Context's resources.
 */
package voice.screen

import android.content.Context
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.voice.ui.R

// voice ui 안에서 사용할 색을 color 리소스에서 불러와 담아 두는 데이터 클래스
data class ColorSet(
    val base: Int,
    val icon: Int,
    val ok: Int,
    val textMain: Int,
    val textSub: Int,
    val textHint: Int,
    val bgHint: Int,
    val iconHint: Int,
    val divider: Int,
    val karaokeHint: Int,
    val karaokePlaceholder: Int,
    val karaokeDetected: Int,
    val karaokeComplete: Int,
    val karaokeSelectedCell: Int
) {
    /**
     * create fills all fourteen properties by position, and every parameter is an Int, so
     * reordering either the properties or the getColor calls would silently swap colors with no
     * compile error. The base color comes from the platform white instead of a library color
     * resource. The colors are resolved once, when create is called, so a ColorSet built before a
     * configuration change keeps the old values.
     */
    companion object {
        /**
         * 매개변수 context를 사용하여 aar color.xml 에서 지정된 색상을 불러와서 객체를 생성한다.
         */
        fun create(context: Context) = ColorSet(
            ContextCompat.getColor(context, android.R.color.white),
            ContextCompat.getColor(context, R.color.voice_ui_icon),
            ContextCompat.getColor(context, R.color.voice_ui_ok),
            ContextCompat.getColor(context, R.color.voice_ui_text_main),
            ContextCompat.getColor(context, R.color.voice_ui_text_sub),
            ContextCompat.getColor(context, R.color.voice_ui_text_hint),
            ContextCompat.getColor(context, R.color.voice_ui_bg_hint),
            ContextCompat.getColor(context, R.color.voice_ui_icon_hint),
            ContextCompat.getColor(context, R.color.voice_ui_divider),
            ContextCompat.getColor(context, R.color.voice_ui_karaoke_hint),
            ContextCompat.getColor(context, R.color.voice_ui_karaoke_placeholder),
            ContextCompat.getColor(context, R.color.voice_ui_karaoke_detected),
            ContextCompat.getColor(context, R.color.voice_ui_karaoke_complete),
            ContextCompat.getColor(context, R.color.voice_ui_karaoke_selectedCell)
        )
    }
}
