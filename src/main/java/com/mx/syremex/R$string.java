/*
 * Maps string names to fixed int IDs. Each field is a public static final int whose value is an
 * Android resource identifier of the form 0xPPTTEEEE: the top byte is the package, the next byte
 * is the resource type, and the low 16 bits are the entry index. Every value here falls between
 * 2131558400 (0x7F0D0000) and 2131559512 (0x7F0D0458). So all of them share package 0x7F and type
 * 0x0D, and differ only in entry index, from 0 through 1112. The class holds no state and no
 * methods. Code elsewhere passes these IDs to the platform's resource lookup to get localized
 * text.
 */
package com.mx.syremex;

/**
 * Declared final, so it cannot be subclassed, and it holds only constants. Each field is a
 * compile-time constant, so javac copies its literal value into every class that references it
 * instead of reading the field at run time. If an ID here changes, every class that uses it must
 * be recompiled, or it keeps the old number. Because the values are constant expressions, they can
 * also serve as switch case labels. Fields are listed in ASCII order of their names, not by value,
 * so neighbouring lines rarely hold neighbouring IDs.
 */
public final class R$string {

    /**
     * The entry index of any field is its value minus 2131558400. For this field, 2131558401 −
     * 2131558400 = 1, or 0x7F0D0001 in hex. The abc_ fields occupy entries 0 through 19. Name
     * order scatters them: the _format variant just below is entry 5, while the up-description is
     * entry 2.
     */
    public static final int abc_action_bar_home_description = 2131558401;

    public static final int abc_action_bar_home_description_format = 2131558405;

    public static final int abc_action_bar_home_subtitle_description_format = 2131558406;

    public static final int abc_action_bar_up_description = 2131558402;

    public static final int abc_action_menu_overflow_description = 2131558403;

    /**
     * This holds the smallest value in the class, 2131558400, which is entry 0. It sits below the
     * other abc_ fields only because of its value, since alphabetically it comes after them.
     */
    public static final int abc_action_mode_done = 2131558400;

    public static final int abc_activity_chooser_view_see_all = 2131558414;

    public static final int abc_activitychooserview_choose_application = 2131558413;

    /**
     * The capital_on/capital_off pair are entries 18 and 19. Alphabetical order lists off before
     * on, but by value on comes first. Code that needs both should use the names and not assume
     * adjacency or ordering.
     */
    public static final int abc_capital_off = 2131558419;

    public static final int abc_capital_on = 2131558418;

    public static final int abc_search_hint = 2131558408;

    public static final int abc_searchview_description_clear = 2131558410;

    public static final int abc_searchview_description_query = 2131558409;

    public static final int abc_searchview_description_search = 2131558407;

    public static final int abc_searchview_description_submit = 2131558411;

    public static final int abc_searchview_description_voice = 2131558412;

    public static final int abc_shareactionprovider_share_with = 2131558416;

    public static final int abc_shareactionprovider_share_with_application = 2131558415;

    public static final int abc_toolbar_collapse_description = 2131558404;

    /**
     * The about_title/about_message pair are entries 306 and 307, with the title first by value.
     * Alphabetical listing reverses them here.
     */
    public static final int about_message = 2131558707;

    public static final int about_title = 2131558706;

    /**
     * Values in the account_ group run from 2131559067 to 2131559320 but are not contiguous:
     * account_login_frequently_message jumps to 2131559511. So a range check over account_ IDs
     * would not capture the whole group.
     */
    public static final int account_auto_login_failed = 2131559120;

    public static final int account_clear_logined_info = 2131559109;

    public static final int account_clear_running_task = 2131559110;

    public static final int account_connected = 2131559315;

    public static final int account_credits = 2131559095;

    public static final int account_credits_unit = 2131559096;

    public static final int account_forgot_pwd = 2131559093;

    public static final int account_login = 2131559082;

    /**
     * The numeric suffixes in these names are only part of the identifier and are not encoded in
     * the value. code_102 through code_104 happen to end in …102 through …104. But code_107 is
     * 2131559105, code_108 is …106, code_109 is …303, and code_6/code_7 are …100/…101. Any mapping
     * from a numeric code to one of these IDs has to name each field explicitly; it cannot compute
     * the ID from the number.
     */
    public static final int account_login_failed_code_102 = 2131559102;

    public static final int account_login_failed_code_103 = 2131559103;

    public static final int account_login_failed_code_104 = 2131559104;

    public static final int account_login_failed_code_107 = 2131559105;

    public static final int account_login_failed_code_108 = 2131559106;

    public static final int account_login_failed_code_109 = 2131559303;

    public static final int account_login_failed_code_6 = 2131559100;

    public static final int account_login_failed_code_7 = 2131559101;

    public static final int account_login_failed_code_phone_exist = 2131559304;

    /**
     * The account_login_failed_ fields that carry words instead of numbers are entries 908 through
     * 910, 906 and 907. They sit in a separate block from the numbered ones (entries 700 through
     * 706).
     */
    public static final int account_login_failed_limit_times = 2131559308;

    public static final int account_login_failed_params = 2131559306;

    public static final int account_login_failed_phone_number = 2131559307;

    public static final int account_login_failed_send = 2131559310;

    public static final int account_login_failed_system = 2131559309;

    public static final int account_login_frequently_message = 2131559511;

    public static final int account_login_password_title = 2131559081;

    public static final int account_login_succeed = 2131559099;

    public static final int account_login_username_title = 2131559080;

    public static final int account_login_verify_code_send = 2131559305;

    public static final int account_login_with_sns_title = 2131559122;

    public static final int account_logout = 2131559083;

    public static final int account_modify = 2131559092;

    public static final int account_no_email_username = 2131559118;

    public static final int account_no_pwd = 2131559117;

    public static final int account_no_username = 2131559116;

    public static final int account_no_username_no_pwd = 2131559115;

    public static final int account_points = 2131559094;

    public static final int account_register = 2131559091;

    /**
     * The registration fields mix two blocks. account_register_checkbox and _agreement_look are
     * entries 674 and 675, and the phone verify-code pair are 676 and 677. Verify-code failure,
     * expiry and unsupported-country are 911 through 913, and the countdown string is 919.
     */
    public static final int account_register_agreement_look = 2131559075;

    public static final int account_register_checkbox = 2131559074;

    public static final int account_register_failed_account_exist = 2131559302;

    public static final int account_register_failed_verifycode = 2131559311;

    public static final int account_register_mail = 2131559087;

    public static final int account_register_mail_hint = 2131559072;

    public static final int account_register_phone = 2131559086;

    public static final int account_register_phone_hint = 2131559097;

    public static final int account_register_phone_input_hint = 2131559085;

    public static final int account_register_phone_input_verifycode = 2131559077;

    public static final int account_register_phone_param_error = 2131559119;

    public static final int account_register_phone_verifycode = 2131559076;

    /**
     * The countdown entry, 2131559319, is the highest of the account_register_ fields. Whether its
     * text contains format arguments depends on the resource contents, not on this int.
     */
    public static final int account_register_phone_verifycode_countdown = 2131559319;

    public static final int account_register_title = 2131559067;

    public static final int account_register_verifycode_expired = 2131559312;

    public static final int account_register_verifycode_not_support_country = 2131559313;

    public static final int account_register_welcome = 2131559084;

    /**
     * account_remove_cloud_task_msg and the account_update_user_info_ trio are entries 709 through
     * 714. Alphabetical order interleaves them with sync and tips fields from other blocks.
     */
    public static final int account_remove_cloud_task_msg = 2131559112;

    public static final int account_sns_login_params_invaid = 2131559121;

    public static final int account_sure_logout = 2131559111;

    public static final int account_sync = 2131559088;

    public static final int account_sync_title = 2131559089;

    public static final int account_tips_agree_eula_first = 2131559090;

    public static final int account_top_panel_title = 2131559079;

    public static final int account_update_avatar_failed = 2131559098;

    public static final int account_update_user_info = 2131559108;

    public static final int account_update_user_info_failed = 2131559114;

    public static final int account_update_user_info_succeed = 2131559113;

    public static final int account_verify_account = 2131559107;

    /**
     * The adblock_ fields are entries 183 through 186, with share_content lowest. The related
     * pref_ad_block and popup_window_adblock fields further down fill entries 168 through 182, so
     * ad-blocking text spans a single run from 168 to 186 split across the alphabet.
     */
    public static final int adblock_inside = 2131558584;

    public static final int adblock_notify_content = 2131558586;

    public static final int adblock_notify_title = 2131558585;

    public static final int adblock_share_content = 2131558583;

    /**
     * add_diy_skin is entry 849. It sits next to download_diy_pic (848) and sc_name (847) by
     * value, but far from them by name.
     */
    public static final int add_diy_skin = 2131559249;

    public static final int add_quick_open = 2131558814;

    public static final int adding_shortcut_to_desktop = 2131558722;

    public static final int adding_shortcut_to_desktop_failed = 2131558723;

    public static final int addons_check_tip = 2131559155;

    public static final int addons_update_message = 2131559216;

    /**
     * The three addr_function_ fields are entries 836 through 838. Their value order is
     * share_page, then add_quick_dial, then add_bookmark, the reverse of the order they appear in
     * here.
     */
    public static final int addr_function_add_bookmark = 2131559238;

    public static final int addr_function_add_quick_dial = 2131559237;

    public static final int addr_function_share_page = 2131559236;

    public static final int address_bar_search_tip = 2131559228;

    public static final int address_panel_error_empty = 2131558698;

    public static final int adjust_brightness = 2131558753;

    public static final int alert = 2131558688;

    public static final int already_close = 2131559187;

    public static final int already_open = 2131559188;

    public static final int app_center_title_category = 2131559153;

    public static final int app_center_title_index = 2131559150;

    public static final int app_center_title_newest = 2131559151;

    public static final int app_center_title_top = 2131559152;

    /**
     * app_name is 2131558422, entry 22 (0x7F0D0016). It is one of the lowest entries and directly
     * follows character_counter_pattern (21) and appbar_scrolling_view_behavior (20).
     */
    public static final int app_name = 2131558422;

    public static final int app_not_installed = 2131559459;

    public static final int appbar_scrolling_view_behavior = 2131558420;

