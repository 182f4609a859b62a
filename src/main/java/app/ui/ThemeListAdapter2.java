/*
 * Binds theme rows, each with an icon, a radio-style label, a marker for the default theme and a
 * title. getModelType picks the label scheme, and isChecked from the base adapter picks the active
 * or inactive look. fitTextSize sizes each title to fit on one line at either a large or a small
 * size. It measures on a posted main-thread task, caches the result by text and redraws the list
 * when the size changes. Colors, labels and sizes are loaded once, in the constructor.
 */
package app.ui;

import app.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.request.TaskExecutor;
import app.util.ResourceUtils;
import app.util.TextViewUtils;
import app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.model.IYMailThemeModel;

/**
 * An adapter for theme item views.
 */
public abstract class ThemeListAdapter2<T extends IYMailThemeModel> extends BaseListAdapter<T> {

    /**
     * Loaded lazily by getDefaultIcon.
     */
    protected Drawable defaultIcon;
    /**
     * The colors, labels, sizes and check drawable below stay null or 0 if loadResources finds no
     * resources.
     */
    protected ColorStateList inactiveTextColor;
    protected ColorStateList activeTextColor;
    protected String activeLabel;
    protected String defaultLabel;
    protected String inactiveLabel;
    protected String secondaryLabel;
    /**
     * Pixel text sizes that a title tries first and falls back to.
     */
    protected int largeTextSize;
    protected int smallTextSize;
    protected Drawable checkDrawable;

    /**
     * Maps a title text to its chosen pixel size, so each text is measured only once until evicted
     * or cleared.
     */
    protected Map<String, Integer> textSizeCache = new HashMap<>();

    public ThemeListAdapter2(Context ctx, List<T> objects) {
        super(ctx, R.layout.list_item_dynamic_theme, android.R.id.text1, objects);
        loadResources(ctx);
    }

    /**
     * Makes every title be measured again the next time it is bound.
     */
    public void clearTextSizeCache() {
        if (textSizeCache != null) {
            textSizeCache.clear();
        }
    }

    public void evictTextSize(String text) {
        if (textSizeCache != null) {
            textSizeCache.remove(text);
        }
    }

    /**
     * Selects the row of the theme with the given id and redraws; an id not in the list clears the
     * selection.
     */
    public void selectTheme(String themeId) {
        int index = -1;
        // The first matching row wins, and null rows are skipped.
        for (int i = 0; i < getCount(); i++) {
            T model = getItem(i);
            if (model != null && TextUtils.equals(model.getThemeId(), themeId)) {
                index = i;
                break;
            }
        }
        setSelectedIndex(index);
    }

    protected abstract Drawable getIconDrawable(T model);

    /**
     * Selects the label scheme in bindRadio: 1 uses the active and inactive labels, 2 uses the
     * select label, and any other value uses the default label.
     */
    public int getModelType(T model) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean inflated = (convertView == null);
        View anchor = super.getView(position, convertView, parent);
        T model = getItem(position);
        // A holder is created only when convertView was null. A recycled row must already carry
        // one in its tag.
        ThemeViewHolder holder = inflated ? createViewHolder(anchor) :
                (ThemeViewHolder) anchor.getTag();

        // Called even for a null model, so implementations must accept null.
        Drawable drawable = getIconDrawable(model);
        holder.icon.setImageDrawable(drawable);

        bindRadio(holder, position, model);

        String text;
        int visibility;

        if (model != null) {
            // Only the default theme shows the container, with the default-color background. Other
            // themes hide it, leaving its background unchanged.
            if (model.isDefaultTheme()) {
                ViewUtils.setBackgroundDrawable(holder.container, getDefaultIcon());
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            text = model.getName();
        } else {
            text = null;
            visibility = View.GONE;
        }

        holder.container.setVisibility(visibility);
        fitTextSize(holder.title, text);

        return anchor;
    }

