/*
 * Maps string-resource names to the int IDs that Android resource lookups such as
 * Context.getString take; the text itself lives in the packaged resources, not in this class. The
 * class holds only public static final int fields and one static initializer, so it has no
 * behaviour beyond supplying numbers. Every value shares the high half 0x7f0e, which under
 * Android's packed ID layout carries the package byte 0x7f and the type byte 0x0e, while the low
 * half numbers each entry. The names appear in sorted order, and the values are distinct, nonzero
 * and rise with them.
 */
package com.bytedance.gromore;

/**
 * Declared final and holding only static members, so its constants are reached by qualified name
 * and nothing is gained from subclassing it or creating an instance.
 */
public final class R$string {
  /**
   * A field initialized with a literal is a compile-time constant, so javac copies its value into
   * any class that reads it; changing a number here without recompiling those readers leaves them
   * holding the old ID. As a worked value, 0x7f0e0001 is 0x7f * 2^24 + 0x0e * 2^16 + 1 =
   * 2130706432 + 917504 + 1 = 2131623937 in decimal.
   */
  public static final int abc_action_bar_home_description = 0x7f0e0001;

  public static final int abc_action_bar_up_description = 0x7f0e0002;

  public static final int abc_action_menu_overflow_description = 0x7f0e0003;

  public static final int abc_action_mode_done = 0x7f0e0004;

  public static final int abc_activity_chooser_view_see_all = 0x7f0e0005;

  public static final int abc_activitychooserview_choose_application = 0x7f0e0006;

  public static final int abc_capital_off = 0x7f0e0007;

  public static final int abc_capital_on = 0x7f0e0008;

  /**
   * The abc_font_family_ entries run without gaps from 0x7f0e0009 to 0x7f0e0014, which is twelve
   * IDs, one for each of the twelve fields in this block, in declaration order.
   */
  public static final int abc_font_family_body_1_material = 0x7f0e0009;

  public static final int abc_font_family_body_2_material = 0x7f0e000a;

  public static final int abc_font_family_button_material = 0x7f0e000b;

  public static final int abc_font_family_caption_material = 0x7f0e000c;

  public static final int abc_font_family_display_1_material = 0x7f0e000d;

  public static final int abc_font_family_display_2_material = 0x7f0e000e;

  public static final int abc_font_family_display_3_material = 0x7f0e000f;

  public static final int abc_font_family_display_4_material = 0x7f0e0010;

  public static final int abc_font_family_headline_material = 0x7f0e0011;

  public static final int abc_font_family_menu_material = 0x7f0e0012;

  public static final int abc_font_family_subhead_material = 0x7f0e0013;

  public static final int abc_font_family_title_material = 0x7f0e0014;

  /**
   * The abc_menu_*_shortcut_label fields, followed by abc_prepend_shortcut_label, carry the same
   * sequence on from 0x7f0e0015 to 0x7f0e001e. Any entry placed among them needs a low half that
   * no other field uses, so that no two names resolve to the same ID.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f0e0015;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0016;

  public static final int abc_menu_delete_shortcut_label = 0x7f0e0017;

  public static final int abc_menu_enter_shortcut_label = 0x7f0e0018;

  public static final int abc_menu_function_shortcut_label = 0x7f0e0019;

  public static final int abc_menu_meta_shortcut_label = 0x7f0e001a;

  public static final int abc_menu_shift_shortcut_label = 0x7f0e001b;

  public static final int abc_menu_space_shortcut_label = 0x7f0e001c;

  public static final int abc_menu_sym_shortcut_label = 0x7f0e001d;

  public static final int abc_prepend_shortcut_label = 0x7f0e001e;

  public static final int abc_search_hint = 0x7f0e001f;

  public static final int abc_searchview_description_clear = 0x7f0e0020;

  public static final int abc_searchview_description_query = 0x7f0e0021;

  public static final int abc_searchview_description_search = 0x7f0e0022;

  public static final int abc_searchview_description_submit = 0x7f0e0023;

  public static final int abc_searchview_description_voice = 0x7f0e0024;

  public static final int abc_shareactionprovider_share_with = 0x7f0e0025;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0e0026;

  public static final int abc_toolbar_collapse_description = 0x7f0e0027;

  /**
   * The sequence steps from 0x7f0e0027 to 0x7f0e002f here. Low halves need to be unique within the
   * 0x7f0e type, but they do not need to be consecutive.
   */
  public static final int app_name = 0x7f0e002f;

