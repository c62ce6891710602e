package com.jalnelix.android.wdb.im;

/*
 * Generated resource-identifier class R. The nested classes xml, styleable, style, string and
 * raw hold the resource ids for XML paths, custom view attributes, styles, strings and raw files.
 */
public final class R {

    public static final class xml {
        public static final int im_file_paths_private = 0x520c0000;
    }

    public static final class styleable {

        public static final int HeaderLayout_lib_im_extend_height = 0x0;
        public static final int[] HeaderLayout = {0x52020029};
        public static final int HeaderLayoutParams_lib_im_custom_transformation = 0x0;
        public static final int HeaderLayoutParams_lib_im_sticky_until_exit = 0x1;
        public static final int HeaderLayoutParams_lib_im_transformation = 0x2;
        public static final int[] HeaderLayoutParams = {0x52020028, 0x5202003b, 0x52020040};
        public static final int RatioLayout_lib_im_follow_width = 0x0;
        public static final int RatioLayout_lib_im_layout_ratio = 0x1;
        public static final int[] RatioLayout = {0x5202002a, 0x52020030};
        public static final int ShimmerLayout_shimmer_angle = 0x0;
        public static final int ShimmerLayout_shimmer_animation_duration = 0x1;
        public static final int ShimmerLayout_shimmer_auto_start = 0x2;
        public static final int ShimmerLayout_shimmer_color = 0x3;
        public static final int ShimmerLayout_shimmer_gradient_center_color_width = 0x4;
        public static final int ShimmerLayout_shimmer_mask_width = 0x5;
        public static final int ShimmerLayout_shimmer_reverse_animation = 0x6;
        public static final int[] ShimmerLayout = {0x52020042, 0x52020043, 0x52020044,
                0x52020045, 0x52020046, 0x52020047, 0x52020048};
        public static final int im_AudioPlayerView_audioPlayerStyleType = 0x0;
        public static final int[] im_AudioPlayerView = {0x52020001};
        public static final int im_NineImageView_im_imgGap = 0x0;
        public static final int[] im_NineImageView = {0x52020002};
        public static final int superslim_GridSLM_slm_grid_columnWidth = 0x0;
        public static final int superslim_GridSLM_slm_grid_numColumns = 0x1;
        public static final int[] superslim_GridSLM = {0x52020049, 0x5202004a};
        public static final int superslim_LayoutManager_slm_headerDisplay = 0x0;
        public static final int superslim_LayoutManager_slm_isHeader = 0x1;
        public static final int superslim_LayoutManager_slm_section_firstPosition = 0x2;
        public static final int superslim_LayoutManager_slm_section_headerMarginEnd = 0x3;
        public static final int superslim_LayoutManager_slm_section_headerMarginStart = 0x4;
        public static final int superslim_LayoutManager_slm_section_sectionManager = 0x5;
        public static final int[] superslim_LayoutManager = {0x5202004b, 0x5202004c, 0x5202004d,
                0x5202004e, 0x5202004f, 0x52020050};
    }

    public static final class style {
        public static final int ChainShopRefreshProgress = 0x520a0000;
        public static final int IMTheme = 0x520a0001;
        public static final int IMTheme_Translucent = 0x520a0002;
        public static final int IMTransparent = 0x520a0003;
        public static final int LibIMFloatMenuAnimationLB = 0x520a0004;
        public static final int LibIMFloatMenuAnimationLT = 0x520a0005;
        public static final int LibIMFloatMenuAnimationRB = 0x520a0006;
        public static final int LibIMFloatMenuAnimationRT = 0x520a0007;

