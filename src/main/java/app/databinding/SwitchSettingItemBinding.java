/*
 * Holds typed references to the switch, three item rows and five titles of a row rooted in a
 * LinearLayout, and instances come only from bind. bind looks up each child by id in a fixed order
 * and builds the holder once all nine are found. If one is missing, it throws an exception that
 * names the first missing id.
 */
package app.databinding;

import androidx.annotation.NonNull;

import views.ViewFinder;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;

public final class SwitchSettingItemBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final YMailCustomSwitch telvaTraSwitch;
    @NonNull
    public final android.widget.LinearLayout itemFirst;
    @NonNull
    public final android.widget.LinearLayout itemSecond;
    @NonNull
    public final android.widget.LinearLayout itemThird;
    @NonNull
    public final android.widget.TextView titleFirst;
    @NonNull
    public final android.widget.TextView titleSecond;
    @NonNull
    public final android.widget.TextView titleThird;
    @NonNull
    public final android.widget.TextView titleFourth;
    @NonNull
    public final android.widget.TextView titleFifth;

    /**
     * Private, so every instance comes from bind with all ten references non-null.
     */
    private SwitchSettingItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull YMailCustomSwitch telvaTraSwitch, @NonNull android.widget.LinearLayout itemFirst, @NonNull android.widget.LinearLayout itemSecond, @NonNull android.widget.LinearLayout itemThird, @NonNull android.widget.TextView titleFirst, @NonNull android.widget.TextView titleSecond, @NonNull android.widget.TextView titleThird, @NonNull android.widget.TextView titleFourth, @NonNull android.widget.TextView titleFifth) {
        this.rootView = rootView;
        this.telvaTraSwitch = telvaTraSwitch;
        this.itemFirst = itemFirst;
        this.itemSecond = itemSecond;
        this.itemThird = itemThird;
        this.titleFirst = titleFirst;
        this.titleSecond = titleSecond;
        this.titleThird = titleThird;
        this.titleFourth = titleFourth;
        this.titleFifth = titleFifth;
    }

    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchSettingItemBinding bind(@NonNull android.view.View rootView) {
        int id;
        // id holds the id currently being looked up, so a null lookup leaves the labelled block
        // with id naming that view. For example, if item_second is absent, the message names
        // R.id.item_second and no later view is searched.
        missingId: {
            id = R.id.quick_tool_switch;
            YMailCustomSwitch telvaTraSwitch = ViewFinder.findChildViewById(rootView, R.id.quick_tool_switch);
            if (telvaTraSwitch != null) {
                id = R.id.item_first;
                android.widget.LinearLayout itemFirst = ViewFinder.findChildViewById(rootView, R.id.item_first);
                if (itemFirst != null) {
                    id = R.id.item_second;
                    android.widget.LinearLayout itemSecond = ViewFinder.findChildViewById(rootView, R.id.item_second);
                    if (itemSecond != null) {
                        id = R.id.item_third;
                        android.widget.LinearLayout itemThird = ViewFinder.findChildViewById(rootView, R.id.item_third);
                        if (itemThird != null) {
                            id = R.id.title_first;
                            android.widget.TextView titleFirst = ViewFinder.findChildViewById(rootView, R.id.title_first);
                            if (titleFirst != null) {
                                id = R.id.title_second;
                                android.widget.TextView titleSecond = ViewFinder.findChildViewById(rootView, R.id.title_second);
                                if (titleSecond != null) {
                                    id = R.id.title_third;
                                    android.widget.TextView titleThird = ViewFinder.findChildViewById(rootView, R.id.title_third);
                                    if (titleThird != null) {
                                        id = R.id.title_fourth;
                                        android.widget.TextView titleFourth = ViewFinder.findChildViewById(rootView, R.id.title_fourth);
                                        if (titleFourth != null) {
                                            id = R.id.title_fifth;
                                            android.widget.TextView titleFifth = ViewFinder.findChildViewById(rootView, R.id.title_fifth);
                                            if (titleFifth != null) {
                                                // The root itself is cast, so a root that is not a
                                                // LinearLayout fails with ClassCastException even
                                                // when every child was found.
                                                return new SwitchSettingItemBinding((android.widget.LinearLayout) rootView, telvaTraSwitch, itemFirst, itemSecond, itemThird, titleFirst, titleSecond, titleThird, titleFourth, titleFifth);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup; breaking out of missingId falls through to the
            // throw.
            break missingId;
        }
        // getResourceName turns the int id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
