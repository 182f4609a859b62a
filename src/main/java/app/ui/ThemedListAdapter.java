/*
 * Shows CachedTextModel entries as rows of a given layout, with the display name as title and the
 * address as subtitle. getView inflates a row only when no recycled view is given;
 * createViewHolder, initViewHolder and applyTheme then set it up once. Each later bind only writes
 * text through bindItem. Subclasses extend this by overriding createViewHolder, bindItem and
 * applyTheme.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.account5.CachedTextModel;
import app.util.ViewUtils;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class ThemedListAdapter extends ArrayAdapter<CachedTextModel> {

	/**
	 * The holder's views are found by the fixed ids accounts_name and account_address, whatever
	 * layout is passed in.
	 */
	protected static class ViewHolder {
        protected TextView title;
        protected TextView subtitle;
	}
    private int layoutResId;
	private LayoutInflater inflater;
    private String themeKey;

	public ThemedListAdapter(Context context, int layoutResId, List<CachedTextModel> items, String themeKey){
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.themeKey = themeKey;
	}

    /**
     * Looks the theme up by key on each call, so it reflects whatever is cached at that moment.
     */
    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(themeKey);
    }

    protected void initViewHolder(ViewHolder holder, View view) {
        holder.title = (TextView) view.findViewById(R.id.accounts_name);
        holder.subtitle = (TextView) view.findViewById(R.id.account_address);

        // The tag is set before theming, so getView can recover this holder from a recycled view.
        view.setTag(holder);

        Context context = getContext();
        // Theming happens only when the adapter's context is a ContextThemeWrapper; otherwise rows
        // keep the layout's own backgrounds.
        if (context instanceof ContextThemeWrapper) {
            applyTheme((ContextThemeWrapper) context, holder, view);
        }
    }

    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        initViewHolder(holder, view);
        return holder;

    }

    protected void bindItem(ViewHolder holder, CachedTextModel item) {
        holder.title.setText(item.getDisplayName());
        holder.subtitle.setText(item.getAddress());
    }

    protected void applyTheme(ContextThemeWrapper wrapper, ViewHolder holder, View view) {
        if (holder == null || view == null) return;

        ThemeDrawables theme = getTheme();
        View avatar = view.findViewById(R.id.accounts_avator);
        Drawable divider;
        // Rows of the detail subclass get the theme's alert drawable as background, and all others
        // get the divider drawable.
        if (this instanceof ThemedDetailListAdapter) {
            divider = theme.getAlertDrawable(wrapper);
        } else {
            divider = theme.getDividerDrawable(wrapper);
        }
        ViewUtils.setBackgroundDrawable(view, divider);
        Drawable drawable = theme.getAvatarDrawable(wrapper);
        ViewUtils.setBackgroundDrawable(avatar, drawable);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = createViewHolder(view);
        } else {
            // Recycled views were themed when they were inflated, so only their text is rebound.
            holder = (ViewHolder) view.getTag();
        }

        CachedTextModel model = getItem(position);
        bindItem(holder, model);

        return view;
    }
}