        public static final int app_im_chat_bottom_style = 0x520a0008;
        public static final int app_im_chat_right_audio_anim_style = 0x520a0009;
        public static final int app_im_chat_right_audio_content_style = 0x520a000a;
        public static final int app_im_chat_right_audio_icon_style = 0x520a000b;
        public static final int app_im_chat_right_audio_style = 0x520a000c;
        public static final int app_im_chat_right_style = 0x520a000d;
        public static final int app_im_normal_background_style = 0x520a000e;
        public static final int app_im_recent_decoration_style = 0x520a000f;
        public static final int app_im_recent_name_style = 0x520a0010;
        public static final int app_im_toolbar_custom_title_style = 0x520a0011;
        public static final int imTimePickerDialog = 0x520a0012;
        public static final int lib_im_ListViewStyle = 0x520a0013;
        public static final int lib_im_autoreply_question = 0x520a0014;
        public static final int lib_im_bottom_dialog = 0x520a0015;
        public static final int lib_im_bottom_dialog_animstyle = 0x520a0016;
        public static final int lib_im_chat_accept_style = 0x520a0017;
        public static final int lib_im_chat_bottom_style = 0x520a0018;
        public static final int lib_im_chat_camera_style = 0x520a0019;
        public static final int lib_im_chat_coupon_style = 0x520a001a;
        public static final int lib_im_chat_emoji_style = 0x520a001b;
        public static final int lib_im_chat_fail_status_style = 0x520a001c;
        public static final int lib_im_chat_groupTip_style = 0x520a001d;
        public static final int lib_im_chat_headicon_style = 0x520a001e;
        public static final int lib_im_chat_input_style = 0x520a001f;
        public static final int lib_im_chat_keybord_style = 0x520a0020;
        public static final int lib_im_chat_left_audio_anim_style = 0x520a0021;
        public static final int lib_im_chat_left_audio_content_style = 0x520a0022;
        public static final int lib_im_chat_left_audio_icon_style = 0x520a0023;
        public static final int lib_im_chat_left_audio_style = 0x520a0024;
        public static final int lib_im_chat_left_common_style = 0x520a0025;
        public static final int lib_im_chat_left_img_style = 0x520a0026;
        public static final int lib_im_chat_left_style = 0x520a0027;
        public static final int lib_im_chat_more_style = 0x520a0028;
        public static final int lib_im_chat_payment_style = 0x520a0029;
        public static final int lib_im_chat_picture_style = 0x520a002a;
        public static final int lib_im_chat_progressbar_style = 0x520a002b;
        public static final int lib_im_chat_receive_product_style = 0x520a002c;
        public static final int lib_im_chat_recommendProduct_style = 0x520a002d;
        public static final int lib_im_chat_right_audio_anim_style = 0x520a002e;
        public static final int lib_im_chat_right_audio_content_style = 0x520a002f;
        public static final int lib_im_chat_right_audio_icon_style = 0x520a0030;
        public static final int lib_im_chat_right_audio_style = 0x520a0031;
        public static final int lib_im_chat_right_common_light_style = 0x520a0032;
        public static final int lib_im_chat_right_common_style = 0x520a0033;
        public static final int lib_im_chat_right_img_style = 0x520a0034;
        public static final int lib_im_chat_right_style = 0x520a0035;
        public static final int lib_im_chat_send_product_style = 0x520a0036;
        public static final int lib_im_chat_send_style = 0x520a0037;
        public static final int lib_im_chat_sending_status_style = 0x520a0038;
        public static final int lib_im_chat_time_style = 0x520a0039;
        public static final int lib_im_chat_username_style = 0x520a003a;
        public static final int lib_im_default_dialog = 0x520a003b;
        public static final int lib_im_image_back_btn_style = 0x520a003c;
        public static final int lib_im_image_preview_scale = 0x520a003d;
        public static final int lib_im_image_scan = 0x520a003e;
        public static final int lib_im_image_selector_style = 0x520a003f;
        public static final int lib_im_image_send_style = 0x520a0040;
        public static final int lib_im_image_titleBar_style = 0x520a0041;
        public static final int lib_im_image_title_text_style = 0x520a0042;
        public static final int lib_im_network_error_style = 0x520a0043;
        public static final int lib_im_normal_background_style = 0x520a0044;
        public static final int lib_im_productName_style = 0x520a0045;
        public static final int lib_im_recent_at_style = 0x520a0046;
        public static final int lib_im_recent_decoration_style = 0x520a0047;
        public static final int lib_im_recent_msg_style = 0x520a0048;
        public static final int lib_im_recent_name_style = 0x520a0049;
        public static final int lib_im_recent_time_style = 0x520a004a;
        public static final int lib_im_sendProduct_style = 0x520a004b;
        public static final int lib_im_shortcut_item_content = 0x520a004c;
        public static final int lib_im_shortcut_right_text_style = 0x520a004d;
        public static final int lib_im_toolbar_custom_subtitle_style = 0x520a004e;
        public static final int lib_im_toolbar_custom_title_style = 0x520a004f;
        public static final int lib_im_toolbar_layout_style = 0x520a0050;
        public static final int wdb_im_BaseWdbButtonStyle = 0x520a0051;
        public static final int wdb_im_DialogStyle = 0x520a0052;
        public static final int wdb_im_TextAppearance_Widget_WDesign_Toolbar_Title = 0x520a0053;
        public static final int wdb_im_ThemeOverlay_WDesign_Light_AppBarLayout = 0x520a0054;
        public static final int wdb_im_ThemeOverlay_WDesign_Popup = 0x520a0055;
        public static final int wdb_im_TitleBar = 0x520a0056;
        public static final int wdb_im_Widget_WDesign_ActionButton = 0x520a0057;
        public static final int wdb_im_Widget_WDesign_ActionButton_Overflow = 0x520a0058;
        public static final int wdb_im_Widget_WDesign_PopupMenu_Overflow = 0x520a0059;
        public static final int wdb_im_Widget_WDesign_Toolbar = 0x520a005a;
        public static final int wdb_im_Widget_WDesign_Toolbar_Button_Navigation = 0x520a005b;
        public static final int wdb_im_bottom_dialog_style = 0x520a005c;
        public static final int wdb_im_default_dialog = 0x520a005d;

    }