    /**
     * These three URL-named fields are IDs, not URLs. Reading the address they name requires
     * resolving the ID through the resources at run time. Entries 274 through 276 are ordered as
     * search URL, website URL, then desktop search URL, so by value the website sits between the
     * two search variants.
     */
    public static final int baidu_search_engine_url = 2131558674;

    public static final int baidu_search_engine_url_desktop = 2131558676;

    public static final int baidu_website_url = 2131558675;

    /**
     * begin, end, duration, set_heartbeat, send_msg, bind_alias and unbind_alias are entries 128
     * through 134. Together with hello (117) through psmsg (127) they form one run from 117 to 134
     * that name order spreads across the whole file.
     */
    public static final int begin = 2131558528;

    public static final int bind_alias = 2131558533;

    public static final int bindcell = 2131558525;

    /**
     * The bm_ fields are entries 385 through 404. Within them the four sort options are alpha 400,
     * date 401, frequence 402 and default 403. Code that treats these IDs as an ordered choice
     * list gets that value order, not the alphabetical order shown.
     */
    public static final int bm_anonymous_bookmark_imported = 2131558804;

    public static final int bm_default_folder = 2131558798;

    public static final int bm_default_name = 2131558785;

    public static final int bm_default_title = 2131558790;

    public static final int bm_default_url = 2131558791;

    public static final int bm_delete = 2131558789;

    public static final int bm_edit = 2131558788;

    public static final int bm_editview_title = 2131558796;

    public static final int bm_editview_title_new_folder = 2131558797;

    public static final int bm_error_title_empty = 2131558792;

    public static final int bm_error_url_empty = 2131558793;

    public static final int bm_fav_exists = 2131558794;

    public static final int bm_folder_exists = 2131558795;

    public static final int bm_save_error = 2131558787;

    public static final int bm_saved = 2131558786;

    public static final int bm_select_folder = 2131558799;

    public static final int bm_sort_alpha = 2131558800;

    public static final int bm_sort_date = 2131558801;

    public static final int bm_sort_default = 2131558803;

    public static final int bm_sort_frequence = 2131558802;

    public static final int bookmark_tip = 2131559165;

    /**
     * The bp_ fields are entries 356 through 364. bp_add_item is 356, then the contextmenu entries
     * run open 357, edit 358, delete 359, share 360, add_quick_dial 361, add_bookmark 362,
     * add_desktop 363 and add_revert_closed_tabs 364.
     */
    public static final int bp_add_item = 2131558756;

    public static final int bp_contextmenu_add_bookmark = 2131558762;

    public static final int bp_contextmenu_add_desktop = 2131558763;

    public static final int bp_contextmenu_add_quick_dial = 2131558761;

    public static final int bp_contextmenu_add_revert_closed_tabs = 2131558764;

    public static final int bp_contextmenu_delete = 2131558759;

    public static final int bp_contextmenu_edit = 2131558758;

    public static final int bp_contextmenu_open = 2131558757;

    public static final int bp_contextmenu_share = 2131558760;

    public static final int brightness_adjust = 2131559218;

    /**
     * This camelCase name is the only field pair here not in snake_case. Java identifiers are
     * case-sensitive, so callers must match it exactly. ASCII order still places it after
     * brightness_adjust because 'i' sorts before 'o'.
     */
    public static final int browserFormResubmitLabel = 2131558985;

    public static final int browserFormResubmitMessage = 2131558986;

    /**
     * The screen-orientation title and summary are entries 726 and 727. The three orientation
     * choices further down (screen_orientation_auto/landscape/portrait) are entries 723 through
     * 725, immediately before them.
     */
    public static final int browser_screen_orientation_summary = 2131559127;

    public static final int browser_screen_orientation_title = 2131559126;

    public static final int browser_update_check_summary_pref = 2131558911;

    public static final int browser_update_check_title_pref = 2131558910;

    public static final int browser_update_tip = 2131558716;

    public static final int btn_page_mode = 2131559170;

    /**
     * camera_waiting_tip (733) and the can_not_find_camera/can_not_find_gallery pair (811, 815)
     * belong to separate blocks. take_pic 812, get_pic_from_gallery 813 and change_avatar 814 fall
     * between the two can_not_find fields.
     */
    public static final int camera_waiting_tip = 2131559133;

    public static final int can_not_crop = 2131559252;

    public static final int can_not_find_camera = 2131559211;

    public static final int can_not_find_gallery = 2131559215;

    public static final int can_not_find_in_page = 2131559269;

    public static final int can_not_save_page = 2131559270;

    public static final int can_not_support_timeline = 2131559271;

    /**
     * The short generic labels ok, cancel, open, save and unknown are entries 281 through 285, in
     * that order. network_unavailable is 286, and http_schema is 287.
     */
    public static final int cancel = 2131558682;

    public static final int cancel_vote = 2131558713;

    public static final int change_avatar = 2131559214;

    /**
     * character_counter_pattern is entry 21. Its name suggests a formatted string, but this int
     * says nothing about the placeholders; they live in the string resource it identifies.
     */
    public static final int character_counter_pattern = 2131558421;

    public static final int check_upgrade = 2131559368;

    public static final int choose_upload = 2131558721;

    public static final int choosertitle_sharevia = 2131559164;

    public static final int clear = 2131558523;

    public static final int click_on_picture = 2131559230;

    public static final int close_brightness_adjust_dialog = 2131559217;

    public static final int close_gesture = 2131559194;

    public static final int close_page_mode = 2131559189;

    /**
     * The cloud_ fields cover several blocks: cloud_download, cloud_tab_sync and related login
     * prompts at 874 through 885, usnd_dialog at 921 and 922, cloud_friends_ at 947 through 955,
     * and resend, max-count and contact errors at 961 through 964.
     */
    public static final int cloud_data_resend_content = 2131559363;

    public static final int cloud_data_resend_tip = 2131559364;

    public static final int cloud_disk_save_login_prompt = 2131559279;

    public static final int cloud_disk_save_login_title = 2131559278;

    public static final int cloud_disk_upload_failed = 2131559285;

    public static final int cloud_disk_upload_started = 2131559283;

    public static final int cloud_disk_upload_successfully = 2131559284;

    public static final int cloud_disk_view_login_prompt = 2131559281;

    public static final int cloud_disk_view_login_title = 2131559280;

    public static final int cloud_download = 2131559275;

    public static final int cloud_friends_contact_exist = 2131559355;

    public static final int cloud_friends_contacts_can_not_be_null = 2131559353;

    public static final int cloud_friends_max_contacts_toast = 2131559350;

    public static final int cloud_friends_max_message_chars_toast = 2131559351;

    public static final int cloud_friends_message_hint = 2131559347;

    public static final int cloud_friends_phone_or_email_invalid = 2131559352;

    public static final int cloud_friends_select_tel_national_code = 2131559354;

    public static final int cloud_friends_title = 2131559349;

    public static final int cloud_help_tip = 2131559276;

    public static final int cloud_reached_max_counts = 2131559361;

    public static final int cloud_select_contact_failure = 2131559362;

    public static final int cloud_tab_sync = 2131559274;

    public static final int cloud_tab_sync_login_prompt = 2131559277;

    public static final int cloud_tab_sync_no_devices_prompt = 2131559282;

    public static final int cloud_usnd_dialog_close = 2131559322;

    public static final int cloud_usnd_dialog_receive = 2131559321;

    /**
     * common_name, org_name, org_unit, issued_by, validity_period, issued_on and expires_on are
     * entries 978 through 984. issued_to is 977. These certificate-detail labels form one
     * contiguous run that name order scatters from c to v.
     */
    public static final int common_name = 2131558978;

    public static final int contextmenu_add_desktop = 2131558833;

    public static final int contextmenu_bookmark_delete_all = 2131558830;

    public static final int contextmenu_bookmark_link = 2131558829;

    public static final int contextmenu_close_others = 2131558826;

    public static final int contextmenu_copy_link = 2131558832;

    public static final int contextmenu_download_image = 2131558815;

    public static final int contextmenu_download_image_name = 2131558816;

    public static final int contextmenu_openlink_newwindow = 2131558827;

    public static final int contextmenu_openlink_newwindow_background = 2131558828;

    public static final int contextmenu_page_properties = 2131558820;

    public static final int contextmenu_page_search = 2131558823;

    public static final int contextmenu_save_link = 2131558831;

    public static final int contextmenu_search_network = 2131558819;

    public static final int contextmenu_select_mode = 2131558825;

    public static final int contextmenu_send_via_cloud = 2131558824;

    public static final int contextmenu_set_homepage = 2131558834;

    public static final int contextmenu_share_image = 2131558818;

    public static final int contextmenu_share_page = 2131558822;

    public static final int contextmenu_share_text = 2131558821;

    public static final int contextmenu_view_image = 2131558817;

    public static final int contextmenu_view_other_devices_tabs = 2131558836;

    public static final int contextmenu_wap_open = 2131558835;

    public static final int copied_to_clipboard = 2131558700;

    public static final int copy = 2131558689;

    public static final int copyright = 2131559367;

    /**
     * These names are spelled counrty_ and must be referenced that way. Values run from 2131559327
     * to 2131559346 and do not follow the three-letter suffix order: gbr is 944, usa 945 and vie
     * 946, while tha is 942 and twn 941.
     */
    public static final int counrty_blr = 2131559327;

    public static final int counrty_chn = 2131559328;

    public static final int counrty_esp = 2131559340;

    public static final int counrty_fra = 2131559329;

    public static final int counrty_gbr = 2131559344;

    public static final int counrty_ger = 2131559330;

    public static final int counrty_hkg = 2131559331;

    public static final int counrty_ind = 2131559332;

    public static final int counrty_ita = 2131559333;

    public static final int counrty_jpn = 2131559334;

    public static final int counrty_ksa = 2131559338;

    public static final int counrty_mas = 2131559335;

    public static final int counrty_pol = 2131559336;

    public static final int counrty_rus = 2131559337;

    public static final int counrty_sin = 2131559339;

    public static final int counrty_tha = 2131559342;

    public static final int counrty_twn = 2131559341;

    public static final int counrty_ukr = 2131559343;