  /**
   * This field and the one below hold adjacent IDs, 0x7f0e0087 and 0x7f0e0088, but only this one
   * is initialized with a constant expression.
   */
  public static final int live_in_loading = 0x7f0e0087;

  /**
   * Declared as a blank final with no initializer, so the compiler requires the static block at
   * the end of the class to assign it exactly once. Its value is not a compile-time constant, so
   * readers fetch it from this class at run time instead of inlining it, and it cannot serve as a
   * case label in a switch.
   */
  public static final int live_in_loading_failed;

  /**
   * These two fields sit between the abc_/app_/live_ names and the tt_ names in sorted order, and
   * their IDs, 0x7f0e00d7 and then 0x7f0e00f0, keep the rise going. A name's place in this list
   * therefore matches its numeric order.
   */
  public static final int search_menu_title = 0x7f0e00d7;

  public static final int status_bar_notification_info_overflow = 0x7f0e00f0;

  /**
   * From here to the end the low halves run without gaps from 0x00fa to 0x01a4. Each tt_ field's
   * ID is therefore 0x7f0e00fa plus its zero-based position among the tt_ fields. For example,
   * tt_ad_logo_txt is third, so its ID is 0x7f0e00fa + 2 = 0x7f0e00fc.
   */
  public static final int tt_00_00 = 0x7f0e00fa;

  public static final int tt_ad = 0x7f0e00fb;

  public static final int tt_ad_logo_txt = 0x7f0e00fc;

  public static final int tt_agg_page_close = 0x7f0e00fd;

  public static final int tt_app_name = 0x7f0e00fe;

  public static final int tt_app_privacy_dialog_title = 0x7f0e00ff;

  /**
   * The tt_appdownloader_ fields form one unbroken block from 0x7f0e0100 to 0x7f0e0130. Since
   * 0x0130 - 0x0100 = 48, the block holds 49 IDs, matching its 49 fields.
   */
  public static final int tt_appdownloader_button_cancel_download = 0x7f0e0100;

  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f0e0101;

  public static final int tt_appdownloader_button_start_now = 0x7f0e0102;

  public static final int tt_appdownloader_download_percent = 0x7f0e0103;

  public static final int tt_appdownloader_download_remaining = 0x7f0e0104;

  public static final int tt_appdownloader_download_unknown_title = 0x7f0e0105;

  public static final int tt_appdownloader_duration_hours = 0x7f0e0106;

  public static final int tt_appdownloader_duration_minutes = 0x7f0e0107;

  public static final int tt_appdownloader_duration_seconds = 0x7f0e0108;

  public static final int tt_appdownloader_jump_unknown_source = 0x7f0e0109;

  public static final int tt_appdownloader_label_cancel = 0x7f0e010a;

  public static final int tt_appdownloader_label_cancel_directly = 0x7f0e010b;

  public static final int tt_appdownloader_label_ok = 0x7f0e010c;

  public static final int tt_appdownloader_label_reserve_wifi = 0x7f0e010d;

  /**
   * The tt_appdownloader_notification_ sub-block spans 0x7f0e010e to 0x7f0e012a inside the larger
   * tt_appdownloader_ range, so its 29 IDs cannot be renumbered without shifting into that range.
   */
  public static final int tt_appdownloader_notification_download = 0x7f0e010e;

  public static final int tt_appdownloader_notification_download_complete_open = 0x7f0e010f;

  public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f0e0110;

  public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f0e0111;

  public static final int tt_appdownloader_notification_download_continue = 0x7f0e0112;

  public static final int tt_appdownloader_notification_download_delete = 0x7f0e0113;

  public static final int tt_appdownloader_notification_download_failed = 0x7f0e0114;

