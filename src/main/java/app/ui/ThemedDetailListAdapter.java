/*
 * Extends the themed rows with a badge: the holder also keeps a badge text view and its container.
 * A flagged item shows, as text, the value KanaUtils.getKanaRow returns for its locale. Badge
 * visibility and text are set on every bind after the base binding. Its backgrounds and text color
 * are set once, when the row's holder is built.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import app.account5.CachedTextModel;
import app.mail.util.KanaUtils;
import app.util.ViewUtils;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

public class ThemedDetailListAdapter extends ThemedListAdapter {

    private static class DetailViewHolder extends ViewHolder {
        static View getBadgeContainer(DetailViewHolder holder) {
            return holder.badgeContainer;
        }

        static TextView getBadgeView(DetailViewHolder holder) {
            return holder.badgeView;
        }

        static void setBadgeContainer(DetailViewHolder holder, View badgeContainer) {
            holder.badgeContainer = badgeContainer;
        }

        static void setBadgeView(DetailViewHolder holder, TextView badgeView) {
            holder.badgeView = badgeView;
        }

        private View badgeContainer;
        private TextView badgeView;
    }

    public ThemedDetailListAdapter(Context context, int layoutResId, List<CachedTextModel> items, String themeKey) {
        super(context, layoutResId, items, themeKey);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        DetailViewHolder holder = new DetailViewHolder();
        // The badge fields are set before initViewHolder, because it calls applyTheme, which reads
        // them.
        DetailViewHolder.setBadgeView(holder, (TextView) view.findViewById(R.id.row_checked));
        DetailViewHolder.setBadgeContainer(holder, view.findViewById(R.id.row_checked_container));
        initViewHolder(holder, view);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, CachedTextModel item) {
        super.bindItem(holder, item);

        // Defaults to hidden with null text, so a recycled row that showed a badge is cleared when
        // the new item is not flagged.
        int visibility = View.GONE;
        String badgeText = null;

        if (item.isFlagged()) {
            badgeText = String.valueOf(KanaUtils.getKanaRow(item.getLocale()));
            visibility = View.VISIBLE;
        }

        DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
        TextView badgeView = DetailViewHolder.getBadgeView(detailViewHolder);
        if (badgeView != null) {
            badgeView.setVisibility(visibility);
            badgeView.setText(badgeText);
        }

        // The container always takes the same visibility as the badge text.
        ViewUtils.setVisibility(DetailViewHolder.getBadgeContainer(detailViewHolder), visibility);
    }

    @Override
    protected void applyTheme(ContextThemeWrapper wrapper, ViewHolder holder, View view) {
        if (holder == null || view == null) return;

        // The theme is fetched once for the badge drawables below, while the base call sets the
        // row and avatar backgrounds.
        ThemeDrawables theme = getTheme();

        super.applyTheme(wrapper, holder, view);

        DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
        TextView badgeView = DetailViewHolder.getBadgeView(detailViewHolder);
        Drawable drawable = theme.getAvatarDrawable(wrapper);
        ViewUtils.setBackgroundDrawable(DetailViewHolder.getBadgeContainer(detailViewHolder), drawable);

        drawable = theme.getSeparatorDrawable(wrapper, false, false);
        ViewUtils.setBackgroundDrawable(badgeView, drawable);

        if (badgeView != null) {
            // The badge text takes the theme's second shadow color. The null check lets layouts
            // without a badge view still be themed.
            int color = theme.getShadowColor2(wrapper);
            badgeView.setTextColor(color);
        }
    }

}