    public static final int counrty_usa = 2131559345;

    public static final int counrty_vie = 2131559346;

    public static final int current_version = 2131559366;

    public static final int data_usage_prompt = 2131559325;

    public static final int default_browser_goto_url = 2131558596;

    public static final int default_diy_skin_can_not_delte = 2131559243;

    public static final int desktop_app_loading = 2131559240;

    public static final int desktop_app_title = 2131559239;

    public static final int device_type = 2131558591;

    /**
     * dialog_autofill_title, _save and _notsave are entries 1101 through 1103, in that value
     * order. The pref_autofill_ and preference_ autofill/save fields follow at 1105 through 1109,
     * and toast_autofill_ fields take 1099, 1100 and 1104.
     */
    public static final int dialog_autofill_notsave = 2131559503;

    public static final int dialog_autofill_save = 2131559502;

    public static final int dialog_autofill_title = 2131559501;

    public static final int dialog_default_message = 2131559443;

    /**
     * dialog_download_title is 2131559512, entry 1112 (0x7F0D0458). It is the largest value in the
     * class and the last entry of the type.
     */
    public static final int dialog_download_title = 2131559512;

    public static final int dialog_set_brightness_title = 2131558701;

    public static final int dialog_title_quick_scroll_mode = 2131559221;

    public static final int dialog_too_many_tabs = 2131558702;

    public static final int disabled = 2131559144;

    public static final int diy_skin_apk_download_url = 2131558597;

    public static final int diy_skin_recommend_pics_xml_download_url = 2131558598;

    public static final int down = 2131558519;

    /**
     * The download_ fields are entries 588 through 655, interleaved with downloader_ (625 through
     * 645) and notification_ (617 through 624). download_menu_ actions run open 589, redownload
     * 590, upload 591, suspend 592, resume 593, clear 594, rename 595, cancel 596 and clear_all
     * 597.
     */
    public static final int download_canceled = 2131559010;

    public static final int download_choose_how_to_open = 2131559054;

    public static final int download_cloud = 2131559047;

    public static final int download_confirm = 2131559028;

    public static final int download_copy_fail = 2131559049;

    public static final int download_copy_success = 2131559048;

    public static final int download_delete_cloud_file = 2131559032;

    public static final int download_delete_file = 2131559031;

    public static final int download_deleting = 2131559033;

    public static final int download_direct_view = 2131559055;

    public static final int download_diy_pic = 2131559248;

    /**
     * download_error, download_pending and download_progress_unknow are entries 607 through 609.
     * download_canceled (610) follows. The protocol-style error names network_error,
     * not_acceptable, file_error, length_required and precondition_failed run 611 through 615.
     */
    public static final int download_error = 2131559007;

    public static final int download_failed_generic_dlg_title = 2131559000;

    public static final int download_file = 2131559029;

    public static final int download_file_error = 2131559013;

    public static final int download_file_error_dlg_msg = 2131558999;

    public static final int download_file_error_dlg_title = 2131558998;

    public static final int download_file_name_empty = 2131559039;

    public static final int download_file_name_exists = 2131559040;

    public static final int download_file_name_invalid = 2131559041;

    public static final int download_length_required = 2131559014;

    public static final int download_local = 2131559046;

    public static final int download_menu_cancel = 2131558996;

    public static final int download_menu_clear = 2131558994;

    public static final int download_menu_clear_all = 2131558997;

    public static final int download_menu_open = 2131558989;

    public static final int download_menu_redownload = 2131558990;

    public static final int download_menu_rename = 2131558995;

    public static final int download_menu_resume = 2131558993;

    public static final int download_menu_suspend = 2131558992;

    public static final int download_menu_upload = 2131558991;

    public static final int download_network_error = 2131559011;

    public static final int download_no_application = 2131559003;

    public static final int download_not_acceptable = 2131559012;

    public static final int download_online_play = 2131559030;

    public static final int download_open_file = 2131559002;

    public static final int download_open_file_not_exists = 2131559001;

    public static final int download_pending = 2131559008;

    public static final int download_precondition_failed = 2131559015;

    public static final int download_progress_unknow = 2131559009;

    public static final int download_same_task_exist = 2131559050;

    public static final int download_sync_cloud = 2131559051;

    public static final int download_sync_cloud_fail = 2131559053;

    public static final int download_sync_cloud_success = 2131559052;

    public static final int download_unknown_filename = 2131558988;

    public static final int download_unknown_title = 2131559016;

    public static final int download_url_exception_tip = 2131559200;

    /**
     * The downloaded_update_ trio is entries 1096 through 1098, in the order install, cancel,
     * finished. toast_adblock_not_stable_tips is 1095, just before them.
     */
    public static final int downloaded_update_cancel = 2131559497;

    public static final int downloaded_update_finished = 2131559498;

    public static final int downloaded_update_install = 2131559496;

    public static final int downloader_auto_upload = 2131559045;

    public static final int downloader_bad_url = 2131559038;

    public static final int downloader_bottom_btn_new_task = 2131559037;

    public static final int downloader_btn_bottom_button = 2131559027;

    public static final int downloader_delete_file_fail_prompt = 2131559043;

    public static final int downloader_delete_file_fail_same_task_prompt = 2131559044;

    public static final int downloader_delete_file_prompt = 2131559042;

    public static final int downloader_dialog_title = 2131559034;

    public static final int downloader_dialog_title_receive = 2131559036;

    public static final int downloader_dialog_title_upload = 2131559035;

    public static final int downloader_file_name = 2131559026;

    public static final int downloader_file_path = 2131559025;

    /**
     * The dsnd_ fields are entries 873 and 886 through 901. dsnd_device_list is 873, and the rest
     * run from no_device 886 through message_unknown_device 901. The sent_started,
     * sent_successfully and sent_failed trio are 888 through 890.
     */
    public static final int dsnd_device_list = 2131559273;

    public static final int dsnd_message_img_content = 2131559296;

    public static final int dsnd_message_link_content = 2131559297;

    public static final int dsnd_message_multi_content = 2131559298;

    public static final int dsnd_message_multi_device = 2131559300;

    public static final int dsnd_message_one_device = 2131559299;

    public static final int dsnd_message_text_content = 2131559295;

    public static final int dsnd_message_unknown_device = 2131559301;

    public static final int dsnd_no_device = 2131559286;

    public static final int dsnd_not_login_prompt = 2131559287;

    public static final int dsnd_send_load_device_list = 2131559293;

    public static final int dsnd_send_load_device_list_fail = 2131559294;

    public static final int dsnd_send_store_in_cloud_disk = 2131559292;

    public static final int dsnd_send_via_cloud = 2131559291;

    public static final int dsnd_sent_failed = 2131559290;

    public static final int dsnd_sent_started = 2131559288;

    public static final int dsnd_sent_successfully = 2131559289;

    public static final int duration = 2131558530;

    public static final int enabled = 2131559143;

    public static final int enablelog = 2131558524;

    public static final int end = 2131558529;

    /**
     * err_cloud_file_not_available is 926. data_usage_prompt is 925 and usnd_message 924, so these
     * three sit together by value despite their different prefixes.
     */
    public static final int err_cloud_file_not_available = 2131559326;

    /**
     * The exit_dialog_ trio is entries 737 through 739, with the setting field first by value
     * (737). uninstall (736) and installed (740) bracket them.
     */
    public static final int exit_dialog_not_prompt = 2131559138;

    public static final int exit_dialog_not_prompt_summary = 2131559139;

    public static final int exit_dialog_setting = 2131559137;

    public static final int exit_hint = 2131559314;

    public static final int expires_on = 2131558984;

    public static final int fav_menu_desktop = 2131559320;

    public static final int feedback_cmdtext = 2131558755;

    public static final int feedback_message = 2131558754;

    public static final int find_dot = 2131558718;

    /**
     * The font sizes increase in value from the smallest size upward: tiny 878, small 879, normal
     * 880, large 881, extra_large 882. Alphabetical order lists them in reverse. Code that derives
     * a size index as value − 2131558878 gets 0 for tiny through 4 for extra_large.
     */
    public static final int font_size_extra_large = 2131558882;

    public static final int font_size_large = 2131558881;

    public static final int font_size_normal = 2131558880;

    public static final int font_size_small = 2131558879;

    public static final int font_size_tiny = 2131558878;

    public static final int geolocation_permission_prompt = 2131559444;

    /**
     * The gesture_ action fields are entries 548 through 564 in the order open_gesture_settings,
     * open_bookmark, add_bookmark, most_visit, open_history, new_tab, prev_tab, next_tab,
     * close_tab, backward, foward, refresh, find_in_page, select_text, share_url, switch, exit.
     * gesture_mode_simple and _none are 476 and 477. gesture_setting (793) belongs to a later
     * block.
     */
    public static final int gesture_add_bookmark = 2131558950;

    public static final int gesture_backward = 2131558957;

    public static final int gesture_close_tab = 2131558956;

    public static final int gesture_exit = 2131558964;

    public static final int gesture_find_in_page = 2131558960;

    /**
     * gesture_foward is spelled that way in the identifier and must be used as written.
     */
    public static final int gesture_foward = 2131558958;

    public static final int gesture_mode_none = 2131558877;

    public static final int gesture_mode_simple = 2131558876;

    public static final int gesture_most_visit = 2131558951;

    public static final int gesture_new_tab = 2131558953;

    public static final int gesture_next_tab = 2131558955;

    public static final int gesture_open_bookmark = 2131558949;

    public static final int gesture_open_gesture_settings = 2131558948;

    public static final int gesture_open_history = 2131558952;

    public static final int gesture_prev_tab = 2131558954;

    public static final int gesture_refresh = 2131558959;

    public static final int gesture_select_text = 2131558961;

    public static final int gesture_setting = 2131559193;

    public static final int gesture_share_url = 2131558962;

    public static final int gesture_switch = 2131558963;

    public static final int get_pic_from_gallery = 2131559213;

    public static final int gfan_app_download = 2131558595;

    public static final int google_play_get_empty_gift = 2131559454;

    public static final int google_play_not_installed = 2131559457;

    public static final int google_play_opening = 2131559455;

    public static final int google_play_title = 2131559456;

