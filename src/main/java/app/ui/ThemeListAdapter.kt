/*
 * Specialises ThemeListAdapter2 for YMailThemeModel by taking each row's icon from the model's own
 * drawable, giving no icon when the model is null.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import jp.co.weltalin.android.ymail.nativeapp.model.YMailThemeModel

/**
 * テーマリストを表示するためのアダプタ
 */
class ThemeListAdapter(context: Context, data: List<YMailThemeModel>) : ThemeListAdapter2<YMailThemeModel>(context, data) {
    override fun getIconDrawable(themeModel: YMailThemeModel?): Drawable? {
        return themeModel?.getDrawable()
    }
}
