/*
 * Binds one ad list row. Each setter stores its value and ORs in its own dirty bit (theme 0x1, log
 * info 0x2, ad item 0x4), and invalidateAll sets the full-refresh bit 0x8. executeBindings takes
 * and clears the flags under the lock, then runs only the view updates whose inputs changed: theme
 * colors and selectors, the dynamic design, image and texts, and the click action. setVariable
 * routes ids to the same three setters.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import ads.DynamicAdInfo;
import ads.DynamicAdViewBinderKt;
import ads.DynamicAd;
import ads.ListAdTheme;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.adlog.AdLogInfo;
import jp.co.weltalin.android.ads.YJIIconInlineView;

public class ItemAdBindingImpl extends AdItemResponsiveBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have no binding expression are mapped to slots 9 and 10 by id; the
        // expression-bound views fill slots 1 to 8 through their binding tags, and slot 0 is the
        // root.
        sViewsWithIds.put(2131297166, 9);
        sViewsWithIds.put(2131297176, 10);
    }
    private final ConstraintLayout rootLayout;

    public ItemAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (YJIIconInlineView) bindings[8]
            , (ConstraintLayout) bindings[4]
            , (ImageView) bindings[9]
            , (TextView) bindings[6]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            );
        // Lookup tags are cleared on every captured view except the image and action views, which
        // were found by id.
        this.iconView.setTag(null);
        this.rootContainer.setTag(null);
        this.titleText.setTag(null);
        this.secondIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.descriptionText.setTag(null);
        this.ctaText.setTag(null);
        this.sponsorText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full refresh: every mask tested in executeBindings (0x9, 0xc, 0xd,
                // 0xe, 0xf) contains it, so the next pass runs all view updates.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void setAdStyle(ListAdTheme AdStyle) {
        this.adStyle = AdStyle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 17 is the same id that setVariable routes to this setter, so registered property
        // callbacks hear of the change.
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setAdLogInfo(AdLogInfo AdModel) {
        this.adModel = AdModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setAdItem(DynamicAdInfo AdItem) {
        this.adItem = AdItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setter that runs during binding
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ListAdTheme adStyle = this.adStyle;
        DynamicAdInfo adItem = this.adItem;
        String adItemGetImageUrl = null;
        Drawable adStyleGetYahooAdSelector = null;
        int adStyleGetUnreadTextColor = 0;
        int adStyleGetMessageItemStarColor = 0;
        AdLogInfo adModel = this.adModel;
        DynamicAd adItemGetDynamicDesign = null;
        int adStyleGetReadDateColor = 0;
        Drawable adStyleGetAdItemSelector = null;
        String adItemGetPrincipal = null;
        String adItemGetTitle = null;
        String adItemGetLinkUrl = null;

        // 0xd means theme, item or full refresh, and the inner 0x9 test limits the theme reads to
        // passes where the theme changed or everything is refreshed. With a null theme the locals
        // stay 0 and null, and those values are still applied below.
        if ((dirtyFlags & 0xdL) != 0) {
                if ((dirtyFlags & 0x9L) != 0) {
                    if (adStyle != null) {
                        // read adStyle.yahooAdSelector
                        adStyleGetYahooAdSelector = adStyle.getYahooAdSelector();
                        // read adStyle.unreadTextColor
                        adStyleGetUnreadTextColor = adStyle.getUnreadTextColor();
                        // read adStyle.messageItemStarColor
                        adStyleGetMessageItemStarColor = adStyle.getMessageItemStarColor();
                        // read adStyle.readDateColor
                        adStyleGetReadDateColor = adStyle.getReadDateColor();
                        // read adStyle.adItemSelector
                        adStyleGetAdItemSelector = adStyle.getAdItemSelector();
                    }
                }
        }
        // Item fields are read in groups that match the masks of the updates using them: 0xc for
        // the image and texts, 0xe for the link paired with the log info, and 0xd for the design
        // paired with the theme. For example, after only setAdLogInfo the flags are 0x2, so only
        // the 0xe group reads the link and only setClickAction runs.
        if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xcL) != 0) {

                            if (adItem != null) {
                                // read adItem.imageUrl
                                adItemGetImageUrl = adItem.getAdImageUrl();
                                // read adItem.principal
                                adItemGetPrincipal = adItem.getPrincipal();
                                // read adItem.title
                                adItemGetTitle = adItem.getTitle();
                            }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                            if (adItem != null) {
                                // read adItem.linkUrl
                                adItemGetLinkUrl = adItem.getLinkUrl();
                            }
                }
                if ((dirtyFlags & 0xdL) != 0) {

                            if (adItem != null) {
                                // read adItem.dynamicDesign
                                adItemGetDynamicDesign = adItem.getDynamicDesign();
                            }
                }
        }
        // Title, subtitle and sponsor share the unread color, the description uses the read-date
        // color and the call-to-action uses the star color; the icon and the root take the theme's
        // two selector drawables as backgrounds.
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setBackground(this.iconView, adStyleGetYahooAdSelector);
            this.titleText.setTextColor(adStyleGetUnreadTextColor);
            this.subtitleText.setTextColor(adStyleGetUnreadTextColor);
            this.descriptionText.setTextColor(adStyleGetReadDateColor);
            this.ctaText.setTextColor(adStyleGetMessageItemStarColor);
            this.sponsorText.setTextColor(adStyleGetUnreadTextColor);
            ViewBindingAdapter.setBackground(this.rootLayout, adStyleGetAdItemSelector);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // bindAd takes both the design and the theme, so it runs again when either changes
            // (0x1 or 0x4) or on a full refresh.
            DynamicAdViewBinderKt.bindAd(this.rootContainer, adItemGetDynamicDesign, adStyle);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            DynamicAdViewBinderKt.loadImage(this.secondIcon, adItemGetImageUrl);
            TextViewBindingAdapter.setText(this.descriptionText, adItemGetPrincipal);
            TextViewBindingAdapter.setText(this.sponsorText, adItemGetTitle);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The click action combines the link with the log info, hence mask 0xe: item, log info
            // or full refresh.
            DynamicAdViewBinderKt.setClickAction(this.rootLayout, adItemGetLinkUrl, adModel);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x8 before any
     * binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (17 == variableId) {
            setAdStyle((ListAdTheme) variable);
        } else if (2 == variableId) {
            setAdLogInfo((AdLogInfo) variable);
        } else if (1 == variableId) {
            setAdItem((DynamicAdInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