  public static final int tt_appdownloader_notification_download_install = 0x7f0e0115;

  public static final int tt_appdownloader_notification_download_open = 0x7f0e0116;

  public static final int tt_appdownloader_notification_download_pause = 0x7f0e0117;

  public static final int tt_appdownloader_notification_download_restart = 0x7f0e0118;

  public static final int tt_appdownloader_notification_download_resume = 0x7f0e0119;

  public static final int tt_appdownloader_notification_download_space_failed = 0x7f0e011a;

  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f0e011b;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f0e011c;

  public static final int tt_appdownloader_notification_downloading = 0x7f0e011d;

  public static final int tt_appdownloader_notification_install_finished_open = 0x7f0e011e;

  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f0e011f;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f0e0120;

  public static final int tt_appdownloader_notification_no_internet_error = 0x7f0e0121;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f0e0122;

  public static final int tt_appdownloader_notification_paused_in_background = 0x7f0e0123;

  public static final int tt_appdownloader_notification_pausing = 0x7f0e0124;

  public static final int tt_appdownloader_notification_prepare = 0x7f0e0125;

  public static final int tt_appdownloader_notification_request_btn_no = 0x7f0e0126;

  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f0e0127;

  public static final int tt_appdownloader_notification_request_message = 0x7f0e0128;

  public static final int tt_appdownloader_notification_request_title = 0x7f0e0129;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f0e012a;

  public static final int tt_appdownloader_resume_in_wifi = 0x7f0e012b;

  public static final int tt_appdownloader_tip = 0x7f0e012c;

  public static final int tt_appdownloader_wifi_recommended_body = 0x7f0e012d;

  public static final int tt_appdownloader_wifi_recommended_title = 0x7f0e012e;

  public static final int tt_appdownloader_wifi_required_body = 0x7f0e012f;

  public static final int tt_appdownloader_wifi_required_title = 0x7f0e0130;

  public static final int tt_application_detail = 0x7f0e0131;

  public static final int tt_auto_play_cancel_text = 0x7f0e0132;

  public static final int tt_cancel = 0x7f0e0133;

  public static final int tt_change_other = 0x7f0e0134;

  public static final int tt_click_replay = 0x7f0e0135;

  public static final int tt_comment_num = 0x7f0e0136;

  public static final int tt_comment_num_backup = 0x7f0e0137;

  public static final int tt_comment_score = 0x7f0e0138;

  public static final int tt_common_download_app_detail = 0x7f0e0139;

  public static final int tt_common_download_app_privacy = 0x7f0e013a;

  public static final int tt_common_download_cancel = 0x7f0e013b;

  public static final int tt_confirm_download = 0x7f0e013c;

  public static final int tt_confirm_download_have_app_name = 0x7f0e013d;

  /**
   * The tt_dislike_ fields take the eight consecutive IDs from 0x7f0e013e to 0x7f0e0145.
   */
  public static final int tt_dislike_comment_hint = 0x7f0e013e;

  public static final int tt_dislike_feedback_repeat = 0x7f0e013f;

  public static final int tt_dislike_feedback_success = 0x7f0e0140;

  public static final int tt_dislike_header_tv_back = 0x7f0e0141;

  public static final int tt_dislike_header_tv_title = 0x7f0e0142;

  public static final int tt_dislike_other_suggest = 0x7f0e0143;

  public static final int tt_dislike_other_suggest_out = 0x7f0e0144;

  public static final int tt_dislike_submit = 0x7f0e0145;

  public static final int tt_download = 0x7f0e0146;

  public static final int tt_download_finish = 0x7f0e0147;

  public static final int tt_ecomm_page_reward_acquire = 0x7f0e0148;

  public static final int tt_ecomm_page_reward_slide_tip = 0x7f0e0149;

  public static final int tt_ecomm_page_reward_tip = 0x7f0e014a;

  public static final int tt_ensure_exit = 0x7f0e014b;

  public static final int tt_feedback = 0x7f0e014c;

  public static final int tt_full_screen_skip_tx = 0x7f0e014d;