    /**
     * The guide_page_ fields are entries 1060 through 1065, pairing title then detail for first,
     * second and third pages. mul_empty_message (1066) comes right after them.
     */
    public static final int guide_page_first_detail = 2131559461;

    public static final int guide_page_first_title = 2131559460;

    public static final int guide_page_second_detail = 2131559463;

    public static final int guide_page_second_title = 2131559462;

    public static final int guide_page_third_detail = 2131559465;

    public static final int guide_page_third_title = 2131559464;

    /**
     * haha_today and haha_yesterday are entries 193 and 194. gfan_app_download is 195,
     * default_browser_goto_url 196, and the two diy_skin download-URL fields 197 and 198.
     */
    public static final int haha_today = 2131558593;

    public static final int haha_yesterday = 2131558594;

    public static final int has_update = 2131558942;

    /**
     * hello is 2131558517, entry 117. It opens the run that continues with up 118, down 119,
     * no_clientid 120, start 121, stop 122, clear 123, enablelog 124, bindcell 125, pmsg 126 and
     * psmsg 127.
     */
    public static final int hello = 2131558517;

    public static final int help_url = 2131558652;

    public static final int his_del = 2131558805;

    public static final int history_delete = 2131558806;

    /**
     * The history_ fields are entries 406 through 412, with his_del at 405 and history_delete at
     * 406. The two day labels today and yesterday are 411 and 412.
     */
    public static final int history_delete_dialog_content = 2131558809;

    public static final int history_delete_dialog_title = 2131558808;

    public static final int history_empty_tip = 2131558807;

    public static final int history_label_today = 2131558811;

    public static final int history_label_yesterday = 2131558812;

    public static final int history_last_opened = 2131558810;

    public static final int home_add_app_center = 2131559148;

    public static final int home_add_manually = 2131559147;

    public static final int home_item_pop_del = 2131559146;

    public static final int home_item_pop_edit = 2131559145;

    public static final int hour_ago = 2131558691;

    /**
     * http_auth_name and http_auth_pwd are entries 565 and 566. The ssl_ fields begin at 567, so
     * the authentication prompt labels sit directly before the certificate-warning block.
     */
    public static final int http_auth_name = 2131558965;

    public static final int http_auth_pwd = 2131558966;

    public static final int http_schema = 2131558687;

    public static final int icon_update = 2131559142;

    /**
     * The input_ shortcut fields com, www, slash, country_region, net and the two search_engine
     * variants are entries 258 through 264. input_paste and input_gotourl are much later, at 1050
     * and 1051.
     */
    public static final int input_com = 2131558658;

    public static final int input_country_region = 2131558661;

    public static final int input_gotourl = 2131559451;

    public static final int input_net = 2131558662;

    public static final int input_paste = 2131559450;

    public static final int input_search_engine = 2131558663;

    public static final int input_search_engine_real = 2131558664;

    public static final int input_slash = 2131558660;

    public static final int input_www = 2131558659;

    public static final int installed = 2131559140;

    public static final int issued_by = 2131558981;

    public static final int issued_on = 2131558983;

    public static final int issued_to = 2131558977;

    public static final int load_image = 2131559186;

    public static final int loading_video = 2131559154;

    public static final int long_by_label_tip = 2131559229;

    /**
     * The m_menu_ fields are entries 862 through 872, starting with account_login_prompt (862).
     * m_menu_fullscreen (872) is separated by value from the others, and can_not_find_in_page
     * through can_not_support_timeline (869 through 871) fall inside the run.
     */
    public static final int m_menu_account_login_prompt = 2131559262;

    public static final int m_menu_add_to = 2131559264;

    public static final int m_menu_find_in_page = 2131559263;

    public static final int m_menu_fullscreen = 2131559272;

    public static final int m_menu_save_page = 2131559265;

    public static final int m_menu_share_to = 2131559266;

    public static final int m_menu_share_to_wechat = 2131559267;

    public static final int m_menu_show_img = 2131559268;

    /**
     * The first menu_ block is entries 338 through 351: account 338, bookmarks 339, history 340,
     * download 341, settings 342, upgrade 343, help 344, exit 345, night_mode 346, about 347,
     * feedback 348, switch_skin 349, addons 350, lock_ui 351. The second block, from no_image_mode
     * through screen_rotation, is 771 through 831.
     */
    public static final int menu_about = 2131558747;

    public static final int menu_account = 2131558738;

    public static final int menu_addons = 2131558750;

    public static final int menu_bookmarks = 2131558739;

    public static final int menu_browse_way_settings = 2131559174;

    public static final int menu_commonly_used = 2131559222;

    public static final int menu_download = 2131558741;

    public static final int menu_exit = 2131558745;

    public static final int menu_feedback = 2131558748;

    public static final int menu_help = 2131558744;

    public static final int menu_history = 2131558740;

    public static final int menu_lock_ui = 2131558751;

    public static final int menu_night_mode = 2131558746;

    public static final int menu_no_image_mode = 2131559171;

    public static final int menu_other = 2131559224;

    public static final int menu_preread_on_mode = 2131559180;

    public static final int menu_quick_scroll_mode = 2131559179;

    public static final int menu_save_flow_mode_wap = 2131559173;

    public static final int menu_save_history = 2131559176;

    public static final int menu_screen_always_light = 2131559172;

    public static final int menu_screen_rotation = 2131559231;

    public static final int menu_select_text = 2131559178;

    public static final int menu_settings = 2131558742;

    public static final int menu_share_page = 2131559177;

    public static final int menu_switch_skin = 2131558749;

    public static final int menu_tool = 2131559223;

    public static final int menu_traceless_browse = 2131559175;

    public static final int menu_upgrade = 2131558743;

    /**
     * The mge_ fields are entries 23 through 116, the lowest block after the abc_ group. Within
     * the mge_dialog_ range the values fall as names rise: mge_dialog_title_login is 74, while
     * mge_dialog_waring_wrong_verify_number is 56.
     */
    public static final int mge_account_fav_title = 2131558442;

    public static final int mge_account_guest = 2131558443;

    public static final int mge_account_id = 2131558444;

    public static final int mge_account_login = 2131558445;

    public static final int mge_account_played_title = 2131558446;

    public static final int mge_banner_recommend_editor = 2131558447;

    public static final int mge_banner_recommend_new = 2131558478;

    public static final int mge_banner_show_all = 2131558448;

    public static final int mge_banner_title_casual_game = 2131558479;

    public static final int mge_banner_title_console_game = 2131558513;

    public static final int mge_banner_title_hardcore_game = 2131558514;

    public static final int mge_banner_title_new_game = 2131558481;

    public static final int mge_banner_title_online_game = 2131558480;

    public static final int mge_button_add_to_fav = 2131558425;

    public static final int mge_button_delete_from_fav = 2131558482;

    public static final int mge_button_start_game = 2131558424;

    public static final int mge_detail_images_title = 2131558483;

    public static final int mge_detail_long_description_title = 2131558484;

    public static final int mge_dialog_account_id = 2131558485;

    public static final int mge_dialog_button_auto_register = 2131558486;

    public static final int mge_dialog_button_back_to_login = 2131558487;

    public static final int mge_dialog_button_bind_phone = 2131558488;

    public static final int mge_dialog_button_change_password = 2131558489;

    public static final int mge_dialog_button_get_verify_code = 2131558490;

    public static final int mge_dialog_button_login = 2131558491;

    public static final int mge_dialog_button_register = 2131558492;

    public static final int mge_dialog_button_retry = 2131558493;

    public static final int mge_dialog_button_sending = 2131558494;

    public static final int mge_dialog_hint_account = 2131558495;

    public static final int mge_dialog_hint_current_password = 2131558496;

    public static final int mge_dialog_hint_new_password = 2131558497;

    public static final int mge_dialog_hint_new_password_comfirm = 2131558498;

    public static final int mge_dialog_hint_password = 2131558499;

    public static final int mge_dialog_hint_phone_number = 2131558500;

    public static final int mge_dialog_hint_verify_code = 2131558501;

    public static final int mge_dialog_info_account_exist = 2131558502;

    public static final int mge_dialog_info_mobile_exist = 2131558503;

    public static final int mge_dialog_info_update_error = 2131558504;

    public static final int mge_dialog_info_verify_code_error = 2131558505;

    public static final int mge_dialog_info_wrong_account = 2131558506;

    public static final int mge_dialog_tip_bind_phone = 2131558507;

    public static final int mge_dialog_tip_modify_account = 2131558508;

    public static final int mge_dialog_tip_password = 2131558509;

    public static final int mge_dialog_title_bind_phone = 2131558510;

    public static final int mge_dialog_title_bind_phone_success = 2131558511;

    public static final int mge_dialog_title_change_password = 2131558512;

    public static final int mge_dialog_title_login = 2131558474;

    public static final int mge_dialog_title_register = 2131558473;

    public static final int mge_dialog_title_register_success = 2131558472;

    /**
     * These fields are spelled mge_dialog_waring_ and must be referenced that way. Going down the
     * list their values drop one by one from 71 (account_exist) to 56 (wrong_verify_number).
     */
    public static final int mge_dialog_waring_account_exist = 2131558471;

    public static final int mge_dialog_waring_account_too_short = 2131558470;

    public static final int mge_dialog_waring_change_password_failed = 2131558469;

    public static final int mge_dialog_waring_change_password_succeed = 2131558468;

    public static final int mge_dialog_waring_empty_account = 2131558467;

    public static final int mge_dialog_waring_empty_password = 2131558466;

    public static final int mge_dialog_waring_empty_verify_code = 2131558465;

    public static final int mge_dialog_waring_mobile_exist = 2131558464;

    public static final int mge_dialog_waring_new_password_eqauls_old = 2131558463;

    public static final int mge_dialog_waring_new_password_not_match = 2131558462;

    public static final int mge_dialog_waring_password_too_short = 2131558461;

    public static final int mge_dialog_waring_sms_sent = 2131558460;

    public static final int mge_dialog_waring_wrong_account = 2131558459;

    public static final int mge_dialog_waring_wrong_old_password = 2131558458;

    public static final int mge_dialog_waring_wrong_phone_number = 2131558457;

