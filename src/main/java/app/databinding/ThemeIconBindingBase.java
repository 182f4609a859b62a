/*
 * Abstract binding base holding the icon and label views and the theme model. ThemeIconBinding
 * implements setTheme to store the theme and repaint the row.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class ThemeIconBindingBase extends ViewDataBinding {

    protected DynamicThemeViewModel theme;

    public final AppCompatImageView icon;

    public final TextView label;

    /**
     * Stores both located views as final fields.
     */
    protected ThemeIconBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setTheme(DynamicThemeViewModel theme);
}
