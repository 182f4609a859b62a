/*
 * Shows strings in row_checkable rows, each with a label and a CheckBox whose look follows the
 * adapter's own state. Checked state lives in checkedItems, matched by equals, and bindItem
 * redraws every part of a row from it. Checked rows get strike-through, a tinted check icon and
 * the uncheck label; unchecked rows get the plain style and the check label. The selectedItem row
 * gets a flat theme-colored background, others a pressed selector. Labels, colors and icons are
 * loaded once at construction from resources and the theme cached under themeKey.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.DrawableUtils;
import app.util.ResourceUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class SelectableStringAdapter extends ArrayAdapter<String> {
    private ArrayList<String> checkedItems;
    private ArrayList<String> excludedItems;
    private String selectedItem;
    private int normalColor, selectedColor;
    private Drawable checkedIcon, defaultIcon;
    private String checkedLabel, uncheckedLabel;
    private ColorStateList normalTextColor, checkedTextColor, secondaryTextColor;

    private String themeKey;

    /**
     * Keeps a row's label and CheckBox in the view tag, so recycled rows skip findViewById.
     */
    private static class CheckableViewHolder {
        private TextView label;
        private CheckBox checkBox;

        static TextView getLabel(CheckableViewHolder holder) {
            return holder.label;
        }

        static CheckBox getCheckBox(CheckableViewHolder holder) {
            return holder.checkBox;
        }

        static void setLabel(CheckableViewHolder holder, TextView label) {
            holder.label = label;
        }

        static void setCheckBox(CheckableViewHolder holder, CheckBox checkBox) {
            holder.checkBox = checkBox;
        }
    }

    public SelectableStringAdapter(Context context, List<String> objects, String themeKey) {
        // ArrayAdapter inflates row_checkable and writes each string into R.id.label itself.
        super(context, R.layout.row_checkable, R.id.label, objects);

        this.themeKey = themeKey;

        // This call must follow the themeKey assignment, because loadResources reads the theme
        // through getTheme.
        loadResources(context);
    }

    public void addExcluded(String item) {
        if (this.excludedItems == null) {
            this.excludedItems = new ArrayList<String>();
        }
        // There is no duplicate check, so adding the same string twice stores it twice.
        this.excludedItems.add(item);
    }

    public void addChecked(String item) {
        if (this.checkedItems == null) {
            this.checkedItems = new ArrayList<String>();
        }
        // Duplicates are kept here too, and uncheck removes only the first, so a string added
        // twice stays checked after one uncheck.
        this.checkedItems.add(item);
    }

    public boolean isChecked(String item) {
        return (this.checkedItems != null && this.checkedItems.contains(item));
    }

    public void uncheck(String item) {
        if (this.checkedItems != null) {
            this.checkedItems.remove(item);
        }
    }

    /**
     * Subtracts the size of checkedItems rather than matching entries. It equals
     * getUncheckedItems().size() only when each checked entry is a distinct adapter item. Example:
     * 5 rows with 2 checked gives 3, and 2 rows with 3 entries floors to 0.
     */
    public int getUncheckedCount() {
        int count = getCount();

        if (this.checkedItems != null) {
            count -= this.checkedItems.size();
        }

        if (count < 0) count = 0;

        return count;
    }

    /**
     * Walks the rows in order and keeps those not in checkedItems. With no checked list at all,
     * every row is returned.
     */
    public List<String> getUncheckedItems() {
        int count = getCount();
        List<String> unchecked = new ArrayList<String>(count);
        String item;
        for (int i = 0; i < count; i++) {
            item = getItem(i);
            if (isChecked(item) == false) {
                unchecked.add(item);
            }
        }
        return unchecked;
    }

    public void setSelectedItem(String item) {
        this.selectedItem = item;
    }

    public String getSelectedItem() {
        return this.selectedItem;
    }

    protected Drawable getItemIcon(String item, boolean isChecked) {
        // The selected item keeps the flat header-color drawable, with no pressed state.
        if (item != null && item.equals(this.selectedItem)) {
            return this.defaultIcon;
        }

        int color = (isChecked ? this.selectedColor : this.normalColor);
        return DrawableUtils.createPressedSelector(defaultIcon, DrawableUtils.createColorDrawable(color));
    }

    public ArrayList<String> getExcludedItems() {
        return excludedItems;
    }

    public void setExcludedItems(ArrayList<String> excludedItems) {
        this.excludedItems = excludedItems;
    }

    public ArrayList<String> getCheckedItems() {
        return checkedItems;
    }

    public void setCheckedItems(ArrayList<String> checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        String item;
        CheckableViewHolder holder;

        if (convertView == null) {
            // Passing null makes ArrayAdapter inflate a new row and set its label text.
            view = super.getView(position, null, parent);
            holder = new CheckableViewHolder();
            CheckableViewHolder.setLabel(holder, (TextView) view.findViewById(R.id.label));
            CheckableViewHolder.setCheckBox(holder, (CheckBox) view.findViewById(android.R.id.toggle));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CheckableViewHolder) view.getTag();
        }

        item = getItem(position);

        // Rows are fully rebound each time, since a recycled view still shows its previous item's
        // state.
        bindItem(view, holder, item);

        return view;
    }

    protected void bindItem(View view, CheckableViewHolder holder, String item) {
        if (holder == null) return;

        int paintFlags;
        Drawable drawable;
        String actionLabel;
        ColorStateList label, action;

        Paint paint = CheckableViewHolder.getLabel(holder).getPaint();
        paintFlags = CheckableViewHolder.getLabel(holder).getPaintFlags();

        boolean isChecked = isChecked(item);

        // Both branches set every value, so a recycled row never keeps the icon, colors or labels
        // of its last item.
        if (isChecked) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
            drawable = this.checkedIcon;
            label = this.checkedTextColor;
            actionLabel = this.uncheckedLabel;
            action = this.secondaryTextColor;
            paint.setAntiAlias(true);
            // setFlags below replaces all flags with paintFlags, which was read before
            // setAntiAlias. Without this bit, the anti-alias just set would be lost.
            paintFlags |= Paint.ANTI_ALIAS_FLAG;
        } else { // NOT checked
            // Clears strike-through that a recycled, previously checked row may still carry; other
            // flags are left as read.
            paintFlags &= (~Paint.STRIKE_THRU_TEXT_FLAG);
            drawable = null;
            label = this.normalTextColor;
            actionLabel = this.checkedLabel;
            action = this.secondaryTextColor;
        }

        paint.setFlags(paintFlags);

        CheckableViewHolder.getCheckBox(holder).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        CheckableViewHolder.getLabel(holder).setTextColor(label);
        CheckableViewHolder.getLabel(holder).setText(item);

        CheckableViewHolder.getCheckBox(holder).setText(actionLabel);
        CheckableViewHolder.getCheckBox(holder).setTextColor(action);
        CheckableViewHolder.getCheckBox(holder).setChecked(isChecked);

        ViewUtils.setBackgroundDrawable(view, getItemIcon(item, isChecked));
    }

    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(this.themeKey);
    }

    protected void loadResources(Context context) {
        Resources resources = ResourceUtils.getResources(context);
        if (resources == null) return;

        this.checkedLabel = resources.getString(R.string.cmn_checked);
        this.uncheckedLabel = resources.getString(R.string.cmn_unchecked);
        this.normalTextColor = ColorStateList.valueOf(resources.getColor(R.color.text_color));
        this.checkedTextColor = ColorStateList.valueOf(resources.getColor(R.color.text_color));
        this.secondaryTextColor = ColorStateList.valueOf(resources.getColor(R.color.setting_link_text_color));
        this.normalColor = resources.getColor(R.color.color_list_selector_color);
        this.selectedColor = resources.getColor(R.color.color_list_selector_color);

        // The context must be a ContextThemeWrapper, or this cast throws. The background color
        // comes from the cached theme.
        this.defaultIcon = DrawableUtils.createColorDrawable(getTheme().getHeaderColor2((ContextThemeWrapper) context));
        this.checkedIcon = resources.getDrawable(R.drawable.icon_list_light_check);
        // The check icon is tinted with the same link color used for the action text.
        ThemeUtils.tintDrawable(this.checkedIcon, resources.getColor(R.color.setting_link_text_color));
    }
}