    public static final int mge_dialog_waring_wrong_verify_number = 2131558456;

    public static final int mge_download_speed = 2131558455;

    public static final int mge_error_invalid_game = 2131558515;

    public static final int mge_error_invalid_url = 2131558454;

    public static final int mge_error_network_game_may_not_play = 2131558453;

    public static final int mge_error_network_not_connected = 2131558452;

    public static final int mge_error_no_account = 2131558451;

    public static final int mge_error_unknown = 2131558450;

    /**
     * mge_game_item_player_num is entry 23, followed by mge_button_start_game 24,
     * mge_button_add_to_fav 25, and the three top_charts pager tabs new 26, online 27, local 28.
     */
    public static final int mge_game_item_player_num = 2131558423;

    public static final int mge_menu_bind_phone = 2131558477;

    public static final int mge_menu_change_account = 2131558476;

    public static final int mge_menu_change_password = 2131558475;

    public static final int mge_nav_view_ad = 2131558516;

    public static final int mge_once_more_to_exit = 2131558429;

    public static final int mge_once_more_to_exit_game = 2131558449;

    public static final int mge_payment_confirm = 2131558437;

    public static final int mge_payment_game_name = 2131558431;

    public static final int mge_payment_input = 2131558434;

    public static final int mge_payment_item_name = 2131558432;

    public static final int mge_payment_item_price = 2131558433;

    public static final int mge_payment_method = 2131558436;

    public static final int mge_payment_title = 2131558430;

    public static final int mge_payment_unit = 2131558435;

    public static final int mge_tab_account = 2131558438;

    public static final int mge_tab_categories = 2131558439;

    public static final int mge_tab_main_page = 2131558440;

    public static final int mge_tab_top = 2131558441;

    public static final int mge_top_charts_pager_tab_local = 2131558428;

    public static final int mge_top_charts_pager_tab_new = 2131558426;

    public static final int mge_top_charts_pager_tab_online = 2131558427;

    public static final int minute_ago = 2131558692;

    public static final int mul_empty_message = 2131559466;

    public static final int mul_tb_add_new_tab = 2131559467;

    public static final int mul_tb_close_all_tab = 2131559468;

    /**
     * The mx_url_ and mx_weather_api fields, together with weather_url_search_city and the browser
     * download link, are entries 265 through 270. Like the other URL-named fields, these are
     * identifiers that must be resolved to get the text.
     */
    public static final int mx_url_get_china_city_woeid = 2131558670;

    public static final int mx_url_telize = 2131558669;

    public static final int mx_weather_api = 2131558668;

    public static final int mxbrowser_download_link = 2131558665;

    public static final int nav_category_addons_title = 2131559156;

    public static final int nav_category_web_title = 2131559157;

    public static final int network_error = 2131558945;

    public static final int network_unavailable = 2131558686;

    public static final int new_version_message = 2131558946;

    public static final int newsbites_favorite_no_item = 2131559449;

    public static final int night_mode_dialog_not_prompt = 2131559219;

    public static final int no_clientid = 2131558520;

    public static final int no_cloud_service_msg = 2131559183;

    public static final int no_clouds = 2131559006;

    public static final int no_downloads = 2131559005;

    public static final int no_market_app = 2131558719;

    public static final int no_network = 2131559458;

    public static final int no_rtsp_app = 2131558720;

    public static final int no_select_text_msg = 2131559184;

    public static final int no_share_page_msg = 2131559182;

    public static final int no_tab_send_to_pc = 2131559202;

    public static final int no_use_message = 2131558947;

    public static final int not_load_image = 2131559185;

    public static final int not_load_images_tipmsg = 2131559199;

    /**
     * notification_filename_separator and notification_filename_extras are 617 and 618. The
     * download/upload complete and failed fields run 619 through 624. notification_promotion
     * (1027) is from an unrelated block.
     */
    public static final int notification_download_complete = 2131559019;

    public static final int notification_download_failed = 2131559024;

    public static final int notification_filename_extras = 2131559018;

    public static final int notification_filename_separator = 2131559017;

    public static final int notification_promotion = 2131559427;

    public static final int notification_upload_complete = 2131559020;

    public static final int notification_upload_complete_name = 2131559021;

    public static final int notification_upload_failed = 2131559022;

    public static final int notification_upload_failed_name = 2131559023;

    public static final int ok = 2131558681;

    public static final int open = 2131558683;

    public static final int open_gesture = 2131559195;

    public static final int open_gesture_no_trace = 2131559196;

    public static final int open_google_play_fail = 2131559453;

    public static final int open_google_play_success = 2131559452;

    public static final int open_link_default = 2131559128;

    public static final int open_link_in_current_tab = 2131559131;

    public static final int open_link_in_new_tab = 2131559129;

    public static final int open_link_in_new_tab_active = 2131559130;

    public static final int open_link_setting_summay = 2131559132;

    public static final int open_new_tab_in_url = 2131558813;

    public static final int open_url_in_background = 2131558714;

    public static final int open_url_in_background_tip = 2131558715;

    public static final int org_name = 2131558979;

    public static final int org_unit = 2131558980;

    public static final int page_info_dialog_title = 2131558837;

    public static final int page_info_title_label = 2131558838;

    public static final int page_info_url_copy_btn_text = 2131558840;

    public static final int page_info_url_label = 2131558839;

    public static final int page_info_view = 2131558987;

    /**
     * permission_allow and permission_deny are 1045 and 1046. geolocation_permission_prompt, just
     * before them, is 1044.
     */
    public static final int permission_allow = 2131559445;

    public static final int permission_deny = 2131559446;

    public static final int picture_quality_large = 2131558909;

    public static final int picture_quality_normal = 2131558908;

    public static final int pmsg = 2131558526;

    /**
     * The popup_window_adblock_ fields are entries 171 through 175. pref_ad_block_count_title and
     * _summary are 169 and 170, and pref_adblock_filter_rules is 168. That puts this popup group
     * inside a larger ad-blocking run.
     */
    public static final int popup_window_adblock_domain_blocked = 2131558571;

    public static final int popup_window_adblock_text_share = 2131558575;

    public static final int popup_window_adblock_text_voteup = 2131558574;

    public static final int popup_window_adblock_total_blocked = 2131558572;

    public static final int popup_window_adblock_traffic_saved = 2131558573;

    public static final int pre_ad_block_icon_switch_summary = 2131558580;

    public static final int pre_ad_block_icon_switch_title = 2131558579;

    public static final int pre_ad_block_switch_summary = 2131558578;

    public static final int pre_ad_block_switch_title = 2131558577;

    /**
     * This name has a capital K and is a different identifier from the lowercase pref_key_ fields.
     * In ASCII order 'K' (75) sorts before 'a' (97), which is why it precedes pref_ad_block. Its
     * value is 626, which falls inside the pref_key_ range.
     */
    public static final int pref_Key_traceless = 2131558626;

    public static final int pref_ad_block = 2131558576;

    public static final int pref_ad_block_count_summary = 2131558570;

    public static final int pref_ad_block_count_title = 2131558569;

    public static final int pref_adblock_acceptable_ad_summary = 2131558582;

    public static final int pref_adblock_acceptable_ad_title = 2131558581;

    public static final int pref_adblock_filter_rules = 2131558568;

    public static final int pref_advanced_settings = 2131559160;

    public static final int pref_autofill_dialog_title = 2131559505;

    public static final int pref_browse_mode = 2131559159;

    public static final int pref_browser_open_new_tab = 2131558888;

    public static final int pref_browser_open_new_tab_summary = 2131558889;

    public static final int pref_clear_history_when_exit = 2131558938;

    public static final int pref_content_enable_auto_reflow = 2131558850;

    public static final int pref_content_enable_auto_reflow_summary = 2131558851;

    public static final int pref_content_hide_underline = 2131558841;

    public static final int pref_content_hide_underline_normal = 2131558842;

    public static final int pref_content_hide_underline_totaldisplay = 2131558844;

    public static final int pref_content_hide_underline_totalhide = 2131558843;

    public static final int pref_content_javascript = 2131558847;

    public static final int pref_content_load_page = 2131558845;

    public static final int pref_content_load_page_summary = 2131558846;

    public static final int pref_content_open_zoom_controls = 2131558848;

    public static final int pref_content_open_zoom_controls_summary = 2131558849;

    public static final int pref_default_browser = 2131559232;

    public static final int pref_default_download_path = 2131558913;

    public static final int pref_default_download_path_btn = 2131558914;

    public static final int pref_default_homepage = 2131558921;

    public static final int pref_default_text_encoding = 2131558901;

    public static final int pref_default_text_encoding_dialogtitle = 2131558902;

    public static final int pref_default_zoom = 2131558904;

    public static final int pref_default_zoom_dialogtitle = 2131558903;

    public static final int pref_dialog_message_disable_quickback = 2131559167;

    public static final int pref_dialog_message_enable_quickback = 2131558931;

    public static final int pref_dialog_title_disable_quickback = 2131558930;

    public static final int pref_dialog_title_enable_quickback = 2131559166;

    public static final int pref_enable_kitkat_immersive_mode_summary = 2131558941;

    public static final int pref_enable_kitkat_immersive_mode_title = 2131558940;

    /**
     * The identifier is spelled imporved; callers must use it unchanged. Its value, 592, is far
     * from pref_experience_improved_title/_summary at 923 and 924.
     */
    public static final int pref_experience_imporved_default_value = 2131558592;

    public static final int pref_experience_improved_summary = 2131558924;

    public static final int pref_experience_improved_title = 2131558923;

    /**
     * The pref_extras_reset_default fields are 884 through 887, ordered title, summary, dlg,
     * dlg_title. pref_browser_open_new_tab follows at 888 and 889.
     */
    public static final int pref_extras_reset_default = 2131558884;

    public static final int pref_extras_reset_default_dlg = 2131558886;

    public static final int pref_extras_reset_default_dlg_title = 2131558887;

    public static final int pref_extras_reset_default_summary = 2131558885;

    /**
     * The pref_flash_controls fields are 925 through 928: the setting itself, then on, off and
     * demand. The quick-back fields take 929 through 932, with
     * pref_dialog_message_disable_quickback and _title_enable_quickback further off at 1167 and
     * 1166.
     */
    public static final int pref_flash_controls = 2131558925;