    public static final class string {
        public static final int action_settings = 0x52090000;
        public static final int app_name = 0x52090001;
        public static final int attach_picture = 0x52090002;
        public static final int attach_smile = 0x52090003;
        public static final int attach_take_pic = 0x52090004;
        public static final int audio_file_load_fail = 0x52090005;
        public static final int audio_loading_fail = 0x52090006;
        public static final int audio_version_no_support = 0x52090007;
        public static final int auto_reply_close_tip = 0x52090008;
        public static final int button_pushtotalk = 0x52090009;
        public static final int button_releasetoend = 0x5209000a;
        public static final int button_send = 0x5209000b;
        public static final int by_footer_load_failed = 0x5209000c;
        public static final int by_footer_loading = 0x5209000d;
        public static final int by_footer_no_more = 0x5209000e;
        public static final int by_header_hint_normal = 0x5209000f;
        public static final int by_header_hint_release = 0x52090010;
        public static final int by_refresh_done = 0x52090011;
        public static final int by_refreshing = 0x52090012;
        public static final int chat_block_user_tip = 0x52090013;
        public static final int chat_contact_text = 0x52090014;
        public static final int contact_text = 0x52090015;
        public static final int dialog_cancle = 0x52090016;
        public static final int dialog_positive = 0x52090017;
        public static final int goods_reply_close_tip = 0x52090018;
        public static final int group_chat_contact_text = 0x52090019;
        public static final int group_member_unwatchable = 0x5209001a;
        public static final int im_chain_shop_refresh_complete_btn = 0x5209001b;
        public static final int im_chain_shop_refresh_complete_title = 0x5209001c;
        public static final int im_chain_shop_refresh_loading_btn = 0x5209001d;
        public static final int im_chain_shop_refresh_loading_content = 0x5209001e;
        public static final int im_chain_shop_refresh_loading_tips = 0x5209001f;
        public static final int im_chain_shop_refresh_loading_title = 0x52090020;
        public static final int im_chain_shop_refresh_start_btn = 0x52090021;
        public static final int im_chain_shop_refresh_start_content = 0x52090022;
        public static final int im_chain_shop_refresh_start_title = 0x52090023;
        public static final int im_group_all_unspeak_tip = 0x52090024;
        public static final int im_group_tourist_tip = 0x52090025;
        public static final int im_order_check_hint = 0x52090026;
        public static final int im_order_check_shop_switch_hint = 0x52090027;
        public static final int im_scroll_behavior = 0x52090028;
        public static final int image_view_key = 0x52090029;
        public static final int image_view_key_coupon = 0x5209002a;
        public static final int image_view_key_other = 0x5209002b;
        public static final int image_view_key_third = 0x5209002c;
        public static final int list_footer_more_text = 0x5209002d;
        public static final int list_footer_no_data = 0x5209002e;
        public static final int list_no_contact = 0x5209002f;
        public static final int list_no_message = 0x52090030;
        public static final int list_official_no_message = 0x52090031;
        public static final int message_all_notify = 0x52090032;
        public static final int move_up_to_cancel = 0x52090033;
        public static final int msg_coupon_logo = 0x52090034;
        public static final int msg_coupon_prompt = 0x52090035;
        public static final int msg_redenvelope = 0x52090036;
        public static final int msg_redenvelope_logo = 0x52090037;
        public static final int msg_shop_redenvelope_logo = 0x52090038;
        public static final int no_network_error_tip = 0x52090039;
        public static final int order_auto_reply_new_tip = 0x5209003a;
        public static final int order_auto_reply_old_tip = 0x5209003b;
        public static final int release_to_cancel = 0x5209003c;
        public static final int report_chat_cancelaudio = 0x5209003d;
        public static final int report_chat_playaudio = 0x5209003e;
        public static final int report_chat_sendaudio = 0x5209003f;
        public static final int report_chatgroup_cancelaudio = 0x52090040;
        public static final int report_chatgroup_playaudio = 0x52090041;
        public static final int report_chatgroup_sendaudio = 0x52090042;
        public static final int report_msgsource_order_click = 0x52090043;
        public static final int report_msgsource_order_open = 0x52090044;
        public static final int report_msgsource_product_click = 0x52090045;
        public static final int report_msgsource_product_open = 0x52090046;
        public static final int report_quickmsg_add = 0x52090047;
        public static final int report_quickmsg_click = 0x52090048;
        public static final int report_quickmsg_delete = 0x52090049;
        public static final int report_quickmsg_modify = 0x5209004a;
        public static final int report_quickmsg_send = 0x5209004b;
        public static final int report_send_group_message_audio = 0x5209004c;
        public static final int report_send_group_message_emoji = 0x5209004d;
        public static final int report_send_group_message_img = 0x5209004e;
        public static final int report_send_group_message_productlint = 0x5209004f;
        public static final int report_send_group_message_quickmsg = 0x52090050;
        public static final int report_send_group_message_text = 0x52090051;
        public static final int send_to = 0x52090052;
        public static final int share_success = 0x52090053;
        public static final int share_to_contact = 0x52090054;
        public static final int source_orderid = 0x52090055;
        public static final int source_ordertime = 0x52090056;
        public static final int source_recipient = 0x52090057;
        public static final int subaccout_recent_contact_title = 0x52090058;
        public static final int subacount_no_auth = 0x52090059;
        public static final int temp_chat_contact_text = 0x5209005a;
        public static final int ui_comp_click_view_more = 0x5209005b;
        public static final int wdb_im_buyer = 0x5209005c;
        public static final int wdb_im_comment = 0x5209005d;
        public static final int wdb_im_fan = 0x5209005e;
        public static final int wdb_im_money_label = 0x5209005f;
        public static final int wdb_im_network_disable_page = 0x52090060;
        public static final int wdb_im_receiver_zan = 0x52090061;
        public static final int wechat_app_recent_contact_title = 0x52090062;
        public static final int wechat_recent_contact_title = 0x52090063;
        public static final int word_auto_reply_switch_tips = 0x52090064;
    }

    public static final class raw {
        public static final int group_notify = 0x52080000;
        public static final int im_notification = 0x52080001;
    }
}
