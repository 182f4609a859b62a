/*
 * Lists message filters by name and highlights the one whose index matches a stored selection. The
 * highlight is a solid color drawable made once, at construction, from the cached theme's header
 * color. getView lets ArrayAdapter inflate or recycle the row. It attaches a label holder only to
 * newly inflated rows, and on every bind it resets both the text and the background. Callers
 * change the selection through setSelectedIndex.
 */
package app.ui;

import app.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.DrawableUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class FilterListAdapter extends ArrayAdapter<YMailMessageFilterBaseModel> {

    /**
     * Compared with each filter's getIndex(); -1 highlights nothing unless a filter reports index
     * -1.
     */
    private int selectedIndex = -1;
    /**
     * Stays null when the context is not a ContextThemeWrapper, so no row is ever highlighted.
     */
    private Drawable selectedIcon;
    private String themeName;

    public FilterListAdapter(Context context, String theme) {
        super(context, R.layout.list_separator, 2131296942);
        themeName = theme;

        if (context instanceof ContextThemeWrapper) {
            selectedIcon = DrawableUtils.createColorDrawable(
                    getTheme().getHeaderColor2((ContextThemeWrapper) context));
        }
    }

    /**
     * Looks the theme up by name on each call instead of keeping a reference.
     */
    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(themeName);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index. Rows show it the next time getView binds them.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Finds the label by the same view id passed to the super constructor and keeps the holder in
     * the row's tag.
     */
    protected FilterViewHolder createViewHolder(View anchor) {
        FilterViewHolder holder = new FilterViewHolder();
        holder.setLabel((TextView) anchor.findViewById(2131296942));
        anchor.setTag(holder);

        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is checked before super.getView because ArrayAdapter inflates a fresh row only when
        // convertView is null. Only such rows lack a holder.
        boolean inflated = (convertView == null);
        View anchor = super.getView(position, convertView, parent);
        YMailMessageFilterBaseModel filter = getItem(position);
        FilterViewHolder holder = (inflated) ?
                createViewHolder(anchor) : (FilterViewHolder) anchor.getTag();

        String text;
        Drawable background;

        if (filter != null) {
            text = filter.getName();
            // The background is set, or cleared to null, on every bind so a recycled row never
            // keeps an old highlight.
            background = (selectedIndex == filter.getIndex()) ? selectedIcon : null;
        } else {
            text = null;
            background = null;
        }
        holder.getLabel().setText(text);
        ViewUtils.setBackgroundDrawable(anchor, background);

        return anchor;
    }

    private static class FilterViewHolder {

        private TextView label;

        TextView getLabel() {
            return label;
        }

        void setLabel(TextView label) {
            this.label = label;
        }
    }

}
