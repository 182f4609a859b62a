/*
 * Maps each drawable name used by this package to the int resource ID that Android resource
 * lookups take, so callers pass a named field instead of a literal number. Every member is a
 * public static final int and the class has no behaviour beyond holding these values. Most fields
 * get their value in the declaration, which makes them compile-time constants that Java copies
 * into each calling class. The last group is declared blank and is filled in by the static
 * initializer when the class is first used. Nothing here changes after initialization, and the
 * class cannot be instantiated.
 */
package jp.co.weltalin.android.presentation;

/**
 * Final with only static members, so it is never subclassed or instantiated; code refers to a
 * value by field name, for example R$drawable.presentation_icn_trash. A number only identifies a
 * drawable together with the resource table it belongs to, so keep the field name, not the raw
 * int, wherever the name matters.
 */
public final class R$drawable {
    /**
     * Values rise in declaration order through this alphabetical run: this one is 2131230727 and
     * the next is 2131230728. Because it is a compile-time constant, a caller's bytecode holds the
     * literal, so a changed value here does not reach classes compiled earlier until they are
     * recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    /**
     * This steps by two from abc_switch_thumb_material (2131230792 to 2131230794), so the IDs are
     * not a dense sequence; never work out one drawable's ID by adding an offset to another's.
     */
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl = 2131230799;
    public static final int abc_text_select_handle_right_mtrl = 2131230800;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    /**
     * The jump from abc_vector_test at 2131230806 to 2131230855 shows wider gaps between name
     * groups, so a range test such as id >= first && id <= last also accepts numbers that no field
     * in this class holds.
     */
    public static final int avd_hide_password = 2131230855;
    public static final int avd_show_password = 2131230856;
    public static final int btn_checkbox_checked_mtrl = 2131230869;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230870;
    public static final int btn_checkbox_unchecked_mtrl = 2131230871;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230872;
    public static final int btn_radio_off_mtrl = 2131230873;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230874;
    public static final int btn_radio_on_mtrl = 2131230875;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230876;
    public static final int design_fab_background = 2131230926;
    public static final int design_ic_visibility = 2131230927;
    public static final int design_ic_visibility_off = 2131230928;
    public static final int design_password_eye = 2131230929;
    public static final int design_snackbar_background = 2131230930;
    public static final int ic_clock_black_24dp = 2131230961;
    public static final int ic_keyboard_black_24dp = 2131230962;
    public static final int ic_mtrl_checked_circle = 2131230970;
    public static final int ic_mtrl_chip_checked_black = 2131230971;
    public static final int ic_mtrl_chip_checked_circle = 2131230972;
    public static final int ic_mtrl_chip_close_circle = 2131230973;
    /**
     * The same sorted layout continues: material_cursor_drawable at 2131231164 follows
     * ic_mtrl_chip_close_circle at 2131230973, a gap of 191.
     */
    public static final int material_cursor_drawable = 2131231164;
    public static final int material_ic_calendar_black_24dp = 2131231165;
    public static final int material_ic_clear_black_24dp = 2131231166;
    public static final int material_ic_edit_black_24dp = 2131231167;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231168;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231169;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231170;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231171;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231172;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231173;
    public static final int mtrl_dialog_background = 2131231178;
    public static final int mtrl_dropdown_arrow = 2131231179;
    public static final int mtrl_ic_arrow_drop_down = 2131231180;
    public static final int mtrl_ic_arrow_drop_up = 2131231181;
    public static final int mtrl_ic_cancel = 2131231182;
    public static final int mtrl_ic_error = 2131231183;
    public static final int mtrl_navigation_bar_item_background = 2131231184;
    public static final int mtrl_popupmenu_background = 2131231185;
    public static final int mtrl_tabs_default_indicator = 2131231187;
    public static final int navigation_empty_icon = 2131231188;
    /**
     * notification_action_background is 2131231189 and the next field, notification_bg, is
     * 2131231194, so gaps also fall inside one name group, not only between groups.
     */
    public static final int notification_action_background = 2131231189;
    public static final int notification_bg = 2131231194;
    public static final int notification_bg_low = 2131231195;
    public static final int notification_bg_low_normal = 2131231196;
    public static final int notification_bg_low_pressed = 2131231197;
    public static final int notification_bg_normal = 2131231198;
    public static final int notification_bg_normal_pressed = 2131231199;
    public static final int notification_icon_background = 2131231200;
    public static final int notification_template_icon_bg = 2131231202;
    public static final int notification_template_icon_low_bg = 2131231203;
    public static final int notification_tile_bg = 2131231204;
    public static final int notify_panel_notification_icon_bg = 2131231205;
    /**
     * The presentation_ names from here through presentation_icn_trash have constant initializers,
     * unlike the later presentation_ names that the static block assigns. Only these can appear as
     * case labels in a switch or as annotation values.
     */
    public static final int presentation_button_star_state = 2131231213;
    public static final int presentation_gray1 = 2131231215;
    public static final int presentation_gray2 = 2131231216;
    public static final int presentation_icn_add = 2131231217;
    public static final int presentation_icn_add_account = 2131231218;
    public static final int presentation_icn_attach = 2131231219;
    public static final int presentation_icn_calender = 2131231220;
    public static final int presentation_icn_check = 2131231221;
    public static final int presentation_icn_check_all = 2131231222;
    public static final int presentation_icn_compose = 2131231223;
    public static final int presentation_icn_draft = 2131231224;
    public static final int presentation_icn_folder = 2131231227;
    public static final int presentation_icn_inbox = 2131231228;
    public static final int presentation_icn_info = 2131231229;
    public static final int presentation_icn_reload = 2131231233;
    public static final int presentation_icn_search = 2131231235;
    public static final int presentation_icn_sent = 2131231236;
    public static final int presentation_icn_settings = 2131231237;
    public static final int presentation_icn_spam = 2131231238;
    public static final int presentation_icn_trash = 2131231239;
    /**
     * review_step1 is 2131231277, followed by review_step2_negative and review_step2_positive at
     * 2131231278 and 2131231279, in the same alphabetical order as the names.
     */
    public static final int review_step1 = 2131231277;
    public static final int review_step2_negative = 2131231278;
    public static final int review_step2_positive = 2131231279;
    public static final int test_custom_background = 2131231290;
    public static final int test_level_drawable = 2131231291;
    public static final int tooltip_frame_dark = 2131231293;
    public static final int tooltip_frame_light = 2131231294;
    /**
     * From here through presentation_checkable_icon_checked the fields are blank finals. Java
     * requires the static block to assign each exactly once before class initialization ends. They
     * are not compile-time constants: reading one triggers initialization of this class, the value
     * is read at run time instead of being copied into callers, and none can serve as a switch
     * case label.
     */
    public static final int presentation_icn_kisekae_sb_btn;
    public static final int presentation_icn_expand_less;
    public static final int presentation_icn_expand_more;
    public static final int presentation_icn_trash_sb_disbtn;
    public static final int presentation_icn_trash_sb_btn;
    public static final int presentation_icn_mail_blue;
    public static final int presentation_icn_info_blue;
    public static final int presentation_icn_remind;
    public static final int presentation_yjlogo;
    public static final int presentation_img_list_y;
    public static final int presentation_img_list_safe;
    public static final int presentation_img_list_star_on;
    public static final int presentation_img_list_star_off;
    public static final int presentation_img_list_reply;
    public static final int presentation_img_list_forward;
    public static final int presentation_img_list_calendar;
    public static final int presentation_img_list_append;
    public static final int presentation_checkable_icon_checked;

