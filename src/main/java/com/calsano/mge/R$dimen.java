/*
 * Holds 144 named int constants and no methods or state. Each one is a compile-time constant, so
 * any class that reads it gets the number copied into its own bytecode, and a value changed here
 * only reaches that class once it is compiled again against this one. Across the whole class the
 * values are exactly the consecutive ints 2131361792 to 2131361935, each used once. So no two
 * names share a value, and code can tell them apart by comparing the int or by using the names as
 * switch case labels without a duplicate-label error.
 */
package com.calsano.mge;

/**
 * Final, with only static members, so it is read through the class name and never needs an
 * instance.
 */
public final class R$dimen {
    /**
     * Declaration order does not follow value order: this field is 2131361797 while the next is
     * 2131361817. No constant should be derived from another by adding an offset.
     */
    public static final int abc_config_prefDialogWidth = 2131361797;
    public static final int abc_control_corner_material = 2131361817;
    public static final int abc_control_inset_material = 2131361815;
    public static final int abc_control_padding_material = 2131361816;
    public static final int abc_dialog_fixed_height_major = 2131361809;
    public static final int abc_dialog_fixed_height_minor = 2131361810;
    public static final int abc_dialog_fixed_width_major = 2131361807;
    public static final int abc_dialog_fixed_width_minor = 2131361808;
    public static final int abc_dropdownitem_icon_width = 2131361806;
    public static final int abc_dropdownitem_text_padding_left = 2131361804;
    public static final int abc_dropdownitem_text_padding_right = 2131361805;
    public static final int abc_edit_text_inset_bottom_material = 2131361820;
    public static final int abc_edit_text_inset_horizontal_material = 2131361818;
    public static final int abc_edit_text_inset_top_material = 2131361819;
    public static final int abc_search_view_preferred_width = 2131361803;
    public static final int abc_search_view_text_min_width = 2131361802;
    /**
     * These two margins, 2131361899 and 2131361900, sit directly below the first mge_ value,
     * 2131361901, and directly above design_appbar_elevation at 2131361898.
     */
    public static final int activity_horizontal_margin = 2131361899;
    public static final int activity_vertical_margin = 2131361900;
    public static final int cardview_compat_inset_shadow = 2131361870;
    public static final int cardview_default_elevation = 2131361869;
    public static final int cardview_default_radius = 2131361868;

    /**
     * The mge_ fields from here to mge_game_icon_text_size form one unbroken run in declaration
     * order: 35 fields valued 2131361901 through 2131361935, each one more than the field before.
     */
    public static final int mge_view_pager_margin = 2131361901;
    public static final int mge_recycler_view_margin = 2131361902;
    public static final int mge_banner_image_width = 2131361903;
    public static final int mge_banner_image_height = 2131361904;
    public static final int mge_banner_pager_height = 2131361905;

    /**
     * The run continues without a break across the blank line: mge_banner_pager_height is
     * 2131361905 and this field is 2131361906.
     */
    public static final int mge_game_item_title = 2131361906;
    public static final int mge_game_item_introduction = 2131361907;
    public static final int mge_game_item_description = 2131361908;
    public static final int mge_dialog_margin = 2131361909;
    public static final int mge_dialog_title = 2131361910;
    public static final int mge_dialog_main_text = 2131361911;
    public static final int mge_dialog_tip_text = 2131361912;
    public static final int mge_button_corner_radius = 2131361913;
    public static final int mge_button_height = 2131361914;
    public static final int mge_progress_bar_corner_radius = 2131361915;
    public static final int mge_progress_bar_margin = 2131361916;
    public static final int mge_game_item_margin = 2131361917;
    public static final int mge_game_item_description_width = 2131361918;
    public static final int mge_game_icon_width = 2131361919;
    public static final int mge_game_icon_height = 2131361920;
    public static final int mge_game_icon_width_category = 2131361921;
    public static final int mge_game_icon_height_category = 2131361922;
    public static final int mge_game_name_width = 2131361923;
    public static final int mge_card_margin = 2131361924;
    public static final int mge_icon_margin = 2131361925;
    public static final int mge_category_card_view_height = 2131361926;
    public static final int mge_card_height = 2131361927;
    public static final int mge_game_detail_image_height = 2131361928;
    public static final int mge_game_detail_image_width = 2131361929;
    public static final int mge_game_detail_button_text = 2131361930;
    public static final int mge_ranking_margin = 2131361931;
    public static final int mge_ranking_width = 2131361932;
    public static final int mge_ranking_height = 2131361933;
    public static final int mge_button_text_size = 2131361934;
    public static final int mge_game_icon_text_size = 2131361935;

