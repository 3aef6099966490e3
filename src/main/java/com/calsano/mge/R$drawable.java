/*
 * Holds named int constants with no methods or state. Like any compile-time constant, each value
 * is copied into the code that reads it, so a change here only reaches callers once they are
 * recompiled. The values are all distinct but not contiguous, and they lie between 2130837504 and
 * 2130838411, below the lowest dimen value of 2131361792, so no drawable constant equals a dimen
 * constant. Within several groups the numbers rise with the alphabetical order of the names rather
 * than with the order of declaration.
 */
package com.calsano.mge;

/**
 * Final, with only static members, so it is used through the class name and never needs an
 * instance.
 */
public final class R$drawable {
    /**
     * The 67 abc_ fields from here to abc_textfield_search_material run without a gap from
     * 2130837504 to 2130837570. Their values rise with the alphabetical order of the names, which
     * here is also the declaration order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_borderless_material = 2130837505;
    public static final int abc_btn_check_material = 2130837506;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
    public static final int abc_btn_colored_material = 2130837509;
    public static final int abc_btn_default_mtrl_shape = 2130837510;
    public static final int abc_btn_radio_material = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837512;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837513;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837514;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837515;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837516;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837517;
    public static final int abc_cab_background_internal_bg = 2130837518;
    public static final int abc_cab_background_top_material = 2130837519;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837520;
    public static final int abc_dialog_material_background_dark = 2130837521;
    public static final int abc_dialog_material_background_light = 2130837522;
    public static final int abc_edit_text_material = 2130837523;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837524;
    public static final int abc_ic_clear_mtrl_alpha = 2130837525;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837526;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837527;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837528;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837529;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837530;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837531;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837532;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837533;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837534;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837535;
    public static final int abc_item_background_holo_dark = 2130837536;
    public static final int abc_item_background_holo_light = 2130837537;
    public static final int abc_list_divider_mtrl_alpha = 2130837538;
    public static final int abc_list_focused_holo = 2130837539;
    public static final int abc_list_longpressed_holo = 2130837540;
    public static final int abc_list_pressed_holo_dark = 2130837541;
    public static final int abc_list_pressed_holo_light = 2130837542;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837543;
    public static final int abc_list_selector_background_transition_holo_light = 2130837544;
    public static final int abc_list_selector_disabled_holo_dark = 2130837545;
    public static final int abc_list_selector_disabled_holo_light = 2130837546;
    public static final int abc_list_selector_holo_dark = 2130837547;
    public static final int abc_list_selector_holo_light = 2130837548;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837549;
    public static final int abc_popup_background_mtrl_mult = 2130837550;
    public static final int abc_ratingbar_full_material = 2130837551;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2130837552;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837553;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837554;
    public static final int abc_scrubber_primary_mtrl_alpha = 2130837555;
    public static final int abc_scrubber_track_mtrl_alpha = 2130837556;
    public static final int abc_seekbar_thumb_material = 2130837557;
    public static final int abc_seekbar_track_material = 2130837558;
    public static final int abc_spinner_mtrl_am_alpha = 2130837559;
    public static final int abc_spinner_textfield_background_material = 2130837560;
    public static final int abc_switch_thumb_material = 2130837561;
    public static final int abc_switch_track_mtrl_alpha = 2130837562;
    public static final int abc_tab_indicator_material = 2130837563;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837564;
    public static final int abc_text_cursor_material = 2130837565;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837566;
    public static final int abc_textfield_default_mtrl_alpha = 2130837567;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837568;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837569;
    public static final int abc_textfield_search_material = 2130837570;


    /**
     * This field stands alone at 2130837650, 80 above the end of the abc_ run at 2130837570.
     */
    public static final int boder = 2130837650;

    /**
     * The two design_ fields take the adjacent values 2130837735 and 2130837736.
     */
    public static final int design_fab_background = 2130837735;
    public static final int design_snackbar_background = 2130837736;
    /**
     * The six ic_menu_ fields fill 2130838406 to 2130838411 with no gap, but in neither
     * declaration nor alphabetical order. By last three digits: camera is 406, gallery 407,
     * slideshow 408, manage 409, share 410 and send 411.
     */
    public static final int ic_menu_camera = 2130838406;
    public static final int ic_menu_gallery = 2130838407;
    public static final int ic_menu_manage = 2130838409;
    public static final int ic_menu_send = 2130838411;
    public static final int ic_menu_share = 2130838410;
    public static final int ic_menu_slideshow = 2130838408;
    /**
     * msp_icon, at 2130837981, lies just past the end of the mge_ run (2130837978), even though it
     * is declared before that run.
     */
    public static final int msp_icon = 2130837981;

    /**
     * notification_template_icon_bg is 2130838405, one below ic_menu_camera. paypal_icon on the
     * next line is 2130838040, so neighbouring declarations can be hundreds apart.
     */
    public static final int notification_template_icon_bg = 2130838405;
    public static final int paypal_icon = 2130838040;

    /**
     * The 16 mge_ fields form the run 2130837963 to 2130837978. Values rise with the alphabetical
     * order of the names, not with declaration order. So mge_add_to_fav_button, declared near the
     * end, is the lowest (963), and mge_dialog_button, declared after mge_start_game_button (974),
     * is 964.
     */
    public static final int mge_dlbg_landscape = 2130837966;
    public static final int mge_dlbg_portrait = 2130837967;
    public static final int mge_dropdown_icon = 2130837968;
    public static final int mge_progress_bar = 2130837969;
    public static final int mge_rate_star_small_half = 2130837970;
    public static final int mge_rate_star_small_off = 2130837971;
    public static final int mge_rate_star_small_on = 2130837972;
    public static final int mge_rating_bar = 2130837973;
    public static final int mge_start_game_button = 2130837974;
    public static final int mge_dialog_button = 2130837964;

    /**
     * mge_dialog_verify_code_button is 2130837965, between mge_dialog_button (964) and
     * mge_dlbg_landscape (966), as the alphabetical order of the names predicts.
     */
    public static final int mge_dialog_verify_code_button = 2130837965;
    public static final int mge_add_to_fav_button = 2130837963;

    /**
     * The four tab fields close the run at 2130837975 to 2130837978, again in alphabetical order
     * of their suffixes: account, categories, main_page, ranking.
     */
    public static final int mge_tab_account = 2130837975;
    public static final int mge_tab_categories = 2130837976;
    public static final int mge_tab_main_page = 2130837977;
    public static final int mge_tab_ranking = 2130837978;
}