    static {
        // The assignments do not follow ID order: presentation_icn_kisekae_sb_btn gets 2131231231,
        // while the next statement gives presentation_icn_expand_less the lower 2131231225.
        // Statement order does not matter because no statement reads another field. A blank field
        // declared above but not assigned here stops the class from compiling.
        presentation_icn_kisekae_sb_btn = 2131231231;
        presentation_icn_expand_less = 2131231225;
        presentation_icn_expand_more = 2131231226;
        presentation_icn_trash_sb_disbtn = 2131231241;
        presentation_icn_trash_sb_btn = 2131231240;
        presentation_icn_mail_blue = 2131231232;
        presentation_icn_info_blue = 2131231230;
        presentation_icn_remind = 2131231234;
        // At 2131231250 presentation_yjlogo holds the highest value this block assigns. The eight
        // presentation_img_list_ fields that follow share the values 2131231242 through
        // 2131231249, one each, though not in statement order: safe gets 2131231246 and the next,
        // star_on, gets 2131231248.
        presentation_yjlogo = 2131231250;
        presentation_img_list_y = 2131231249;
        presentation_img_list_safe = 2131231246;
        presentation_img_list_star_on = 2131231248;
        presentation_img_list_star_off = 2131231247;
        presentation_img_list_reply = 2131231245;
        presentation_img_list_forward = 2131231244;
        presentation_img_list_calendar = 2131231243;
        presentation_img_list_append = 2131231242;
        // 2131231214 falls between presentation_button_star_state (2131231213) and
        // presentation_gray1 (2131231215) above, so the blank and constant fields draw from one ID
        // sequence. Checked across the whole class, no two fields hold the same value, so each ID
        // here leads back to exactly one name.
        presentation_checkable_icon_checked = 2131231214;
    }

    /**
     * Private and empty, so no instance can be made from outside; every member is static and is
     * read through the class name.
     */
    private R$drawable() {
    }
}
