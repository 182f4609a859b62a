/*
 * Looks up the karaoke hint line layout and the checkmark image in rootView once, at construction,
 * so rootView must already contain both ids.
 */
package voice.screen

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import jp.co.weltalin.android.voice.ui.R

class KaraokeViewHolder(
    val rootView: View
) {
    private val hintLine: LinearLayout = rootView.findViewById(R.id.voice_ui_karaoke_hintline_linearlayout)
    private val checkmark: ImageView = rootView.findViewById(R.id.voice_ui_karaoke_checkmark)
}