    public static final int pref_flash_controls_demand = 2131558928;

    public static final int pref_flash_controls_off = 2131558927;

    public static final int pref_flash_controls_on = 2131558926;

    public static final int pref_hide_ui_automately = 2131558874;

    public static final int pref_hide_ui_automately_summary = 2131558875;

    public static final int pref_join_experience_program = 2131559168;

    /**
     * The pref_key_ fields are entries 202 through 257. They start with text_size (202),
     * text_encoding (203) and hide_underline (204), and end with home_page_rss (257). That is a
     * contiguous value range even though the names spread across more than fifty lines.
     */
    public static final int pref_key_about = 2131558650;

    public static final int pref_key_accept_cookies = 2131558633;

    public static final int pref_key_ad_block = 2131558609;

    public static final int pref_key_ad_block_count = 2131558608;

    public static final int pref_key_ad_block_icon_switch = 2131558613;

    public static final int pref_key_ad_block_switch = 2131558610;

    public static final int pref_key_adblock_enable_acceptable_ads = 2131558612;

    public static final int pref_key_adblock_filter_rules = 2131558611;

    public static final int pref_key_advanced_settings = 2131558636;

    public static final int pref_key_auto_hide_ui = 2131558620;

    public static final int pref_key_auto_wrap = 2131558622;

    public static final int pref_key_autofill = 2131558655;

    public static final int pref_key_browser_open_link_type = 2131558605;

    public static final int pref_key_browser_screen_orientation_type = 2131558614;

    public static final int pref_key_check_update = 2131558647;

    public static final int pref_key_clear_all = 2131558634;

    public static final int pref_key_clear_cache = 2131558628;

    public static final int pref_key_clear_cookies = 2131558630;

    public static final int pref_key_clear_form_data = 2131558631;

    public static final int pref_key_clear_history = 2131558629;

    public static final int pref_key_clear_history_exit = 2131558627;

    public static final int pref_key_clear_passwords = 2131558632;

    public static final int pref_key_enable_javascript = 2131558607;

    public static final int pref_key_fast_loading = 2131558639;

    public static final int pref_key_feedback = 2131558649;

    public static final int pref_key_flash_controls = 2131558606;

    public static final int pref_key_gesture_setting = 2131558615;

    public static final int pref_key_help = 2131558651;

    public static final int pref_key_hide_underline = 2131558604;

    public static final int pref_key_home_page_quickdial = 2131558656;

    public static final int pref_key_home_page_rss = 2131558657;

    public static final int pref_key_immersive_mode = 2131558624;

    public static final int pref_key_improve_experience = 2131558648;

    public static final int pref_key_last_ad_banner_close_time = 2131558666;

    public static final int pref_key_load_page = 2131558623;

    public static final int pref_key_lock_toolbar = 2131558621;

    public static final int pref_key_nightmode = 2131558641;

    public static final int pref_key_notify_push = 2131558645;

    public static final int pref_key_page_displays = 2131558654;

    public static final int pref_key_perread = 2131558640;

    public static final int pref_key_quickscroll_by_button = 2131558616;

    public static final int pref_key_quickscroll_by_volumn_button = 2131558617;

    public static final int pref_key_quickscroll_settings = 2131558618;

    public static final int pref_key_reset = 2131558635;

    public static final int pref_key_rss_offline = 2131558646;

    public static final int pref_key_security_privacy = 2131558625;

    public static final int pref_key_set_as_default = 2131558653;

    public static final int pref_key_set_download_path = 2131558638;

    public static final int pref_key_set_homepage = 2131558637;

    public static final int pref_key_sync_clould_wifi = 2131558644;

    public static final int pref_key_sync_type = 2131558642;

    public static final int pref_key_tab_sync = 2131558643;

    public static final int pref_key_text_encoding = 2131558603;

    public static final int pref_key_text_size = 2131558602;

    public static final int pref_key_zoom_settings = 2131558619;

    public static final int pref_night_mode_dialog_title = 2131559220;

    public static final int pref_no_trace = 2131559163;

    public static final int pref_notify_push = 2131558937;

    public static final int pref_notify_push_summary = 2131559318;

    public static final int pref_open_link = 2131558912;

    public static final int pref_open_tab_sync = 2131558933;

    public static final int pref_open_tab_sync_summary = 2131559316;

    public static final int pref_others = 2131558939;

    public static final int pref_page_displays = 2131559158;

    /**
     * The privacy-clearing fields come in consecutive triples of setting, summary and dialog.
     * clear_cache is 852, 853, 854; cookies 855 through 857; history 858 through 860; form_data
     * 861 through 863; passwords 864 through 866. The clear_all quartet is 867 through 870,
     * ordered diamsg, diatitle, title, summary.
     */
    public static final int pref_privacy_clear_all_diamsg = 2131558867;

    public static final int pref_privacy_clear_all_diatitle = 2131558868;

    public static final int pref_privacy_clear_all_summary = 2131558870;

    public static final int pref_privacy_clear_all_title = 2131558869;

    public static final int pref_privacy_clear_cache = 2131558852;

    public static final int pref_privacy_clear_cache_dlg = 2131558854;

    public static final int pref_privacy_clear_cache_summary = 2131558853;

    public static final int pref_privacy_clear_cookies = 2131558855;

    public static final int pref_privacy_clear_cookies_dlg = 2131558857;

    public static final int pref_privacy_clear_cookies_summary = 2131558856;

    public static final int pref_privacy_clear_form_data = 2131558861;

    public static final int pref_privacy_clear_form_data_dlg = 2131558863;

    public static final int pref_privacy_clear_form_data_summary = 2131558862;

    public static final int pref_privacy_clear_history = 2131558858;

    public static final int pref_privacy_clear_history_dlg = 2131558860;

    public static final int pref_privacy_clear_history_summary = 2131558859;

    public static final int pref_privacy_clear_passwords = 2131558864;

    public static final int pref_privacy_clear_passwords_dlg = 2131558866;

    public static final int pref_privacy_clear_passwords_summary = 2131558865;

    public static final int pref_qucik_back_summary = 2131558932;

    public static final int pref_quick_back_title = 2131558929;

    public static final int pref_restore_default_homepage = 2131558922;

    public static final int pref_rss_auto_offline_download = 2131558891;

    public static final int pref_rss_auto_offline_download_summary = 2131558890;

    /**
     * pref_search_engine_default, _google and _amazon are entries 188 through 190.
     * search_engine_yahoo_url (187) precedes them, and device_type (191) and
     * pref_experience_imporved_default_value (192) follow.
     */
    public static final int pref_search_engine_amazon = 2131558590;

    public static final int pref_search_engine_default = 2131558588;

    public static final int pref_search_engine_google = 2131558589;

    public static final int pref_security_accept_cookies = 2131558871;

    public static final int pref_security_accept_cookies_summary = 2131558872;

    public static final int pref_security_privacy = 2131559161;

    public static final int pref_set_default_browser_summary = 2131559233;

    public static final int pref_sum_not_his = 2131559162;

    public static final int pref_sync_cloud_content_in_wifi = 2131558936;

    public static final int pref_sync_cloud_content_in_wifi_summary = 2131559317;

    public static final int pref_sync_dialog_title = 2131558894;

    public static final int pref_sync_tab_in_wifi = 2131558934;

    public static final int pref_sync_type = 2131558895;

    public static final int pref_text_size = 2131558873;

    public static final int pref_text_size_dialogtitle = 2131558883;

    public static final int pref_transmit_cloud_file_in_wifi = 2131558935;

    public static final int pref_ua_dialog_title = 2131558915;

    /**
     * The three sync-type value fields are wifi_auto 271, manually 272, unknown 273. The baidu URL
     * block, covered above, starts right after at 274.
     */
    public static final int pref_value_sync_type_manually = 2131558672;

    public static final int pref_value_sync_type_unknown = 2131558673;

    public static final int pref_value_sync_type_wifi_auto = 2131558671;

    /**
     * preference_autofill, _alertsave, _autosave and _notsave are entries 1106 through 1109.
     * solo_download_tip (1110), account_login_frequently_message (1111) and dialog_download_title
     * (1112) then close the range.
     */
    public static final int preference_alertsave = 2131559507;

    public static final int preference_autofill = 2131559506;

    public static final int preference_autosave = 2131559508;

    public static final int preference_notsave = 2131559509;

    public static final int preference_reset = 2131559448;

    public static final int preference_settings = 2131559447;

    public static final int preread_mode_dialogmsg = 2131559192;

    public static final int preread_mode_title = 2131559201;

    public static final int preread_tip = 2131559241;

    public static final int press_and_hold_the_page_is_blank_tip = 2131559227;

    public static final int press_and_links_tip = 2131559226;

    public static final int psmsg = 2131558527;

    /**
     * The pull_to_refresh_ fields are entries 143 through 148. The plain pull, release and
     * refreshing labels are 143 through 145, and the from_bottom variants repeat that order at 146
     * through 148.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131558546;

    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131558548;

    public static final int pull_to_refresh_from_bottom_release_label = 2131558547;

    public static final int pull_to_refresh_pull_label = 2131558543;

    public static final int pull_to_refresh_refreshing_label = 2131558545;

    public static final int pull_to_refresh_release_label = 2131558544;

    public static final int pwd_len_more_than_6 = 2131559068;

    /**
     * The quick-dial fields span entries 365 through 384 (quick_dial_url_had_exist through
     * quickdial_add_recommend_toast_failure_loading). qd_folder_name is 1038 and sits with the qr_
     * block.
     */
    public static final int qd_deleted = 2131558781;

    public static final int qd_folder_name = 2131559438;

    public static final int qd_mostvisit_no_record = 2131558778;

    public static final int qd_recommend_loaded_failure = 2131558780;

    public static final int qd_recommend_loading = 2131558779;

    /**
     * The qr_ fields are entries 1031 through 1041, from qr_scan_title (1031) to
     * qr_scan_toast_no_rear_camera (1041). qd_folder_name (1038) lies inside that run, and
     * widget_search_loading (1042) follows.
     */
    public static final int qr_image = 2131559433;