  public static final int tt_image_download_apk = 0x7f0e014e;

  public static final int tt_install = 0x7f0e014f;

  public static final int tt_label_cancel = 0x7f0e0150;

  public static final int tt_label_ok = 0x7f0e0151;

  /**
   * The tt_live_ fields take the nine consecutive IDs from 0x7f0e0152 to 0x7f0e015a.
   */
  public static final int tt_live_back_btn = 0x7f0e0152;

  public static final int tt_live_fans_text = 0x7f0e0153;

  public static final int tt_live_feed_btn = 0x7f0e0154;

  public static final int tt_live_feed_logo = 0x7f0e0155;

  public static final int tt_live_finish = 0x7f0e0156;

  public static final int tt_live_full_reward_btn = 0x7f0e0157;

  public static final int tt_live_loading_btn = 0x7f0e0158;

  public static final int tt_live_loading_text = 0x7f0e0159;

  public static final int tt_live_watch_text = 0x7f0e015a;

  public static final int tt_logo_cn = 0x7f0e015b;

  public static final int tt_logo_en = 0x7f0e015c;

  /**
   * The tt_mediation_ fields take the twelve consecutive IDs from 0x7f0e015d to 0x7f0e0168. The
   * three tt_mediation_request_permission_descript_ names end in the same way as the
   * tt_request_permission_descript_ names further down (0x7f0e0176 to 0x7f0e0178). They still have
   * distinct IDs, so they are separate resources, and editing one entry does not affect its
   * counterpart.
   */
  public static final int tt_mediation_format_adapter_name = 0x7f0e015d;

  public static final int tt_mediation_format_error_msg = 0x7f0e015e;

  public static final int tt_mediation_format_no_ad_error_msg = 0x7f0e015f;

  public static final int tt_mediation_format_setting_error_msg = 0x7f0e0160;

  public static final int tt_mediation_format_show_success_msg = 0x7f0e0161;

  public static final int tt_mediation_format_success_msg = 0x7f0e0162;

  public static final int tt_mediation_label_cancel = 0x7f0e0163;

  public static final int tt_mediation_label_ok = 0x7f0e0164;

  public static final int tt_mediation_permission_denied = 0x7f0e0165;

  public static final int tt_mediation_request_permission_descript_external_storage = 0x7f0e0166;

  public static final int tt_mediation_request_permission_descript_location = 0x7f0e0167;

  public static final int tt_mediation_request_permission_descript_read_phone_state = 0x7f0e0168;

  public static final int tt_no_network = 0x7f0e0169;

  public static final int tt_open_app_detail_developer = 0x7f0e016a;

  public static final int tt_open_app_detail_privacy = 0x7f0e016b;

  public static final int tt_open_app_detail_privacy_list = 0x7f0e016c;

  public static final int tt_open_app_name = 0x7f0e016d;

  public static final int tt_open_app_version = 0x7f0e016e;

  public static final int tt_open_landing_page_app_name = 0x7f0e016f;

  public static final int tt_permission_denied = 0x7f0e0170;

  public static final int tt_permission_list = 0x7f0e0171;

  public static final int tt_privacy_back = 0x7f0e0172;

  public static final int tt_privacy_policy = 0x7f0e0173;

  public static final int tt_privacy_start_download = 0x7f0e0174;

  public static final int tt_quit = 0x7f0e0175;

  public static final int tt_request_permission_descript_external_storage = 0x7f0e0176;

  public static final int tt_request_permission_descript_location = 0x7f0e0177;

  public static final int tt_request_permission_descript_read_phone_state = 0x7f0e0178;

  public static final int tt_retain_tips_message = 0x7f0e0179;

  /**
   * The tt_reward_ fields take the twelve consecutive IDs from 0x7f0e017a to 0x7f0e0185, with
   * tt_slide_up_3d following at 0x7f0e0186.
   */
  public static final int tt_reward_auto_jump_live = 0x7f0e017a;

  public static final int tt_reward_empty = 0x7f0e017b;

  public static final int tt_reward_feedback = 0x7f0e017c;