    /**
     * From here on the values scatter again. This field, at 2131361867, fills the slot between
     * abc_seekbar_track_progress_height_material (2131361866) and cardview_default_radius
     * (2131361868).
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361867;
    public static final int abc_action_bar_content_inset_material = 2131361835;
    public static final int abc_action_bar_default_height_material = 2131361834;
    public static final int abc_action_bar_default_padding_end_material = 2131361837;
    public static final int abc_action_bar_default_padding_start_material = 2131361836;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131361838;
    public static final int abc_action_bar_overflow_padding_end_material = 2131361843;
    public static final int abc_action_bar_overflow_padding_start_material = 2131361842;
    public static final int abc_action_bar_progress_bar_size = 2131361800;
    public static final int abc_action_bar_stacked_max_height = 2131361799;
    public static final int abc_action_bar_stacked_tab_max_width = 2131361798;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131361840;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131361839;
    public static final int abc_action_button_min_height_material = 2131361846;
    public static final int abc_action_button_min_width_material = 2131361845;
    public static final int abc_action_button_min_width_overflow_material = 2131361844;
    public static final int abc_alert_dialog_button_bar_height = 2131361824;
    public static final int abc_button_inset_horizontal_material = 2131361812;
    public static final int abc_button_inset_vertical_material = 2131361811;
    public static final int abc_button_padding_horizontal_material = 2131361814;
    public static final int abc_button_padding_vertical_material = 2131361813;
    public static final int abc_dialog_list_padding_vertical_material = 2131361825;
    public static final int abc_dialog_min_width_major = 2131361827;
    public static final int abc_dialog_min_width_minor = 2131361828;
    public static final int abc_dialog_padding_material = 2131361822;
    public static final int abc_dialog_padding_top_material = 2131361823;
    public static final int abc_disabled_alpha_material_dark = 2131361864;
    public static final int abc_disabled_alpha_material_light = 2131361863;
    public static final int abc_floating_window_z = 2131361862;
    public static final int abc_list_item_padding_horizontal_material = 2131361841;
    public static final int abc_panel_menu_list_width = 2131361801;
    public static final int abc_seekbar_track_background_height_material = 2131361865;
    public static final int abc_seekbar_track_progress_height_material = 2131361866;
    public static final int abc_select_dialog_padding_start_material = 2131361826;
    public static final int abc_switch_padding = 2131361821;
    public static final int abc_text_size_body_1_material = 2131361856;
    public static final int abc_text_size_body_2_material = 2131361855;
    public static final int abc_text_size_button_material = 2131361858;
    public static final int abc_text_size_caption_material = 2131361857;
    public static final int abc_text_size_display_1_material = 2131361850;
    public static final int abc_text_size_display_2_material = 2131361849;
    public static final int abc_text_size_display_3_material = 2131361848;
    public static final int abc_text_size_display_4_material = 2131361847;
    public static final int abc_text_size_headline_material = 2131361851;
    public static final int abc_text_size_large_material = 2131361859;
    public static final int abc_text_size_medium_material = 2131361860;
    public static final int abc_text_size_menu_material = 2131361854;
    public static final int abc_text_size_small_material = 2131361861;
    public static final int abc_text_size_subhead_material = 2131361853;
    public static final int abc_text_size_subtitle_material_toolbar = 2131361833;
    public static final int abc_text_size_title_material = 2131361852;
    public static final int abc_text_size_title_material_toolbar = 2131361832;
    /**
     * The design_ fields take 2131361871 to 2131361898, except for design_appbar_elevation. That
     * field is declared first but holds the top value of the block, 2131361898, while the rest
     * interleave in an order unrelated to their names.
     */
    public static final int design_appbar_elevation = 2131361898;
    public static final int design_fab_border_width = 2131361876;
    public static final int design_fab_content_size = 2131361873;
    public static final int design_fab_elevation = 2131361871;
    public static final int design_fab_size_mini = 2131361875;
    public static final int design_fab_size_normal = 2131361874;
    public static final int design_fab_translation_z_pressed = 2131361872;
    public static final int design_navigation_elevation = 2131361878;
    public static final int design_navigation_icon_padding = 2131361879;
    public static final int design_navigation_icon_size = 2131361880;
    public static final int design_navigation_max_width = 2131361877;
    public static final int design_navigation_padding_bottom = 2131361883;
    public static final int design_navigation_padding_top_default = 2131361882;
    public static final int design_navigation_separator_vertical_padding = 2131361881;
    public static final int design_snackbar_action_inline_max_width = 2131361896;
    public static final int design_snackbar_background_corner_radius = 2131361891;
    public static final int design_snackbar_elevation = 2131361890;
    public static final int design_snackbar_extra_spacing_horizontal = 2131361895;
    public static final int design_snackbar_max_width = 2131361889;
    public static final int design_snackbar_min_width = 2131361888;
    public static final int design_snackbar_padding_horizontal = 2131361892;
    public static final int design_snackbar_padding_vertical = 2131361893;
    public static final int design_snackbar_padding_vertical_2lines = 2131361894;
    public static final int design_snackbar_text_size = 2131361897;
    public static final int design_tab_max_width = 2131361885;
    public static final int design_tab_scrollable_min_width = 2131361884;
    public static final int design_tab_text_size = 2131361886;
    public static final int design_tab_text_size_2line = 2131361887;
    /**
     * The lowest values in the class are here: 2131361792 and 2131361793 for these two fields. The
     * three highlight_ fields take 2131361794 to 2131361796, just below abc_config_prefDialogWidth
     * at 2131361797.
     */
    public static final int disabled_alpha_material_dark = 2131361793;
    public static final int disabled_alpha_material_light = 2131361792;
    public static final int highlight_alpha_material_colored = 2131361796;
    public static final int highlight_alpha_material_dark = 2131361795;
    public static final int highlight_alpha_material_light = 2131361794;
    /**
     * These last three fields, 2131361829 to 2131361831, fill the gap between
     * abc_dialog_min_width_minor (2131361828) and abc_text_size_title_material_toolbar
     * (2131361832). Because the range from 2131361792 to 2131361935 has no free slot, a value
     * given to a further field would either repeat an existing value or fall outside both ends.
     */
    public static final int notification_large_icon_height = 2131361830;
    public static final int notification_large_icon_width = 2131361829;
    public static final int notification_subtext_size = 2131361831;
}