    public static final int qr_scan_fail = 2131559435;

    public static final int qr_scan_info_caption = 2131559437;

    public static final int qr_scan_info_warning = 2131559439;

    public static final int qr_scan_result = 2131559436;

    public static final int qr_scan_text = 2131559432;

    public static final int qr_scan_title = 2131559431;

    public static final int qr_scan_toast_loading = 2131559440;

    public static final int qr_scan_toast_no_rear_camera = 2131559441;

    public static final int qr_scaning = 2131559434;

    public static final int quicdial_syn_no = 2131559430;

    public static final int quicdial_syn_ok = 2131559429;

    public static final int quicdial_syn_quick_rss_msg = 2131559428;

    public static final int quick_back_no_tip = 2131558752;

    public static final int quick_backforward = 2131559197;

    public static final int quick_backforward_summary = 2131559198;

    public static final int quick_dial = 2131558769;

    public static final int quick_dial_add_success = 2131558767;

    public static final int quick_dial_can_move_tip = 2131558772;

    public static final int quick_dial_delete_faliure = 2131558771;

    public static final int quick_dial_delete_success = 2131558770;

    public static final int quick_dial_edit_qucik_dial = 2131558766;

    public static final int quick_dial_edit_success = 2131558768;

    public static final int quick_dial_url_had_exist = 2131558765;

    public static final int quickdial_add_button_add = 2131558776;

    public static final int quickdial_add_button_edit = 2131558777;

    public static final int quickdial_add_recommend_toast_failure_loading = 2131558784;

    public static final int quickdial_add_recommend_toast_loading_more = 2131558782;

    public static final int quickdial_add_recommend_toast_no_more_data = 2131558783;

    public static final int quickdial_add_toppanel_manual = 2131558773;

    public static final int quickdial_add_toppannel_mostvisited = 2131558774;

    public static final int quickdial_add_toppannel_recommend = 2131558775;

    /**
     * The reader_ fields are entries 971 through 996, with reader_news_icon_size at 199 as the
     * exception. The channel list time labels run yesterday 982, just_now 983, x_minutes_ago 984,
     * x_hours_ago 985.
     */
    public static final int reader_bookmark_channel_title = 2131559396;

    public static final int reader_channel = 2131559386;

    public static final int reader_channel_already_subscribed = 2131559388;

    public static final int reader_channel_already_unsubscribed = 2131559389;

    public static final int reader_channel_do_load = 2131559377;

    public static final int reader_channel_fetch_failed = 2131559372;

    public static final int reader_channel_item_creator = 2131559380;

    public static final int reader_channel_list_time_just_now = 2131559383;

    public static final int reader_channel_list_time_x_hours_ago = 2131559385;

    public static final int reader_channel_list_time_x_minutes_ago = 2131559384;

    public static final int reader_channel_list_time_yesterday = 2131559382;

    public static final int reader_channel_loading = 2131559378;

    public static final int reader_channel_network_unavailable = 2131559374;

    public static final int reader_channel_no_more_news = 2131559371;

    public static final int reader_channel_pull_hint = 2131559373;

    public static final int reader_channel_refresh_complete = 2131559379;

    public static final int reader_channel_refresh_hint = 2131559376;

    public static final int reader_channel_refresh_nothing = 2131559381;

    public static final int reader_channel_release_hint = 2131559375;

    public static final int reader_delete_reader_bookmark = 2131559395;

    public static final int reader_info_refresh = 2131559393;

    public static final int reader_load_category_tip = 2131559390;

    public static final int reader_news_icon_size = 2131558599;

    public static final int reader_read_mode_get_body_failure_tip = 2131559391;

    public static final int reader_save_reader_bookmark = 2131559394;

    public static final int reader_scroll_next_to_exit = 2131559392;

    public static final int reader_subscribe = 2131559387;

    public static final int readlater_fail = 2131559134;

    public static final int readmode_load_next_error = 2131559259;

    public static final int readmode_load_next_error_finish = 2131559260;

    /**
     * The readmode_ fields are entries 853 through 861 in pairs, next page before last page: pull
     * 853/854, refresh 855/856, release 857/858. The load_next error pair is 859/860, and
     * readmode_tip is 861.
     */
    public static final int readmode_pull_lastpage = 2131559254;

    public static final int readmode_pull_nextpage = 2131559253;

    public static final int readmode_refresh_lastpage = 2131559256;

    public static final int readmode_refresh_nextpage = 2131559255;

    public static final int readmode_release_lastpage = 2131559258;

    public static final int readmode_release_nextpage = 2131559257;

    public static final int readmode_tip = 2131559261;

    public static final int register = 2131559069;

    public static final int register_account_hint = 2131559071;

    public static final int register_password_hint = 2131559073;

    public static final int register_phone = 2131559078;

    public static final int registering = 2131559070;

    public static final int retry = 2131559004;

    /**
     * The rss_ open and update mode choices are entries 496 through 500: update auto 496, wifi
     * 497, cancel 498, then open newtab 499 and cur_rsstab 500. The sync_mode_ pair wifi 492 and
     * manual 493 lies just before them.
     */
    public static final int rss_open_mode_cur_rsstab = 2131558900;

    public static final int rss_open_mode_newtab = 2131558899;

    public static final int rss_update_mode_auto = 2131558896;

    public static final int rss_update_mode_cancel = 2131558898;

    public static final int rss_update_mode_wifi = 2131558897;

    public static final int save = 2131558684;

    public static final int save_flow_mode_tipmsg = 2131559181;

    public static final int sc_diyskin_lable_name = 2131559246;

    public static final int sc_name = 2131559247;

    public static final int sc_offskin_lable_name = 2131559245;

    public static final int sc_sd_not_mount = 2131559250;

    public static final int sc_using_diy_wallpaper = 2131559251;

    /**
     * The orientation choices auto, landscape and portrait are 723, 724, 725. Code that treats
     * value − 2131559123 as a choice index gets 0 for auto, 1 for landscape, 2 for portrait.
     */
    public static final int screen_orientation_auto = 2131559123;

    public static final int screen_orientation_landscape = 2131559124;

    public static final int screen_orientation_portrait = 2131559125;

    public static final int sdcard_write_error = 2131558944;

    public static final int search_bookmarks_tip = 2131559225;

    public static final int search_engine_yahoo_url = 2131558587;

    public static final int search_suggestion = 2131558699;

    public static final int security_warning = 2131558969;

    public static final int send = 2131559348;

    public static final int send_msg = 2131558532;

    public static final int set_default_browser_error = 2131559235;

    public static final int set_defualt_browser_toast_tip = 2131559234;

    public static final int set_heartbeat = 2131558531;

    public static final int set_homepage_fail = 2131558680;

    public static final int set_homepage_success = 2131558679;

    public static final int set_zoom_close = 2131558907;

    public static final int set_zoom_far = 2131558905;

    public static final int set_zoom_medium = 2131558906;

    public static final int share = 2131558690;

    public static final int share_from = 2131559135;

    public static final int share_sign = 2131558705;

    public static final int share_title = 2131558703;

    public static final int share_url = 2131558704;

    public static final int skin_center_download_diy_skin = 2131559242;

    public static final int skin_download = 2131558696;

    public static final int skin_name = 2131558693;

    public static final int skin_uninstall = 2131558694;

    public static final int skin_update = 2131558695;

    public static final int solo_download_tip = 2131559510;

    /**
     * The ssl_ fields and view_certificate run from 567 to 576: warnings_header 567, continue 568,
     * security_warning 569, view_certificate 570, untrusted 571, mismatch 572, expired 573,
     * not_yet_valid 574, certificate 575, certificate_is_valid 576.
     */
    public static final int ssl_certificate = 2131558975;

    public static final int ssl_certificate_is_valid = 2131558976;

    public static final int ssl_continue = 2131558968;

    public static final int ssl_expired = 2131558973;

    public static final int ssl_mismatch = 2131558972;

    public static final int ssl_not_yet_valid = 2131558974;

    public static final int ssl_untrusted = 2131558971;

    public static final int ssl_warnings_header = 2131558967;

    public static final int start = 2131558521;

    public static final int start_download_tip = 2131558697;

    public static final int start_page_tab_quick_dial = 2131559369;

    public static final int start_page_tab_reader = 2131559370;

    public static final int status_bar_notification_info_overflow = 2131558417;

    public static final int stop = 2131558522;

    /**
     * The sync_ status fields are entries 324 through 334 in value order: no_login, connect,
     * compress_upload_xml, parse_xml, success, download_uncompress_xml, make_xml, failure,
     * failure_toast, no_sync, tips_after_login. The sync_tab_ fields form a separate run from 803
     * to 810.
     */
    public static final int sync_compress_upload_xml = 2131558726;

    public static final int sync_connect = 2131558725;

    public static final int sync_download_uncompress_xml = 2131558729;

    public static final int sync_failure = 2131558731;

    public static final int sync_failure_toast = 2131558732;

    public static final int sync_make_xml = 2131558730;

    public static final int sync_mode_manual = 2131558893;

    public static final int sync_mode_wifi = 2131558892;

    public static final int sync_no_login = 2131558724;

    public static final int sync_no_sync = 2131558733;

    public static final int sync_parse_xml = 2131558727;

    public static final int sync_success = 2131558728;

    public static final int sync_tab_blank = 2131559210;

    public static final int sync_tab_client_view_title = 2131559203;

    public static final int sync_tab_connect_server_error = 2131559207;

    public static final int sync_tab_download_tab_fail = 2131559208;

    public static final int sync_tab_download_tab_success = 2131559209;

    public static final int sync_tab_no_tab_sync = 2131559204;

    public static final int sync_tab_upload_tab_fail = 2131559205;

    public static final int sync_tab_upload_tab_success = 2131559206;

    public static final int sync_tips_after_login = 2131558734;

    public static final int take_pic = 2131559212;

    /**
     * The talk_back_ fields are entries 997 through 1026. They start at address_panel_function 997
     * and end with account_sina_or_fb 1026, a contiguous value block listed alphabetically here.
     */
    public static final int talk_back_account_qq_or_twitter = 2131559425;

    public static final int talk_back_account_sina_or_fb = 2131559426;