  public static final int tt_reward_full_skip_count_down = 0x7f0e017d;

  public static final int tt_reward_live_dialog_btn_text = 0x7f0e017e;

  public static final int tt_reward_live_dialog_cancel_count_down_text = 0x7f0e017f;

  public static final int tt_reward_live_dialog_cancel_text = 0x7f0e0180;

  public static final int tt_reward_live_grant = 0x7f0e0181;

  public static final int tt_reward_screen_skip_tx = 0x7f0e0182;

  public static final int tt_reward_slip_up_lp_tip = 0x7f0e0183;

  public static final int tt_reward_slip_up_tip = 0x7f0e0184;

  public static final int tt_reward_slip_up_tip2 = 0x7f0e0185;

  public static final int tt_slide_up_3d = 0x7f0e0186;

  /**
   * The tt_splash_ fields run from 0x7f0e0187 to 0x7f0e0194, fourteen IDs. The last of them is
   * tt_splash_wriggle_top_text_style_17, which has its own ID separate from
   * tt_splash_wriggle_top_text.
   */
  public static final int tt_splash_backup_ad_btn = 0x7f0e0187;

  public static final int tt_splash_backup_ad_title = 0x7f0e0188;

  public static final int tt_splash_brush_mask_hint = 0x7f0e0189;

  public static final int tt_splash_brush_mask_title = 0x7f0e018a;

  public static final int tt_splash_click_bar_text = 0x7f0e018b;

  public static final int tt_splash_default_click_shake = 0x7f0e018c;

  public static final int tt_splash_rock_desc = 0x7f0e018d;

  public static final int tt_splash_rock_text = 0x7f0e018e;

  public static final int tt_splash_rock_top = 0x7f0e018f;

  public static final int tt_splash_rock_top_text = 0x7f0e0190;

  public static final int tt_splash_skip_tv_text = 0x7f0e0191;

  public static final int tt_splash_wriggle_text = 0x7f0e0192;

  public static final int tt_splash_wriggle_top_text = 0x7f0e0193;

  public static final int tt_splash_wriggle_top_text_style_17 = 0x7f0e0194;

  public static final int tt_text_privacy_app_version = 0x7f0e0195;

  public static final int tt_text_privacy_development = 0x7f0e0196;

  public static final int tt_tip = 0x7f0e0197;

  public static final int tt_unlike = 0x7f0e0198;

  /**
   * The tt_video_ fields take the ten consecutive IDs from 0x7f0e0199 to 0x7f0e01a2. Names that
   * differ only in a suffix, such as tt_video_bytesize_M and tt_video_bytesize_MB, are still
   * distinct entries with distinct IDs.
   */
  public static final int tt_video_bytesize = 0x7f0e0199;

  public static final int tt_video_bytesize_M = 0x7f0e019a;

  public static final int tt_video_bytesize_MB = 0x7f0e019b;

  public static final int tt_video_continue_play = 0x7f0e019c;

  public static final int tt_video_dial_phone = 0x7f0e019d;

  public static final int tt_video_dial_replay = 0x7f0e019e;

  public static final int tt_video_download_apk = 0x7f0e019f;

  public static final int tt_video_mobile_go_detail = 0x7f0e01a0;

  public static final int tt_video_retry_des_txt = 0x7f0e01a1;

  public static final int tt_video_without_wifi_tips = 0x7f0e01a2;

  public static final int tt_web_title_default = 0x7f0e01a3;

  /**
   * This field holds the highest value in the class, 0x7f0e01a4. An entry sorted after it would
   * keep the rising order with 0x7f0e01a5, provided no other field already uses that value.
   */
  public static final int tt_will_play = 0x7f0e01a4;

  static {
    // This is the only assignment to live_in_loading_failed, and it runs once when the class is
    // initialized. Reading a literal-initialized field elsewhere is inlined and does not trigger
    // that initialization, but reading this field does. The value 0x7f0e0088 is 2131623936 + 136 =
    // 2131624072 in decimal.
    live_in_loading_failed = 0x7f0e0088;
  }
}
