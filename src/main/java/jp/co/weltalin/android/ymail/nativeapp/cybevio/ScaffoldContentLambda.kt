/*
 * Holds a fixed set of drawer state, flags, colors, images, graphics, text, filter, ratio, the
 * fragment and five State holders, and renders them as a single composable call. Calling the
 * instance like a lambda places a Material Surface and forwards every captured value, unchanged
 * and in declaration order, to ComposeContent. Nothing here reads or transforms those values;
 * every layout decision is left to ComposeContent.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.common.DrawerState
import contact.Contact
import mail.list.MailFilter
import mail.ui.UiAccount
import mail.ui.UiFolder
import theme.NeutralColors

/**
 * Surface の content として ComposeContent を描画する Composable ラムダ.
 */
class ScaffoldContentLambda(
    private val drawerState: DrawerState,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val flag4: Boolean,
    private val image1: y0.c_2,
    private val color1: Long,
    private val color2: Long,
    private val color3: Long,
    private val color4: Long,
    private val color5: Long,
    private val color6: Long,
    private val image2: y0.c_2,
    private val image3: y0.c_2,
    private val graphic1: v0.t1_2,
    private val color7: Long,
    private val color8: Long,
    private val image4: y0.c_2,
    private val image5: y0.c_2,
    private val image6: y0.c_2,
    private val color9: Long,
    private val color10: Long,
    private val color11: Long,
    private val image7: y0.c_2,
    private val image8: y0.c_2,
    private val image9: y0.c_2,
    private val image10: y0.c_2,
    private val image11: y0.c_2,
    private val image12: y0.c_2,
    private val image13: y0.c_2,
    private val image14: y0.c_2,
    private val image15: y0.c_2,
    private val image16: y0.c_2,
    private val image17: y0.c_2,
    private val image18: y0.c_2,
    private val image19: y0.c_2,
    private val image20: y0.c_2,
    private val graphic2: v0.t1_2,
    private val color12: Long,
    private val graphic3: v0.t1_2,
    private val graphic4: v0.t1_2,
    private val graphic5: v0.t1_2,
    private val graphic6: v0.t1_2,
    private val graphic7: v0.t1_2,
    private val graphic8: v0.t1_2,
    private val graphic9: v0.t1_2,
    private val graphic10: v0.t1_2,
    private val graphic11: v0.t1_2,
    private val graphic12: v0.t1_2,
    private val graphic13: v0.t1_2,
    private val color13: Long,
    private val color14: Long,
    private val color15: Long,
    private val image21: y0.c_2,
    private val text: String,
    private val mailFilter: MailFilter,
    private val color16: Long,
    private val color17: Long,
    private val color18: Long,
    private val color19: Long,
    private val color20: Long,
    private val ratio: Float,
    private val color21: Long,
    private val color22: Long,
    private val image22: y0.c_2,
    private val color23: Long,
    private val color24: Long,
    private val color25: Long,
    private val color26: Long,
    private val image23: y0.c_2,
    private val image24: y0.c_2,
    private val color27: Long,
    private val color28: Long,
    private val color29: Long,
    private val color30: Long,
    private val color31: Long,
    private val color32: Long,
    private val image25: y0.c_2,
    private val image26: y0.c_2,
    private val image27: y0.c_2,
    private val image28: y0.c_2,
    private val image29: y0.c_2,
    private val image30: y0.c_2,
    private val accounts: State<List<UiAccount>>,
    private val folders: State<List<UiFolder>>,
    private val contacts: State<List<Contact>>,
    private val folder: State<UiFolder>,
    private val account: State<UiAccount>,
    private val fragment: StartFragment,
) {
    // As a @Composable operator invoke, an instance can be called as content() from any composable
    // scope, and it must be called during composition because Surface is composable. The fields
    // never change, so each recomposition forwards the same values unless a new instance is built.
    @Composable
    operator fun invoke() {
        // The Surface paints its background with NeutralColors.getAccentRed(). Under Material's
        // defaults, its content color is derived from that background through contentColorFor, so
        // children that use the local content color follow it.
        Surface(color = NeutralColors.getAccentRed()) {
            // The arguments are positional and many share a type (the Long colors, and the y0.c_2
            // and v0.t1_2 values), so reordering either the constructor or ComposeContent's
            // parameters still compiles but silently swaps values; keep both lists aligned. The
            // five State objects are passed on as holders and are not read here, so whichever code
            // reads .value is what observes their changes. The trailing () invokes whatever
            // ComposeContent(...) returns.
            ComposeContent(drawerState, flag1, flag2, flag3, flag4, image1, color1, color2, color3, color4, color5, color6, image2, image3, graphic1, color7, color8, image4, image5, image6, color9, color10, color11, image7, image8, image9, image10, image11, image12, image13, image14, image15, image16, image17, image18, image19, image20, graphic2, color12, graphic3, graphic4, graphic5, graphic6, graphic7, graphic8, graphic9, graphic10, graphic11, graphic12, graphic13, color13, color14, color15, image21, text, mailFilter, color16, color17, color18, color19, color20, ratio, color21, color22, image22, color23, color24, color25, color26, image23, image24, color27, color28, color29, color30, color31, color32, image25, image26, image27, image28, image29, image30, accounts, folders, contacts, folder, account, fragment)()
        }
    }
}