    public static final int talk_back_address_panel_clear = 2131559400;

    public static final int talk_back_address_panel_function = 2131559397;

    public static final int talk_back_address_panel_readmode = 2131559401;

    public static final int talk_back_address_panel_refresh = 2131559398;

    public static final int talk_back_address_panel_search = 2131559399;

    public static final int talk_back_download_cloud_toolbar_refresh = 2131559415;

    public static final int talk_back_fav_toolbar_add_bookmark = 2131559423;

    public static final int talk_back_fav_toolbar_new_folder = 2131559422;

    public static final int talk_back_fav_toolbar_sync = 2131559421;

    public static final int talk_back_main_menu_cloud_tab = 2131559405;

    public static final int talk_back_main_menu_download = 2131559406;

    public static final int talk_back_main_menu_fav = 2131559403;

    public static final int talk_back_main_menu_history = 2131559404;

    public static final int talk_back_main_menu_setting = 2131559407;

    public static final int talk_back_reader_add = 2131559424;

    public static final int talk_back_tab_panel_add = 2131559402;

    public static final int talk_back_toolbar_back = 2131559414;

    public static final int talk_back_toolbar_fav = 2131559411;

    public static final int talk_back_toolbar_go_back = 2131559408;

    public static final int talk_back_toolbar_go_forward = 2131559409;

    public static final int talk_back_toolbar_home = 2131559410;

    public static final int talk_back_toolbar_main_menu = 2131559413;

    public static final int talk_back_toolbar_multiwindow = 2131559412;

    public static final int talk_back_toolbar_nightmode = 2131559419;

    public static final int talk_back_toolbar_share = 2131559418;

    public static final int talk_back_toolbar_zoom = 2131559420;

    public static final int talk_back_toolbar_zoom_in = 2131559416;

    public static final int talk_back_toolbar_zoom_out = 2131559417;

    public static final int to_vote_gplus = 2131558712;

    public static final int to_vote_rating = 2131558711;

    public static final int toast_adblock_not_stable_tips = 2131559495;

    public static final int toast_autofill_has_saved = 2131559499;

    public static final int toast_autofill_not_domain = 2131559504;

    public static final int toast_autofill_not_save = 2131559500;

    public static final int toast_download_directory_not_writable = 2131559056;

    public static final int toast_nav_cannot_add_to_nav = 2131559149;

    public static final int toolbar_fav_menu_open_fav = 2131559365;

    public static final int traceless_close = 2131559190;

    public static final int traceless_open = 2131559191;

    /**
     * The ua_choice_ fields are entries 516 through 520: android, desktop, iphone, ipad, no_ua.
     * Alphabetically ipad precedes iphone, but by value iphone (518) comes first.
     */
    public static final int ua_choice_android = 2131558916;

    public static final int ua_choice_desktop = 2131558917;

    public static final int ua_choice_ipad = 2131558919;

    public static final int ua_choice_iphone = 2131558918;

    public static final int ua_choice_no_ua = 2131558920;

    /**
     * The next two prefixed groups are entries 135 through 142 and 149 through 167. The
     * pull_to_refresh_ block (143 to 148) falls between them by value.
     */
    public static final int umeng_common_action_cancel = 2131558539;

    public static final int umeng_common_action_continue = 2131558538;

    public static final int umeng_common_action_info_exist = 2131558535;

    public static final int umeng_common_action_pause = 2131558537;

    public static final int umeng_common_download_failed = 2131558542;

    public static final int umeng_common_download_notification_prefix = 2131558540;

    public static final int umeng_common_info_interrupt = 2131558536;

    public static final int umeng_common_network_break_alert = 2131558541;

    public static final int umeng_xp_action_browse = 2131558551;

    public static final int umeng_xp_action_call = 2131558553;

    public static final int umeng_xp_action_download = 2131558552;

    public static final int umeng_xp_action_open = 2131558550;

    public static final int umeng_xp_back = 2131558557;

    public static final int umeng_xp_back_to_top = 2131558555;

    /**
     * This identifier keeps the spelling dowloadOrNot, with mixed case, and must be referenced
     * exactly. Its value is 161, between dowload_dialog_cinfo (160) and failed_loading (162).
     */
    public static final int umeng_xp_dowloadOrNot = 2131558561;

    public static final int umeng_xp_dowload_dialog_cinfo = 2131558560;

    public static final int umeng_xp_dowload_dialog_dinfo = 2131558559;

    public static final int umeng_xp_failed_loading = 2131558562;

    public static final int umeng_xp_info_banner_deprecated = 2131558564;

    public static final int umeng_xp_more = 2131558556;

    public static final int umeng_xp_more_content = 2131558566;

    public static final int umeng_xp_network_break_alert = 2131558554;

    public static final int umeng_xp_no_browser_tips = 2131558565;

    public static final int umeng_xp_pickup = 2131558567;

    public static final int umeng_xp_size = 2131558549;

    public static final int umeng_xp_tip_download_pre = 2131558563;

    public static final int umeng_xp_title_info = 2131558558;

    public static final int unbind_alias = 2131558534;

    public static final int undo_list_empty_tip = 2131558717;

    public static final int uninstall = 2131559136;

    public static final int unknown = 2131558685;

    public static final int up = 2131558518;

    public static final int update = 2131559141;

    public static final int update_title = 2131558943;

    public static final int url_bing_blank_search_engine = 2131558601;

    public static final int url_bing_search_engine = 2131558600;

    /**
     * The user_guide_ fields are entries 657 through 664, ordered by value new_tab_text_2,
     * pre_tab_text_1, next_tab_text_1, close_tab_text_1, draw_text, fullscreen_text,
     * online_bookmark, undo_close.
     */
    public static final int user_guide_close_tab_text_1 = 2131559060;

    public static final int user_guide_draw_text = 2131559061;

    public static final int user_guide_fullscreen_text = 2131559062;

    public static final int user_guide_new_tab_text_2 = 2131559057;

    public static final int user_guide_next_tab_text_1 = 2131559059;

    public static final int user_guide_online_bookmark = 2131559063;

    public static final int user_guide_pre_tab_text_1 = 2131559058;

    public static final int user_guide_undo_close = 2131559064;

    public static final int using_pic_can_not_delete = 2131559244;

    /**
     * The usnd_message_ content fields are entries 956 through 960: multi 956, text 957, img 958,
     * link 959, file 960. usnd_message (924) and usnd_message_postscript (923) are in an earlier
     * block.
     */
    public static final int usnd_message = 2131559324;

    public static final int usnd_message_file_content = 2131559360;

    public static final int usnd_message_img_content = 2131559358;

    public static final int usnd_message_link_content = 2131559359;

    public static final int usnd_message_multi_content = 2131559356;

    public static final int usnd_message_postscript = 2131559323;

    public static final int usnd_message_text_content = 2131559357;

    public static final int validity_period = 2131558982;

    public static final int view_certificate = 2131558970;

    public static final int view_title_default = 2131558735;

    public static final int view_title_history = 2131558736;

    public static final int view_title_home = 2131558737;

    public static final int volume_page_mode = 2131559169;

    /**
     * The vote fields are entries 308 through 313: vote_dialog_title_gplus 308, the two slogans
     * 309 and 310, then to_vote_rating 311, to_vote_gplus 312 and cancel_vote 313.
     */
    public static final int vote_dialog_slogan_gplus = 2131558710;

    public static final int vote_dialog_slogan_rating = 2131558709;

    public static final int vote_dialog_title_gplus = 2131558708;

    /**
     * The air-quality fields ascend by value in the order excellent 1069, fine 1070, mild 1071,
     * moderate 1072, serious 1073, badly 1074. Alphabetical listing shuffles that order.
     */
    public static final int weather_air_quality_badly_pollution = 2131559474;

    public static final int weather_air_quality_excellent = 2131559469;

    public static final int weather_air_quality_fine = 2131559470;

    public static final int weather_air_quality_mild_pollution = 2131559471;

    public static final int weather_air_quality_moderate_pollution = 2131559472;

    public static final int weather_air_quality_serious_pollution = 2131559473;

    public static final int weather_default_city_name = 2131559486;

    public static final int weather_default_no_city = 2131559487;

    /**
     * The weekday fields ascend from Monday: monday 1088, tuesday 1089, wednesday 1090, thursday
     * 1091, friday 1092, saturday 1093, sunday 1094. An index derived as value − 2131559488 yields
     * 0 for Monday through 6 for Sunday.
     */
    public static final int weather_friday = 2131559492;

    public static final int weather_history_str = 2131559477;

    public static final int weather_hotcity_str = 2131559478;

    public static final int weather_location_failed = 2131559484;

    public static final int weather_monday = 2131559488;

    public static final int weather_network_failed = 2131559485;

    public static final int weather_no_matched_data = 2131559483;

    public static final int weather_null = 2131559480;

    public static final int weather_saturday = 2131559493;

    /**
     * The weather search and status fields cover entries 1075 through 1087. They run from
     * search_hint_str (1075) to default_no_city (1087), right before the weekday block.
     */
    public static final int weather_search_hint_str = 2131559475;

    public static final int weather_search_noresult_str = 2131559479;

    public static final int weather_search_str = 2131559476;

    public static final int weather_sunday = 2131559494;

    public static final int weather_thursday = 2131559491;

    public static final int weather_tuesday = 2131559489;

    public static final int weather_update = 2131559482;

    public static final int weather_url_search_city = 2131558667;

    public static final int weather_wednesday = 2131559490;

    public static final int weather_wind_power = 2131559481;

    /**
     * widget_title is 277 and widget_icon 278. set_homepage_success and _fail follow at 279 and
     * 280. widget_search_loading is unrelated by value, at 1042.
     */
    public static final int widget_icon = 2131558678;

    public static final int widget_search_loading = 2131559442;

    public static final int widget_title = 2131558677;

    /**
     * wg_rss_date_yesterday is 665 and wg_rss_added_to_widget 666, directly after the user_guide_
     * run. pwd_len_more_than_6 (668) and the register_ fields (669 through 673) follow.
     */
    public static final int wg_rss_added_to_widget = 2131559066;

    public static final int wg_rss_date_yesterday = 2131559065;
}