    /**
     * Created on first use and reused for every default-theme row.
     */
    protected Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = ResourceUtils.getDrawable(getContext(), R.drawable.dynamic_theme_list_default_color);
        }
        return defaultIcon;
    }

    protected void loadResources(Context ctx) {
        Resources res = ResourceUtils.getResources(ctx);
        if (res == null) {
            return;
        }

        inactiveTextColor = ColorStateList.valueOf(res.getColor(R.color.s_header));
        activeTextColor = ColorStateList.valueOf(res.getColor(R.color.gen_accent_text_select));
        activeLabel = res.getString(R.string.label_theme_active);
        defaultLabel = res.getString(R.string.MSG_EXT_000042);
        inactiveLabel = res.getString(R.string.label_theme_inactive);
        secondaryLabel = res.getString(R.string.label_select);

        // Used by fitTextSize as text sizes in pixels.
        largeTextSize = res.getDimensionPixelSize(R.dimen.pref_list_item_primary_width);
        smallTextSize = res.getDimensionPixelSize(R.dimen.pref_list_item_primary_width_min);
        checkDrawable = res.getDrawable(R.drawable.ic_theme_check);
    }

    /**
     * Looks each view up once and keeps them in the row's tag for reuse.
     */
    protected ThemeViewHolder createViewHolder(View anchor) {
        ThemeViewHolder holder = new ThemeViewHolder();
        holder.icon = (ImageView) anchor.findViewById(2131297783);
        holder.radio = (RadioButton) anchor.findViewById(android.R.id.toggle);
        holder.title = (TextView) anchor.findViewById(android.R.id.text1);
        holder.container = anchor.findViewById(R.id.radio_icon);
        anchor.setTag(holder);

        return holder;
    }

    protected void bindRadio(ThemeViewHolder holder, int position, T model) {
        switch (getModelType(model)) {
            case 1:
                // A checked row gets the active color and a check mark. An unchecked row gets the
                // inactive color and no drawable.
                if (isChecked(position)) {
                    setLabel(holder.radio, activeLabel, activeTextColor, checkDrawable);
                } else {
                    setLabel(holder.radio, inactiveLabel, inactiveTextColor, null);
                }
                break;
            case 2:
                if (isChecked(position)) {
                    setLabel(holder.radio, secondaryLabel, activeTextColor, checkDrawable);
                } else {
                    setLabel(holder.radio, secondaryLabel, inactiveTextColor, null);
                }
                break;
            default:
                setLabel(holder.radio, defaultLabel, inactiveTextColor, null);
        }
    }

    /**
     * A null drawable clears the left compound drawable, which removes a check mark left over from
     * earlier use.
     */
    protected void setLabel(TextView label, String text, ColorStateList colors, Drawable drawable) {
        if (label == null) {
            return;
        }
        label.setText(text);
        label.setTextColor(colors);
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * A cached size is applied at once. Otherwise a posted task checks whether the text fits on
     * one line at the large size and picks the large or the small size. A size different from the
     * current one is cached and applied, and the list is redrawn; an equal one is only cached. For
     * example, with large 48, small 36 and current 48, a title too long for one line caches and
     * applies 36.
     */
    protected void fitTextSize(final TextView text, final String primaryText) {
        if (text == null || textSizeCache == null) {
            return;
        }
        Integer cache = textSizeCache.get(primaryText);
        if (cache != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, cache);
            text.setVisibility(View.VISIBLE);
            return;
        }

        // INVISIBLE keeps the title's layout space while it waits to be measured.
        text.setVisibility(View.INVISIBLE);
        TaskExecutor.postToMain(new Runnable() {

            @Override
            public void run() {
                boolean successful = TextViewUtils.fitsInOneLineAtTextSize(text, primaryText, largeTextSize);
                // getTextSize reports pixels, the same unit as the cached sizes.
                float size = text.getTextSize();
                int newSize = 0;
                if (successful) {
                    newSize = (size != largeTextSize) ? largeTextSize : 0;
                } else {
                    newSize = (size != smallTextSize) ? smallTextSize : 0;
                }

                if (newSize > 0) {
                    textSizeCache.put(primaryText, newSize);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                    // The redraw binds rows again, and this time they hit the cache.
                    notifyDataSetChanged();
                } else {
                    // The current size is truncated for the cache; for example, 47.5 becomes 47.
                    textSizeCache.put(primaryText, (int) size);
                }

                text.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A holder storing inflated views and references to UI components.
     */
    protected static class ThemeViewHolder {

        protected ImageView icon;
        protected RadioButton radio;
        protected TextView title;
        protected View container;

    }

}
