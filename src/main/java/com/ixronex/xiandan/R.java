package com.ixronex.xiandan;

public final class R {
    public static final class anim {
        public static final int popup_enter_down=0x7f040000;
        public static final int popup_enter_up=0x7f040001;
        public static final int popup_exit_down=0x7f040002;
        public static final int popup_exit_up=0x7f040003;
        public static final int slide_in_from_bottom=0x7f040004;
        public static final int slide_in_from_top=0x7f040005;
        public static final int slide_out_to_bottom=0x7f040006;
        public static final int slide_out_to_top=0x7f040007;
        public static final int toast_scale_in=0x7f040008;
        public static final int toast_scale_out=0x7f040009;
    }
    public static final class array {
        public static final int good_new_list=0x7f060001;
        public static final int good_type_list=0x7f060000;
    }
    public static final class attr {
        public static final int alwaysAddSystemUI=0x7f01001c;
        public static final int border_color=0x7f01001b;
        public static final int border_width=0x7f01001a;
        public static final int buttonCornerRadius=0x7f01003c;
        public static final int centerJustified=0x7f010007;
        public static final int debugDraw=0x7f010004;
        public static final int drawablePadding=0x7f010013;
        public static final int fillLines=0x7f010003;
        public static final int fitType=0x7f01001d;
        public static final int horizontalSpacing=0x7f010000;
        public static final int layout_centerJustified=0x7f01000c;
        public static final int layout_horizontalSpacing=0x7f010009;
        public static final int layout_newLine=0x7f010008;
        public static final int layout_verticalSpacing=0x7f01000a;
        public static final int layout_weight=0x7f01000b;
        public static final int max=0x7f01002f;
        public static final int maxAngle=0x7f01001f;
        public static final int maxRadius=0x7f01001e;
        public static final int minAngle=0x7f010020;
        public static final int normalButtonColor=0x7f010039;
        public static final int numberProgressBarStyle=0x7f010038;
        public static final int orientation=0x7f010002;
        public static final int pressedButtonColor=0x7f01003a;
        public static final int pressedButtonTextColor=0x7f01003b;
        public static final int progress=0x7f01002e;
        public static final int progress_reached_bar_height=0x7f010032;
        public static final int progress_reached_color=0x7f010031;
        public static final int progress_text_color=0x7f010035;
        public static final int progress_text_offset=0x7f010036;
        public static final int progress_text_size=0x7f010034;
        public static final int progress_text_visibility=0x7f010037;
        public static final int progress_unreached_bar_height=0x7f010033;
        public static final int progress_unreached_color=0x7f010030;
        public static final int pstsDividerColor=0x7f010025;
        public static final int pstsDividerPadding=0x7f010028;
        public static final int pstsIndicatorColor=0x7f010023;
        public static final int pstsIndicatorHeight=0x7f010026;
        public static final int pstsScrollOffset=0x7f01002a;
        public static final int pstsShouldExpand=0x7f01002c;
        public static final int pstsTabBackground=0x7f01002b;
        public static final int pstsTabPaddingLeftRight=0x7f010029;
        public static final int pstsTextAllCaps=0x7f01002d;
        public static final int pstsUnderlineColor=0x7f010024;
        public static final int pstsUnderlineHeight=0x7f010027;
        public static final int ptrAdapterViewBackground=0x7f01000d;
        public static final int ptrHeaderBackground=0x7f01000e;
        public static final int ptrHeaderSubTextColor=0x7f010010;
        public static final int ptrHeaderTextColor=0x7f01000f;
        public static final int ptrMode=0x7f010011;
        public static final int selectedTextColor=0x7f010018;
        public static final int sidesEnabled=0x7f010021;
        public static final int tabDrawable=0x7f010019;
        public static final int text=0x7f010015;
        public static final int textColor=0x7f010017;
        public static final int textSize=0x7f010012;
        public static final int toastBackgroundType=0x7f010016;
        public static final int toastTextSize=0x7f010014;
        public static final int undershoot=0x7f010022;
        public static final int verticalSpacing=0x7f010001;
        public static final int weightDefault=0x7f010006;
        public static final int weightSum=0x7f010005;
    }
    public static final class color {
        public static final int action_bar_overflow_item_selector=0x7f07002a;
        public static final int actionbar_text_pressed=0x7f07002b;
        public static final int announcement_background=0x7f07002c;
        public static final int announcement_body=0x7f07002d;
        public static final int announcement_button_selected=0x7f07002e;
        public static final int announcement_title=0x7f07002f;
        public static final int avoscloud_feedback_back_background=0x7f070002;
        public static final int avoscloud_feedback_input_wrap_background=0x7f070006;
        public static final int avoscloud_feedback_text_gray=0x7f070005;
        public static final int avoscloud_feedback_thread_actionbar_blue=0x7f070004;
        public static final int avoscloud_feedback_thread_header_background=0x7f070003;
        public static final int avoscloud_feedback_white=0x7f070001;
        public static final int avoscloud_timestamp_gray=0x7f070000;
        public static final int background_tab_pressed=0x7f070007;
        public static final int badge_text=0x7f070030;
        public static final int basic_button_default_bg_normal=0x7f070041;
        public static final int basic_button_default_text_normal=0x7f070040;
        public static final int card_message_color=0x7f07003d;
        public static final int check_text=0x7f070043;
        public static final int clear=0x7f070024;
        public static final int code_send_count_text=0x7f070044;
        public static final int discovery_tab_color=0x7f070045;
        public static final int feed_bottom_bg=0x7f070025;
        public static final int feed_list_actor_main_text_color=0x7f070008;
        public static final int feed_list_actor_sub_text_color=0x7f070009;
        public static final int filter_black_color=0x7f070029;
        public static final int filter_read_color=0x7f070028;
        public static final int nux_button_tan_text=0x7f070031;
        public static final int nux_button_white_pressed=0x7f07003e;
        public static final int nux_button_white_text_pressed=0x7f07003f;
        public static final int nux_card_divider=0x7f070032;
        public static final int nux_field_border=0x7f070033;
        public static final int nux_field_hint=0x7f070034;
        public static final int nux_field_photo=0x7f070035;
        public static final int nux_field_text=0x7f070036;
        public static final int nux_hint_color=0x7f070037;
        public static final int nux_red_divider_15=0x7f070038;
        public static final int nux_text_color=0x7f070039;
        public static final int nux_tip_on_beige=0x7f07003a;
        public static final int overlay_bg=0x7f07003b;
        public static final int page_ind_noramal=0x7f070027;
        public static final int page_ind_selected=0x7f070026;
        public static final int path_red=0x7f070042;
        public static final int personal_feed_tab=0x7f070046;
        public static final int photo_overlay=0x7f07000d;
        public static final int send_button_text=0x7f070047;
        public static final int tab_text_color=0x7f070048;
        public static final int xd_bg=0x7f07001a;
        public static final int xd_black=0x7f07001d;
        public static final int xd_black_40=0x7f07001e;
        public static final int xd_blue=0x7f07001b;
        public static final int xd_divider_bg=0x7f070012;
        public static final int xd_divider_color=0x7f070011;
        public static final int xd_feed_want_bg=0x7f07000c;
        public static final int xd_gray=0x7f070021;
        public static final int xd_grey_black=0x7f070023;
        public static final int xd_grey_light=0x7f07003c;
        public static final int xd_half_transparent=0x7f070020;
        public static final int xd_notice_bg=0x7f07000e;
        public static final int xd_operation_bg=0x7f070016;
        public static final int xd_operation_bg_pressed=0x7f070017;
        public static final int xd_profile_bg=0x7f070018;
        public static final int xd_profile_pressed=0x7f070019;
        public static final int xd_red=0x7f070013;
        public static final int xd_red_40=0x7f070014;
        public static final int xd_red_pressed=0x7f070015;
        public static final int xd_sub_title_color=0x7f070010;
        public static final int xd_title_bg=0x7f07000a;
        public static final int xd_title_button_bg=0x7f07000b;
        public static final int xd_title_color=0x7f07000f;
        public static final int xd_transparent=0x7f07001f;
        public static final int xd_white=0x7f07001c;
        public static final int xd_white_95=0x7f070022;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09000d;
        public static final int activity_vertical_margin=0x7f09000e;
        public static final int basic_button_radius=0x7f09004d;
        public static final int bottom_tab_newtip_padding_right=0x7f090014;
        public static final int bottom_tab_padding_down=0x7f090012;
        public static final int bottom_tab_padding_drawable=0x7f090010;
        public static final int bottom_tab_padding_up=0x7f090011;
        public static final int camera_title_layout_height=0x7f090020;
        public static final int chooser_header_height=0x7f09001b;
        public static final int chooser_header_interval_size=0x7f090019;
        public static final int chooser_header_width=0x7f09001a;
        public static final int chooser_item_interval_size=0x7f090018;
        public static final int chooser_item_size=0x7f090015;
        public static final int chooser_layout_a=0x7f09001e;
        public static final int chooser_layout_b=0x7f09001f;
        public static final int chooser_sub_item_Interval_h=0x7f09001c;
        public static final int chooser_sub_item_Interval_v=0x7f09001d;
        public static final int chooser_sub_item_height=0x7f090017;
        public static final int chooser_sub_item_width=0x7f090016;
        public static final int copy_popup_height=0x7f090005;
        public static final int copy_popup_widht=0x7f090004;
        public static final int dis_leading_popup_height=0x7f090003;
        public static final int dis_leading_popup_widht=0x7f090002;
        public static final int feed_divider_height=0x7f090025;
        public static final int feed_list_actor_name_text_size=0x7f09002d;
        public static final int feed_list_actor_photo_size=0x7f09002b;
        public static final int feed_list_actor_relation_text_size=0x7f090030;
        public static final int feed_list_actor_sub_line_margin_top=0x7f09002f;
        public static final int feed_list_actor_text_padding_left=0x7f09002c;
        public static final int feed_list_actor_time_text_size=0x7f090031;
        public static final int feed_list_actor_verb_text_size=0x7f09002e;
        public static final int feed_list_bottom_content_padding_left=0x7f09004a;
        public static final int feed_list_bottom_line_vertical_padding=0x7f090049;
        public static final int feed_list_divider_height=0x7f09004b;
        public static final int feed_list_good_public_layout_height=0x7f090033;
        public static final int feed_list_good_public_layout_padding=0x7f090034;
        public static final int feed_list_good_public_locate_text_size=0x7f09003a;
        public static final int feed_list_good_public_name_text_size=0x7f090038;
        public static final int feed_list_good_public_price_text_size=0x7f09003b;
        public static final int feed_list_good_public_sub_line_margin_top=0x7f090039;
        public static final int feed_list_good_public_tag_height=0x7f090036;
        public static final int feed_list_good_public_tag_text_size=0x7f090037;
        public static final int feed_list_good_public_tag_width=0x7f090035;
        public static final int feed_list_operation_drawable_padding=0x7f090045;
        public static final int feed_list_operation_height=0x7f090048;
        public static final int feed_list_operation_padding_bottom=0x7f090044;
        public static final int feed_list_operation_padding_top=0x7f090043;
        public static final int feed_list_operation_text_size=0x7f090046;
        public static final int feed_list_operation_width=0x7f090047;
        public static final int feed_list_padding_bottom=0x7f09002a;
        public static final int feed_list_padding_left=0x7f090027;
        public static final int feed_list_padding_right=0x7f090028;
        public static final int feed_list_padding_top=0x7f090029;
        public static final int feed_list_public_sub_text_size=0x7f090032;
        public static final int feed_list_want_public_button_height=0x7f090041;
        public static final int feed_list_want_public_button_margin_top=0x7f09003f;
        public static final int feed_list_want_public_button_text_size=0x7f090042;
        public static final int feed_list_want_public_button_width=0x7f090040;
        public static final int feed_list_want_public_padding_left=0x7f09003c;
        public static final int feed_list_want_public_padding_right=0x7f09003d;
        public static final int feed_list_want_public_text_size=0x7f09003e;
        public static final int feed_photo_list_margin=0x7f090026;
        public static final int good_thumb_divider=0x7f09004c;
        public static final int letter_size=0x7f09000a;
        public static final int mst_toast_padding_icon_left=0x7f090013;
        public static final int mst_toast_radius_offset=0x7f09000f;
        public static final int personal_title_height=0x7f090021;
        public static final int profile_item_padding_bottom=0x7f090024;
        public static final int profile_item_padding_top_large=0x7f090022;
        public static final int profile_item_padding_top_small=0x7f090023;
        public static final int public_leading_popup_height=0x7f090001;
        public static final int public_leading_popup_widht=0x7f090000;
        public static final int side_dimen=0x7f090008;
        public static final int single_dimen=0x7f090009;
        public static final int title_height=0x7f090007;
        public static final int tour_top_height=0x7f09000c;
        public static final int tour_top_width=0x7f09000b;
        public static final int user_thumb_size=0x7f090006;
    }
    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int album_arrow=0x7f020001;
        public static final int album_bottom_bg=0x7f020002;
        public static final int album_button_bg=0x7f020003;
        public static final int album_comment_icon=0x7f020004;
        public static final int album_item_bg=0x7f020005;
        public static final int album_price_bg=0x7f020006;
        public static final int album_public_icon=0x7f020007;
        public static final int album_view_detail_bg=0x7f020008;
        public static final int album_view_history_bg=0x7f020009;
        public static final int alpha_black_bg=0x7f02000a;
        public static final int audience_family_blue=0x7f02000b;
        public static final int avoscloud_feedback_actionbar_background=0x7f02000c;
        public static final int avoscloud_feedback_dev_reply_background=0x7f02000d;
        public static final int avoscloud_feedback_notification=0x7f02000e;
        public static final int avoscloud_feedback_thread_actionbar_back=0x7f02000f;
        public static final int avoscloud_feedback_user_reply_background=0x7f020010;
        public static final int background_card=0x7f020011;
        public static final int background_tab=0x7f020012;
        public static final int background_tabs=0x7f020013;
        public static final int bottom_arrow=0x7f020014;
        public static final int bottom_input_text_view_bg=0x7f020015;
        public static final int bottom_send_btn_bg=0x7f020016;
        public static final int btn_check=0x7f020017;
        public static final int btn_check_off=0x7f020018;
        public static final int btn_check_on=0x7f020019;
        public static final int camera_capture_button=0x7f02001a;
        public static final int camera_close_button=0x7f02001b;
        public static final int camera_flash_butto_enable=0x7f02001c;
        public static final int camera_flash_button_disenable=0x7f02001d;
        public static final int camera_gallery_button=0x7f02001e;
        public static final int camera_pannel_close_button=0x7f02001f;
        public static final int camera_preview_back_button=0x7f020020;
        public static final int camera_preview_ok=0x7f020021;
        public static final int camera_switch_button=0x7f020022;
        public static final int camera_tour_close_icon=0x7f020023;
        public static final int camera_tour_first_0=0x7f020024;
        public static final int camera_tour_first_1=0x7f020025;
        public static final int camera_tour_leading=0x7f020026;
        public static final int camera_tour_secod_0=0x7f020027;
        public static final int camera_tour_secod_1=0x7f020028;
        public static final int camera_tour_secod_2=0x7f020029;
        public static final int camera_tour_third_0=0x7f02002a;
        public static final int chat_icon_buy=0x7f02002b;
        public static final int chat_icon_buy_gray=0x7f02002c;
        public static final int chat_icon_buy_white=0x7f02002d;
        public static final int chat_icon_direct_buy_white=0x7f02002e;
        public static final int chat_icon_want=0x7f02002f;
        public static final int chat_icon_want_white=0x7f020030;
        public static final int chat_white_button_bg=0x7f020031;
        public static final int chooser_button_selector=0x7f020032;
        public static final int chooser_icon_header=0x7f020033;
        public static final int copy_popup_bg=0x7f020034;
        public static final int coupon_list_item_bg=0x7f020035;
        public static final int coupon_list_item_bg_disabled=0x7f020036;
        public static final int coupon_ver_line=0x7f020037;
        public static final int crouton_bg=0x7f020038;
        public static final int crouton_layout_bg=0x7f020039;
        public static final int crouton_success_icon=0x7f02003a;
        public static final int default_icon_add=0x7f02003b;
        public static final int default_icon_delete=0x7f02003c;
        public static final int default_icon_trade_finish=0x7f02003d;
        public static final int default_icon_user=0x7f02003e;
        public static final int feed_card_bg_gray=0x7f02003f;
        public static final int feed_card_bg_white=0x7f020040;
        public static final int feed_detail_comment_selector=0x7f020041;
        public static final int feed_detail_mail_icon=0x7f020042;
        public static final int feed_friend_hello_bg=0x7f020043;
        public static final int feed_good_label_bg=0x7f020044;
        public static final int feed_item_album_bg=0x7f020045;
        public static final int feed_list_help_find_btn_bg=0x7f020046;
        public static final int feed_list_operation_btn_bg=0x7f020047;
        public static final int feed_list_public_good_tag_btn_bg=0x7f020048;
        public static final int feed_list_public_want_btn_bg=0x7f020049;
        public static final int feed_list_public_want_tag_btn_bg=0x7f02004a;
        public static final int feed_notice_bg=0x7f02004b;
        public static final int feed_operation_button_bg=0x7f02004c;
        public static final int feed_operation_comment_icon_normal=0x7f02004d;
        public static final int feed_operation_diffuse_icon=0x7f02004e;
        public static final int feed_operation_diffuse_icon_checked=0x7f02004f;
        public static final int feed_operation_diffuse_icon_normal=0x7f020050;
        public static final int feed_operation_diffuse_large_icon=0x7f020051;
        public static final int feed_operation_diffuse_large_icon_checked=0x7f020052;
        public static final int feed_operation_diffuse_large_icon_normal=0x7f020053;
        public static final int feed_operation_like_icon=0x7f020054;
        public static final int feed_operation_like_icon_checked=0x7f020055;
        public static final int feed_operation_like_icon_normal=0x7f020056;
        public static final int feed_operation_like_icon_white=0x7f020057;
        public static final int feed_order_icon=0x7f020058;
        public static final int feed_refresh_icon=0x7f020059;
        public static final int feed_refresh_loading=0x7f02005a;
        public static final int feed_refresh_progress=0x7f02005b;
        public static final int feed_user_photo_more=0x7f02005c;
        public static final int good_detal_indicator_bg=0x7f02005d;
        public static final int good_detal_more_button_bg=0x7f02005e;
        public static final int good_image_local=0x7f02005f;
        public static final int good_thumb_grid_item_bottom=0x7f020060;
        public static final int good_want_default_icon=0x7f020061;
        public static final int gray_button_bg=0x7f020062;
        public static final int gray_circle_bg=0x7f020063;
        public static final int gray_list_item_selector=0x7f020064;
        public static final int ic_launcher=0x7f020065;
        public static final int ic_stat_notify_path=0x7f020066;
        public static final int icon_location=0x7f020067;
        public static final int icon_location_black=0x7f020068;
        public static final int icon_want_prifle=0x7f020069;
        public static final int im_bg_receive_default=0x7f02006a;
        public static final int im_bg_receive_trade=0x7f02006b;
        public static final int im_bg_send_default=0x7f02006c;
        public static final int im_bg_send_trade=0x7f02006d;
        public static final int im_buy_button=0x7f02006e;
        public static final int im_icon_good_content=0x7f02006f;
        public static final int im_icon_trade_content=0x7f020070;
        public static final int im_icon_trade_remind=0x7f020071;
        public static final int im_unread_red_bg=0x7f020072;
        public static final int image_upload_progress_bar=0x7f020073;
        public static final int kuaidi_com_icon_debangwuliu=0x7f020074;
        public static final int kuaidi_com_icon_ems=0x7f020075;
        public static final int kuaidi_com_icon_huitongkuaidi=0x7f020076;
        public static final int kuaidi_com_icon_quanfengkuaidi=0x7f020077;
        public static final int kuaidi_com_icon_shentong=0x7f020078;
        public static final int kuaidi_com_icon_shunfeng=0x7f020079;
        public static final int kuaidi_com_icon_tiantian=0x7f02007a;
        public static final int kuaidi_com_icon_yuantong=0x7f02007b;
        public static final int kuaidi_com_icon_yunda=0x7f02007c;
        public static final int kuaidi_com_icon_zhaijisong=0x7f02007d;
        public static final int kuaidi_com_icon_zhongtong=0x7f02007e;
        public static final int label_button=0x7f02007f;
        public static final int launch=0x7f020080;
        public static final int letter_bg=0x7f020081;
        public static final int list_load_empty=0x7f020082;
        public static final int list_load_error=0x7f020083;
        public static final int loading_progress=0x7f020084;
        public static final int login_blank_bg=0x7f020085;
        public static final int login_camera_button=0x7f020086;
        public static final int login_camera_button_bg=0x7f020087;
        public static final int login_edit_cancel=0x7f020088;
        public static final int login_left_blank_bg=0x7f020089;
        public static final int login_left_gray_bg=0x7f02008a;
        public static final int login_right_blank_bg=0x7f02008b;
        public static final int login_right_gray_bg=0x7f02008c;
        public static final int login_send_code_button_bg=0x7f02008d;
        public static final int login_submit_button_bg=0x7f02008e;
        public static final int lookup_amatorka=0x7f02008f;
        public static final int new_dot=0x7f020090;
        public static final int normal_list_item_selector=0x7f020091;
        public static final int normal_white_button_bg=0x7f020092;
        public static final int nux_card_bg=0x7f020093;
        public static final int operation_bg=0x7f020094;
        public static final int order_address_default_icon=0x7f020095;
        public static final int order_buyer_arrow=0x7f020096;
        public static final int order_buyer_icon=0x7f020097;
        public static final int order_gray_button_bg=0x7f020098;
        public static final int order_owner_im_icon=0x7f020099;
        public static final int order_owner_tel_icon=0x7f02009a;
        public static final int order_red_button_bg=0x7f02009b;
        public static final int order_status_bg=0x7f02009c;
        public static final int order_status_layout_bg=0x7f02009d;
        public static final int order_status_selected_bg=0x7f02009e;
        public static final int out_result_icon=0x7f02009f;
        public static final int pay_choose_bg=0x7f0200a0;
        public static final int personal_feed_tab_divider=0x7f0200a1;
        public static final int photo_circle_inner_bg=0x7f0200a2;
        public static final int photo_circle_outer_bg=0x7f0200a3;
        public static final int popover_icon_talk=0x7f0200a4;
        public static final int popover_talk_bubble=0x7f0200a5;
        public static final int public_success_icon=0x7f0200a6;
        public static final int public_tag_brand_icon=0x7f0200a7;
        public static final int public_tag_icon_default=0x7f0200a8;
        public static final int public_tag_icon_fushi=0x7f0200a9;
        public static final int public_tag_icon_gongyicangpin=0x7f0200aa;
        public static final int public_tag_icon_jiaju=0x7f0200ab;
        public static final int public_tag_icon_jiayongdianqi=0x7f0200ac;
        public static final int public_tag_icon_kaquan=0x7f0200ad;
        public static final int public_tag_icon_meironghufu=0x7f0200ae;
        public static final int public_tag_icon_meishi=0x7f0200af;
        public static final int public_tag_icon_more=0x7f0200b0;
        public static final int public_tag_icon_muyingwanju=0x7f0200b1;
        public static final int public_tag_icon_qita=0x7f0200b2;
        public static final int public_tag_icon_sheyingshuma=0x7f0200b3;
        public static final int public_tag_icon_shouji=0x7f0200b4;
        public static final int public_tag_icon_shuji=0x7f0200b5;
        public static final int public_tag_icon_xiangbaopeishi=0x7f0200b6;
        public static final int public_tag_new_icon=0x7f0200b7;
        public static final int public_tag_price_icon=0x7f0200b8;
        public static final int public_type_good=0x7f0200b9;
        public static final int public_type_want=0x7f0200ba;
        public static final int red_button=0x7f0200bb;
        public static final int red_button_normal=0x7f0200bc;
        public static final int red_button_pressed=0x7f0200bd;
        public static final int right_arrow=0x7f0200be;
        public static final int self_icon_about=0x7f0200bf;
        public static final int self_icon_account=0x7f0200c0;
        public static final int self_icon_buy=0x7f0200c1;
        public static final int self_icon_feedback=0x7f0200c2;
        public static final int self_icon_good=0x7f0200c3;
        public static final int self_icon_like=0x7f0200c4;
        public static final int self_icon_sell=0x7f0200c5;
        public static final int self_icon_update=0x7f0200c6;
        public static final int self_icon_want=0x7f0200c7;
        public static final int share_btn_weixin_normal=0x7f0200c8;
        public static final int share_btn_weixin_pressed=0x7f0200c9;
        public static final int share_btn_weixin_selector=0x7f0200ca;
        public static final int share_btn_weixincircle_normal=0x7f0200cb;
        public static final int share_btn_weixincircle_pressed=0x7f0200cc;
        public static final int share_btn_weixincircle_selector=0x7f0200cd;
        public static final int share_top_btn_selector=0x7f0200ce;
        public static final int splash_header=0x7f0200cf;
        public static final int splash_screen=0x7f0200d0;
        public static final int sync_contact_bg=0x7f0200d1;
        public static final int sync_contacts_button_bg=0x7f0200d2;
        public static final int tab_badge=0x7f0200d3;
        public static final int tab_chooser_bg=0x7f0200d4;
        public static final int tab_chooser_button=0x7f0200d5;
        public static final int tab_chooser_item_good_icon=0x7f0200d6;
        public static final int tab_chooser_item_want_icon=0x7f0200d7;
        public static final int tab_discovery_checked=0x7f0200d8;
        public static final int tab_discovery_normal=0x7f0200d9;
        public static final int tab_feed_checked=0x7f0200da;
        public static final int tab_feed_normal=0x7f0200db;
        public static final int tab_icon_discovery=0x7f0200dc;
        public static final int tab_icon_feed=0x7f0200dd;
        public static final int tab_icon_message=0x7f0200de;
        public static final int tab_icon_self=0x7f0200df;
        public static final int tab_message_normal=0x7f0200e0;
        public static final int tab_message_pressed=0x7f0200e1;
        public static final int tab_public_leading_bg=0x7f0200e2;
        public static final int tab_public_leading_bg_top=0x7f0200e3;
        public static final int tab_self_normal=0x7f0200e4;
        public static final int tab_self_pressed=0x7f0200e5;
        public static final int tabs_pattern=0x7f0200e6;
        public static final int text_entry=0x7f0200e7;
        public static final int title_icon_feed=0x7f0200e8;
        public static final int title_icon_friend=0x7f0200e9;
        public static final int title_icon_im=0x7f0200ea;
        public static final int title_icon_left_back=0x7f0200eb;
        public static final int title_icon_share_disable=0x7f0200ec;
        public static final int title_icon_share_normal=0x7f0200ed;
        public static final int title_left_button_bg=0x7f0200ee;
        public static final int toast_failed=0x7f0200ef;
        public static final int toast_success=0x7f0200f0;
        public static final int tour_bg=0x7f0200f1;
        public static final int tour_bottom_button=0x7f0200f2;
        public static final int tour_bottom_page_1=0x7f0200f3;
        public static final int tour_bottom_page_2=0x7f0200f4;
        public static final int tour_bottom_page_3=0x7f0200f5;
        public static final int tour_bottom_page_4=0x7f0200f6;
        public static final int tour_button_join=0x7f0200f7;
        public static final int tour_center_image=0x7f0200f8;
        public static final int tour_middle_page_1=0x7f0200f9;
        public static final int tour_middle_page_2=0x7f0200fa;
        public static final int tour_middle_page_3=0x7f0200fb;
        public static final int tour_middle_page_4=0x7f0200fc;
        public static final int tour_top_page_1=0x7f0200fd;
        public static final int tour_top_page_2=0x7f0200fe;
        public static final int tour_top_page_3=0x7f0200ff;
        public static final int tour_top_page_4=0x7f020100;
        public static final int trade_context_bg=0x7f020101;
        public static final int trade_price_sub_bg=0x7f020102;
        public static final int trade_result_icon_accept=0x7f020103;
        public static final int trade_result_icon_refused=0x7f020104;
        public static final int trans_list_item_selector=0x7f020105;
        public static final int transparent=0x7f020106;
        public static final int user_camera_button=0x7f020107;
        public static final int user_list_selector=0x7f020108;
        public static final int wallpaper=0x7f020109;
        public static final int want_offer_btn_bg=0x7f02010a;
        public static final int white_glow_on_press=0x7f02010b;
        public static final int white_list_item=0x7f02010c;
        public static final int xd_flash_footer_yyb=0x7f02010d;
        public static final int xd_icon_prestige=0x7f02010e;
        public static final int xd_icon_prestige_red=0x7f02010f;
        public static final int xd_icon_wealth=0x7f020110;
        public static final int xd_icon_wealth_red=0x7f020111;
    }
    public static final class id {
        public static final int a_item=0x7f0a01ba;
        public static final int about_icon=0x7f0a000b;
        public static final int about_name=0x7f0a000c;
        public static final int about_view=0x7f0a0191;
        public static final int account_balance=0x7f0a0031;
        public static final int account_name=0x7f0a002f;
        public static final int account_text=0x7f0a017d;
        public static final int account_value=0x7f0a0030;
        public static final int actor_text=0x7f0a0108;
        public static final int actor_user=0x7f0a00c7;
        public static final int add_comment_layout=0x7f0a00a5;
        public static final int address_arrow=0x7f0a0182;
        public static final int address_content_layout=0x7f0a0111;
        public static final int address_detail=0x7f0a0128;
        public static final int address_empty_text=0x7f0a0110;
        public static final int address_layout=0x7f0a010f;
        public static final int address_mobile=0x7f0a0126;
        public static final int address_name=0x7f0a0125;
        public static final int address_text=0x7f0a0183;
        public static final int address_zipcode=0x7f0a0127;
        public static final int adress_arrow=0x7f0a013b;
        public static final int album_history_btn=0x7f0a00d3;
        public static final int album_info=0x7f0a00d1;
        public static final int album_name=0x7f0a00d0;
        public static final int album_thumb=0x7f0a00cd;
        public static final int album_top_bg=0x7f0a00ce;
        public static final int album_top_text=0x7f0a00cf;
        public static final int album_view_btn=0x7f0a00d2;
        public static final int all=0x7f0a0003;
        public static final int arrow_icon=0x7f0a002a;
        public static final int avoscloud_feedback_actionbar_back=0x7f0a003c;
        public static final int avoscloud_feedback_actionbar_title=0x7f0a003d;
        public static final int avoscloud_feedback_add_image=0x7f0a0034;
        public static final int avoscloud_feedback_contact=0x7f0a0037;
        public static final int avoscloud_feedback_content=0x7f0a0039;
        public static final int avoscloud_feedback_functional_wrap=0x7f0a0033;
        public static final int avoscloud_feedback_image=0x7f0a003a;
        public static final int avoscloud_feedback_input=0x7f0a0036;
        public static final int avoscloud_feedback_input_wrapper=0x7f0a0032;
        public static final int avoscloud_feedback_send=0x7f0a0035;
        public static final int avoscloud_feedback_thread_list=0x7f0a0038;
        public static final int avoscloud_feedback_timestamp=0x7f0a003b;
        public static final int b1_item=0x7f0a01bb;
        public static final int b2_item=0x7f0a01bc;
        public static final int b3_item=0x7f0a01bd;
        public static final int banner_image=0x7f0a00d4;
        public static final int basic_white_button_bar=0x7f0a004e;
        public static final int basic_white_card_button_divider=0x7f0a0050;
        public static final int basic_white_card_button_left=0x7f0a004f;
        public static final int basic_white_card_button_right=0x7f0a0051;
        public static final int basic_white_progress_bar=0x7f0a0053;
        public static final int basic_white_progress_card=0x7f0a0052;
        public static final int basic_white_upper_card=0x7f0a004b;
        public static final int basic_white_upper_card_divider=0x7f0a004d;
        public static final int both=0x7f0a0006;
        public static final int bottom_divider=0x7f0a00a1;
        public static final int bottom_image=0x7f0a01ae;
        public static final int bottom_input_layout=0x7f0a003f;
        public static final int bottom_layout=0x7f0a0122;
        public static final int bottom_left_button=0x7f0a009f;
        public static final int bottom_left_image=0x7f0a01af;
        public static final int bottom_main_layout=0x7f0a009d;
        public static final int bottom_now_price=0x7f0a009e;
        public static final int bottom_operation_layout=0x7f0a00c2;
        public static final int bottom_right_button=0x7f0a00a0;
        public static final int bottom_right_image=0x7f0a01b0;
        public static final int brand_label=0x7f0a00f7;
        public static final int brand_view=0x7f0a016e;
        public static final int button_layout=0x7f0a0048;
        public static final int buyer_address=0x7f0a0018;
        public static final int buyer_icon=0x7f0a0112;
        public static final int buyer_mobile=0x7f0a0016;
        public static final int buyer_name=0x7f0a0015;
        public static final int buyer_text=0x7f0a0113;
        public static final int camera_capture_button=0x7f0a005e;
        public static final int camera_close=0x7f0a0055;
        public static final int camera_finish=0x7f0a0060;
        public static final int camera_flash=0x7f0a0057;
        public static final int camera_galley_button=0x7f0a005f;
        public static final int camera_preview=0x7f0a0059;
        public static final int camera_preview_layout=0x7f0a0058;
        public static final int camera_switch=0x7f0a0056;
        public static final int camera_top_operation_layout=0x7f0a0054;
        public static final int cate_icon=0x7f0a00f2;
        public static final int cate_name=0x7f0a00ec;
        public static final int cate_title=0x7f0a00f3;
        public static final int chat_content_layout=0x7f0a0086;
        public static final int chat_layout=0x7f0a007d;
        public static final int chat_text=0x7f0a007a;
        public static final int check=0x7f0a0159;
        public static final int check_code=0x7f0a0107;
        public static final int choose_layout=0x7f0a0153;
        public static final int chooser_add_icon=0x7f0a0065;
        public static final int chooser_plus_button=0x7f0a0064;
        public static final int city_name=0x7f0a00dd;
        public static final int close_button=0x7f0a01b3;
        public static final int colored_button_bar=0x7f0a008e;
        public static final int colored_card_button_divider=0x7f0a0090;
        public static final int colored_card_button_left=0x7f0a008f;
        public static final int colored_card_button_right=0x7f0a0091;
        public static final int colored_upper_card=0x7f0a008c;
        public static final int colored_upper_card_divider=0x7f0a008d;
        public static final int colored_upper_card_icon=0x7f0a008b;
        public static final int comment_all_layout=0x7f0a00d5;
        public static final int comment_button=0x7f0a0049;
        public static final int comment_content=0x7f0a00c1;
        public static final int comment_layout=0x7f0a00c3;
        public static final int comment_more_text=0x7f0a00d7;
        public static final int comment_name=0x7f0a00c4;
        public static final int comment_oper=0x7f0a00c5;
        public static final int comment_reply_user=0x7f0a00c6;
        public static final int comment_text=0x7f0a00d6;
        public static final int comment_text_view=0x7f0a00a6;
        public static final int comment_time=0x7f0a00c0;
        public static final int comment_user_name=0x7f0a00bf;
        public static final int comment_user_thumbnail=0x7f0a00be;
        public static final int company_arrow=0x7f0a0163;
        public static final int company_layout=0x7f0a00fb;
        public static final int contact_sync_btn=0x7f0a00ee;
        public static final int content_layout=0x7f0a0024;
        public static final int content_num=0x7f0a0105;
        public static final int coupon_arrow=0x7f0a017f;
        public static final int coupon_end=0x7f0a0099;
        public static final int coupon_layout=0x7f0a0151;
        public static final int coupon_num_text=0x7f0a0180;
        public static final int coupon_price=0x7f0a0097;
        public static final int coupon_title=0x7f0a0098;
        public static final int create_time_layout=0x7f0a0142;
        public static final int create_time_text=0x7f0a0143;
        public static final int cropView=0x7f0a009b;
        public static final int crouton_layout=0x7f0a0042;
        public static final int crouton_text=0x7f0a0043;
        public static final int default_icon=0x7f0a0017;
        public static final int deleted_text=0x7f0a00d8;
        public static final int desc_text=0x7f0a0021;
        public static final int desc_url=0x7f0a0029;
        public static final int divider_0=0x7f0a0114;
        public static final int divider_1=0x7f0a011b;
        public static final int divider_2=0x7f0a011f;
        public static final int divider_3=0x7f0a013f;
        public static final int divider_4=0x7f0a0144;
        public static final int divider_view=0x7f0a00d9;
        public static final int download_paperboy_icon=0x7f0a009c;
        public static final int edit_cancel=0x7f0a00fe;
        public static final int email_button=0x7f0a000f;
        public static final int empty_icon=0x7f0a0045;
        public static final int empty_layout=0x7f0a0044;
        public static final int empty_text=0x7f0a0047;
        public static final int exceptLast=0x7f0a0004;
        public static final int express_add_layout=0x7f0a0149;
        public static final int express_add_name=0x7f0a014a;
        public static final int express_company=0x7f0a013d;
        public static final int express_layout=0x7f0a013c;
        public static final int express_num=0x7f0a013e;
        public static final int express_selected_name=0x7f0a0148;
        public static final int feed_back_button=0x7f0a000e;
        public static final int feed_good=0x7f0a00b4;
        public static final int feed_good_container=0x7f0a00b5;
        public static final int feed_order_layout=0x7f0a00a7;
        public static final int feed_order_num=0x7f0a00a9;
        public static final int feed_time=0x7f0a00cc;
        public static final int feed_want=0x7f0a00b6;
        public static final int feed_want_container=0x7f0a00b7;
        public static final int finish_status_text=0x7f0a0135;
        public static final int first_divider=0x7f0a0025;
        public static final int foot_text=0x7f0a00ea;
        public static final int frag_container=0x7f0a00eb;
        public static final int friend_desc=0x7f0a0197;
        public static final int friend_hello=0x7f0a00da;
        public static final int friend_num=0x7f0a0196;
        public static final int friend_thumbnail=0x7f0a010d;
        public static final int gallery_item_icon=0x7f0a01b4;
        public static final int gallery_item_thumb=0x7f0a00f6;
        public static final int good_buy_price=0x7f0a0123;
        public static final int good_container=0x7f0a0088;
        public static final int good_desc=0x7f0a011d;
        public static final int good_desc_layout=0x7f0a00ad;
        public static final int good_detail_layout=0x7f0a00aa;
        public static final int good_icon=0x7f0a011c;
        public static final int good_info_layout=0x7f0a007e;
        public static final int good_label_name=0x7f0a00ae;
        public static final int good_label_new=0x7f0a00af;
        public static final int good_label_price=0x7f0a00b0;
        public static final int good_layout=0x7f0a006c;
        public static final int good_name=0x7f0a0067;
        public static final int good_new=0x7f0a011e;
        public static final int good_price=0x7f0a0068;
        public static final int good_stub=0x7f0a0087;
        public static final int good_summary=0x7f0a00de;
        public static final int good_summary_text=0x7f0a00b9;
        public static final int good_tag=0x7f0a0169;
        public static final int good_thumb=0x7f0a010c;
        public static final int good_thumb_frame=0x7f0a0066;
        public static final int good_thumb_view=0x7f0a001d;
        public static final int good_thumbnail=0x7f0a016a;
        public static final int good_title=0x7f0a007f;
        public static final int good_trade_finish=0x7f0a00ab;
        public static final int good_type=0x7f0a00ca;
        public static final int good_user=0x7f0a00c9;
        public static final int gridview=0x7f0a00f4;
        public static final int header_layout=0x7f0a01b5;
        public static final int header_photo_layout=0x7f0a015f;
        public static final int headline=0x7f0a017c;
        public static final int help_layout=0x7f0a0145;
        public static final int help_text=0x7f0a0146;
        public static final int horizontal=0x7f0a0001;
        public static final int icon=0x7f0a019a;
        public static final int icon_left=0x7f0a0174;
        public static final int icon_right=0x7f0a0175;
        public static final int im_icon=0x7f0a011a;
        public static final int image_thumbnail=0x7f0a00f8;
        public static final int image_view=0x7f0a015b;
        public static final int input_layout=0x7f0a01a5;
        public static final int input_txt=0x7f0a0040;
        public static final int integer_input_text=0x7f0a01a7;
        public static final int invisible=0x7f0a0009;
        public static final int invite_friend_btn=0x7f0a00ef;
        public static final int item_icon=0x7f0a0089;
        public static final int item_text=0x7f0a008a;
        public static final int join_button=0x7f0a01b1;
        public static final int joined_info=0x7f0a00f1;
        public static final int jump_qq_view=0x7f0a018f;
        public static final int label=0x7f0a019b;
        public static final int last_content=0x7f0a0104;
        public static final int last_time=0x7f0a0102;
        public static final int left_button=0x7f0a0074;
        public static final int letter_index=0x7f0a0095;
        public static final int like_num_text=0x7f0a001e;
        public static final int list=0x7f0a0084;
        public static final int list_row=0x7f0a0101;
        public static final int list_view=0x7f0a001b;
        public static final int load_comment_layout=0x7f0a00a2;
        public static final int load_view=0x7f0a01b8;
        public static final int loading_bar=0x7f0a0046;
        public static final int loading_progress=0x7f0a00a3;
        public static final int loading_progress_bar=0x7f0a0198;
        public static final int loading_text=0x7f0a001a;
        public static final int loading_text_view=0x7f0a00a4;
        public static final int local_layout=0x7f0a0013;
        public static final int location_text=0x7f0a0184;
        public static final int login_btn=0x7f0a0100;
        public static final int login_code=0x7f0a00ff;
        public static final int login_company=0x7f0a00fc;
        public static final int login_username=0x7f0a00fa;
        public static final int logout_button=0x7f0a0192;
        public static final int main_bottom_input_layout=0x7f0a01a2;
        public static final int main_radio=0x7f0a019c;
        public static final int main_view=0x7f0a0096;
        public static final int message_divider=0x7f0a0071;
        public static final int middle_image=0x7f0a01ad;
        public static final int mobile_info_text=0x7f0a0106;
        public static final int name_text=0x7f0a0020;
        public static final int new_view=0x7f0a016f;
        public static final int next_button=0x7f0a002e;
        public static final int no_user_image_view=0x7f0a0179;
        public static final int none=0x7f0a0005;
        public static final int num_text=0x7f0a00ed;
        public static final int nux_basic_container=0x7f0a010e;
        public static final int nux_card_message=0x7f0a004c;
        public static final int oper_comment_icon=0x7f0a00e0;
        public static final int oper_comment_layout=0x7f0a00df;
        public static final int oper_comment_num=0x7f0a00e1;
        public static final int oper_diffuse_icon=0x7f0a00e3;
        public static final int oper_diffuse_large_icon=0x7f0a00b8;
        public static final int oper_diffuse_layout=0x7f0a00e2;
        public static final int oper_diffuse_num=0x7f0a00e4;
        public static final int oper_icon=0x7f0a010a;
        public static final int oper_like_icon=0x7f0a00e6;
        public static final int oper_like_layout=0x7f0a00e5;
        public static final int oper_like_num=0x7f0a00e7;
        public static final int oper_text=0x7f0a0109;
        public static final int oper_time=0x7f0a010b;
        public static final int operation_buy=0x7f0a0083;
        public static final int operation_icon=0x7f0a0081;
        public static final int operation_layout=0x7f0a0080;
        public static final int operation_text=0x7f0a0082;
        public static final int order_cancel_layout=0x7f0a0138;
        public static final int order_cancel_reason=0x7f0a0139;
        public static final int order_desc=0x7f0a0136;
        public static final int order_divider=0x7f0a00a8;
        public static final int order_limit=0x7f0a0137;
        public static final int order_no_layout=0x7f0a0140;
        public static final int order_no_text=0x7f0a0141;
        public static final int order_result=0x7f0a014b;
        public static final int order_status=0x7f0a0185;
        public static final int order_status_layout=0x7f0a0131;
        public static final int order_sure_button=0x7f0a0124;
        public static final int origin_price=0x7f0a0150;
        public static final int owner_icon=0x7f0a0116;
        public static final int owner_layout=0x7f0a0115;
        public static final int owner_location=0x7f0a0118;
        public static final int owner_name=0x7f0a0117;
        public static final int page_indicator=0x7f0a00ac;
        public static final int pager=0x7f0a0019;
        public static final int path_icon=0x7f0a017b;
        public static final int pay=0x7f0a0158;
        public static final int pay_btn=0x7f0a0079;
        public static final int pay_price=0x7f0a014f;
        public static final int pay_status_text=0x7f0a0132;
        public static final int pay_title=0x7f0a014e;
        public static final int pay_weixin=0x7f0a0155;
        public static final int pay_zhifubao=0x7f0a0154;
        public static final int pic_desc=0x7f0a005c;
        public static final int pic_pannel_layout=0x7f0a005d;
        public static final int pic_pos_text=0x7f0a0014;
        public static final int popover_container=0x7f0a015e;
        public static final int popover_frame=0x7f0a015c;
        public static final int popover_shadow=0x7f0a015d;
        public static final int prestige_info=0x7f0a0093;
        public static final int preview_back=0x7f0a0062;
        public static final int preview_image=0x7f0a005b;
        public static final int preview_image_layout=0x7f0a005a;
        public static final int preview_layout=0x7f0a009a;
        public static final int preview_ok=0x7f0a0061;
        public static final int price_input_txt=0x7f0a0085;
        public static final int price_layout=0x7f0a006d;
        public static final int price_sub_text=0x7f0a0077;
        public static final int price_text=0x7f0a0022;
        public static final int price_view=0x7f0a0170;
        public static final int product_price=0x7f0a0157;
        public static final int product_subject=0x7f0a0156;
        public static final int profile_company=0x7f0a0162;
        public static final int profile_phone=0x7f0a0165;
        public static final int profile_phone_layout=0x7f0a0164;
        public static final int profile_share_friend_layout=0x7f0a0161;
        public static final int profile_view=0x7f0a00f0;
        public static final int progressbar=0x7f0a016d;
        public static final int public_button=0x7f0a004a;
        public static final int public_good_thumbnail=0x7f0a00dc;
        public static final int public_result_sub_text=0x7f0a0172;
        public static final int public_result_text=0x7f0a0171;
        public static final int public_type=0x7f0a0186;
        public static final int public_want_thumbnail=0x7f0a00e8;
        public static final int pullDownFromTop=0x7f0a0007;
        public static final int pullUpFromBottom=0x7f0a0008;
        public static final int pull_refresh_list=0x7f0a003e;
        public static final int pull_to_refresh_image=0x7f0a0178;
        public static final int pull_to_refresh_progress=0x7f0a0177;
        public static final int reason_0=0x7f0a012b;
        public static final int reason_0_text=0x7f0a012c;
        public static final int reason_1=0x7f0a012d;
        public static final int reason_1_text=0x7f0a012e;
        public static final int reason_2=0x7f0a012f;
        public static final int reason_2_text=0x7f0a0130;
        public static final int receive_status_text=0x7f0a0134;
        public static final int rect_frame_layout=0x7f0a00db;
        public static final int relation_with_owner=0x7f0a00cb;
        public static final int remind_layout=0x7f0a007b;
        public static final int remind_text=0x7f0a007c;
        public static final int resend_code_button=0x7f0a00fd;
        public static final int result_icon=0x7f0a0078;
        public static final int result_layout=0x7f0a0195;
        public static final int right_arrow=0x7f0a0152;
        public static final int right_button=0x7f0a0075;
        public static final int rl_composer=0x7f0a019f;
        public static final int root_layout=0x7f0a01a9;
        public static final int save_button=0x7f0a0129;
        public static final int second_divider=0x7f0a0026;
        public static final int select_layout=0x7f0a0147;
        public static final int self_account_layout=0x7f0a018e;
        public static final int self_address_layout=0x7f0a0181;
        public static final int self_coupon_layout=0x7f0a017e;
        public static final int self_like_layout=0x7f0a018b;
        public static final int self_order_layout=0x7f0a018c;
        public static final int self_public_layout=0x7f0a0189;
        public static final int self_sold_layout=0x7f0a018d;
        public static final int self_want_layout=0x7f0a018a;
        public static final int send_btn=0x7f0a0041;
        public static final int send_result=0x7f0a0076;
        public static final int send_status_text=0x7f0a0133;
        public static final int send_submit=0x7f0a016c;
        public static final int share_paperboy_bubble=0x7f0a0173;
        public static final int share_title=0x7f0a0011;
        public static final int simple_colored_card_message=0x7f0a0194;
        public static final int simple_colored_card_title=0x7f0a0193;
        public static final int simple_notifications=0x7f0a0000;
        public static final int status_divider=0x7f0a013a;
        public static final int string_input_text=0x7f0a01a6;
        public static final int sub_layout=0x7f0a0092;
        public static final int sub_text=0x7f0a0069;
        public static final int sub_title_text=0x7f0a0028;
        public static final int submit_button=0x7f0a0199;
        public static final int summit_layout=0x7f0a01b6;
        public static final int sure_submit=0x7f0a014d;
        public static final int tab_fador=0x7f0a019e;
        public static final int tab_home=0x7f0a019d;
        public static final int tab_message=0x7f0a01a0;
        public static final int tab_person=0x7f0a01a1;
        public static final int tel_icon=0x7f0a0119;
        public static final int text_view=0x7f0a015a;
        public static final int thumb_bg_view=0x7f0a0023;
        public static final int thumb_frame=0x7f0a0160;
        public static final int thumb_layout=0x7f0a00f5;
        public static final int time=0x7f0a017a;
        public static final int time_text=0x7f0a006a;
        public static final int timestamp_day=0x7f0a0167;
        public static final int timestamp_layout=0x7f0a0166;
        public static final int timestamp_month=0x7f0a0168;
        public static final int title_layout=0x7f0a002b;
        public static final int title_left_button=0x7f0a0188;
        public static final int title_left_layout=0x7f0a01a3;
        public static final int title_right_button=0x7f0a01a4;
        public static final int title_right_layout=0x7f0a0187;
        public static final int title_right_text=0x7f0a01a8;
        public static final int title_text=0x7f0a0027;
        public static final int toast_icon=0x7f0a01aa;
        public static final int toast_msg=0x7f0a01ab;
        public static final int top_divider=0x7f0a012a;
        public static final int top_image=0x7f0a01ac;
        public static final int tour_close_icon=0x7f0a0063;
        public static final int trade_context=0x7f0a006b;
        public static final int trade_info_layout=0x7f0a006e;
        public static final int trade_message=0x7f0a006f;
        public static final int trade_operation=0x7f0a0073;
        public static final int trade_price=0x7f0a0070;
        public static final int trade_result=0x7f0a0072;
        public static final int type_thumb=0x7f0a0103;
        public static final int update_view=0x7f0a0190;
        public static final int user_account=0x7f0a002d;
        public static final int user_info_layout=0x7f0a00b1;
        public static final int user_list=0x7f0a00bb;
        public static final int user_list_layout=0x7f0a00ba;
        public static final int user_more_button=0x7f0a00bc;
        public static final int user_name=0x7f0a002c;
        public static final int user_photo=0x7f0a00f9;
        public static final int user_relation=0x7f0a00b2;
        public static final int user_subinfo=0x7f0a00b3;
        public static final int user_text=0x7f0a016b;
        public static final int user_thumb=0x7f0a01b2;
        public static final int user_thumbnail=0x7f0a001f;
        public static final int value_text=0x7f0a01b7;
        public static final int verb_label=0x7f0a00c8;
        public static final int version_text=0x7f0a000d;
        public static final int vertical=0x7f0a0002;
        public static final int view_pager=0x7f0a0012;
        public static final int visible=0x7f0a000a;
        public static final int want_desc=0x7f0a0176;
        public static final int want_layout=0x7f0a001c;
        public static final int want_offer_btn=0x7f0a00e9;
        public static final int want_text=0x7f0a00bd;
        public static final int wealth_info=0x7f0a0094;
        public static final int web_view=0x7f0a01b9;
        public static final int weibo_button=0x7f0a0010;
        public static final int word_text=0x7f0a014c;
        public static final int words_layout=0x7f0a0120;
        public static final int words_to_owner_text=0x7f0a0121;
    }
    public static final class integer {
        public static final int line_photo_num=0x7f0b0000;
        public static final int line_photo_profile_num=0x7f0b0001;
    }
    public static final class layout {
        public static final int about_screen=0x7f030000;
        public static final int activity_view_pager=0x7f030001;
        public static final int address_list_item_view=0x7f030002;
        public static final int album_activity_screen=0x7f030003;
        public static final int album_content_fragment_screen=0x7f030004;
        public static final int album_list_item_view=0x7f030005;
        public static final int album_main_fragment_screen=0x7f030006;
        public static final int ali_account_set_screen=0x7f030007;
        public static final int ali_account_sure_screen=0x7f030008;
        public static final int avoscloud_feedback_activity_conversation=0x7f030009;
        public static final int avoscloud_feedback_dev_reply=0x7f03000a;
        public static final int avoscloud_feedback_thread_actionbar=0x7f03000b;
        public static final int avoscloud_feedback_user_reply=0x7f03000c;
        public static final int base_comment_list_screen=0x7f03000d;
        public static final int base_discovery_list_screen=0x7f03000e;
        public static final int base_feed_list_screen=0x7f03000f;
        public static final int base_list_empty_layout=0x7f030010;
        public static final int base_list_screen=0x7f030011;
        public static final int base_list_screen_more=0x7f030012;
        public static final int base_list_screen_without_divider=0x7f030013;
        public static final int base_pull_list_screen=0x7f030014;
        public static final int base_pull_list_screen_no_title=0x7f030015;
        public static final int base_pull_list_screen_with_divider=0x7f030016;
        public static final int basic_white_card=0x7f030017;
        public static final int bottom_input_layout=0x7f030018;
        public static final int camera_pannel_item=0x7f030019;
        public static final int camera_screen_new=0x7f03001a;
        public static final int camera_tour_screen=0x7f03001b;
        public static final int center_chooser_layout=0x7f03001c;
        public static final int chat_list_good_info=0x7f03001d;
        public static final int chat_list_item_context=0x7f03001e;
        public static final int chat_list_item_receive_good=0x7f03001f;
        public static final int chat_list_item_receive_price=0x7f030020;
        public static final int chat_list_item_receive_result=0x7f030021;
        public static final int chat_list_item_receive_text=0x7f030022;
        public static final int chat_list_item_remind=0x7f030023;
        public static final int chat_list_item_send_good=0x7f030024;
        public static final int chat_list_item_send_price=0x7f030025;
        public static final int chat_list_item_send_text=0x7f030026;
        public static final int chat_list_receive_item=0x7f030027;
        public static final int chat_list_screen=0x7f030028;
        public static final int chat_list_send_good_info=0x7f030029;
        public static final int chat_list_send_item=0x7f03002a;
        public static final int chat_list_trade_info=0x7f03002b;
        public static final int chat_list_trade_result_item=0x7f03002c;
        public static final int chooser_header_layout=0x7f03002d;
        public static final int chooser_item_layout=0x7f03002e;
        public static final int chooser_sub_item_layout=0x7f03002f;
        public static final int colored_card=0x7f030030;
        public static final int common_user_list_item=0x7f030031;
        public static final int contact_list_screen=0x7f030032;
        public static final int coupon_list_item_view=0x7f030033;
        public static final int crop_image_activity=0x7f030034;
        public static final int discovery_list_header_layout=0x7f030035;
        public static final int download_paperboy_icon=0x7f030036;
        public static final int express_list_item_view=0x7f030037;
        public static final int feed_detail_bottom_operation_layout=0x7f030038;
        public static final int feed_detail_footer_layout=0x7f030039;
        public static final int feed_detail_header_good=0x7f03003a;
        public static final int feed_detail_header_layout=0x7f03003b;
        public static final int feed_detail_header_want=0x7f03003c;
        public static final int feed_detail_item_comment=0x7f03003d;
        public static final int feed_detail_screen=0x7f03003e;
        public static final int feed_list_comment_item=0x7f03003f;
        public static final int feed_list_item_actor_layout=0x7f030040;
        public static final int feed_list_item_album_view=0x7f030041;
        public static final int feed_list_item_banner_view=0x7f030042;
        public static final int feed_list_item_common_layout=0x7f030043;
        public static final int feed_list_item_deleted=0x7f030044;
        public static final int feed_list_item_friend_view=0x7f030045;
        public static final int feed_list_item_good_view=0x7f030046;
        public static final int feed_list_item_operation_layout=0x7f030047;
        public static final int feed_list_item_want_view=0x7f030048;
        public static final int footer_layout_normal=0x7f030049;
        public static final int frag_container=0x7f03004a;
        public static final int friend_circle_list_item=0x7f03004b;
        public static final int friend_circle_list_screen=0x7f03004c;
        public static final int friend_list_item=0x7f03004d;
        public static final int good_more_item_view=0x7f03004e;
        public static final int good_more_layout=0x7f03004f;
        public static final int good_thumb_grid_item=0x7f030050;
        public static final int image_detail_item=0x7f030051;
        public static final int list_divider_view=0x7f030052;
        public static final int login_add_info_screen=0x7f030053;
        public static final int login_check_code_screen=0x7f030054;
        public static final int login_screen=0x7f030055;
        public static final int message_list_item=0x7f030056;
        public static final int mobile_check_screen=0x7f030057;
        public static final int notice_list_item_view=0x7f030058;
        public static final int nux_basic_screen=0x7f030059;
        public static final int order_add_screen=0x7f03005a;
        public static final int order_address_add_screen=0x7f03005b;
        public static final int order_cancel_layout=0x7f03005c;
        public static final int order_detail_screen=0x7f03005d;
        public static final int order_express_add_screen=0x7f03005e;
        public static final int order_pay_screen=0x7f03005f;
        public static final int order_status_screen=0x7f030060;
        public static final int order_words_screen=0x7f030061;
        public static final int out_result_screen=0x7f030062;
        public static final int pay_choose_layout=0x7f030063;
        public static final int pay_main=0x7f030064;
        public static final int pinyin_overlay=0x7f030065;
        public static final int popover_view=0x7f030066;
        public static final int profile_header_layout=0x7f030067;
        public static final int profile_list_screen=0x7f030068;
        public static final int profile_public_list_item=0x7f030069;
        public static final int profile_user_list_item=0x7f03006a;
        public static final int public_good_desc_screen=0x7f03006b;
        public static final int public_good_screen=0x7f03006c;
        public static final int public_success_screen=0x7f03006d;
        public static final int public_want_desc_screen=0x7f03006e;
        public static final int pull_to_refresh_header=0x7f03006f;
        public static final int rich_notification_header=0x7f030070;
        public static final int select_list_item_view=0x7f030071;
        public static final int self_account_screen=0x7f030072;
        public static final int self_buy_order_list_item=0x7f030073;
        public static final int self_feed_list_item=0x7f030074;
        public static final int self_fragment_screen=0x7f030075;
        public static final int share_paperboy_icon=0x7f030076;
        public static final int simple_colored_upper_card=0x7f030077;
        public static final int sync_contacts_screen=0x7f030078;
        public static final int tab_main_indicator=0x7f030079;
        public static final int tab_main_screen=0x7f03007a;
        public static final int title_layout_album=0x7f03007b;
        public static final int title_layout_input=0x7f03007c;
        public static final int title_layout_normal=0x7f03007d;
        public static final int toast_layout=0x7f03007e;
        public static final int tour_fragment_screen=0x7f03007f;
        public static final int tour_screen=0x7f030080;
        public static final int user_image_list_item=0x7f030081;
        public static final int user_list_item=0x7f030082;
        public static final int user_photo_layout=0x7f030083;
        public static final int user_thumb_grid_item=0x7f030084;
        public static final int value_select_list_header=0x7f030085;
        public static final int value_select_list_item=0x7f030086;
        public static final int value_select_list_screen=0x7f030087;
        public static final int webview_sreen=0x7f030088;
        public static final int xd_screen=0x7f030089;
    }
    public static final class menu {
        public static final int shortcuts=0x7f0d0000;
    }
    public static final class raw {
        public static final int chooser_close=0x7f050000;
        public static final int chooser_open=0x7f050001;
        public static final int chooser_select=0x7f050002;
    }
    public static final class string {
        public static final int about_weibo=0x7f080016;
        public static final int app_channel_id=0x7f08000f;
        public static final int app_name=0x7f08000d;
        public static final int app_no_new_update=0x7f08003d;
        public static final int app_platform_id=0x7f080010;
        public static final int app_version=0x7f08000e;
        public static final int avoscloud_feedback_contact_hint=0x7f080004;
        public static final int avoscloud_feedback_input_hint=0x7f080003;
        public static final int avoscloud_feedback_just_now=0x7f080005;
        public static final int avoscloud_feedback_new_item=0x7f080002;
        public static final int avoscloud_feedback_select_image=0x7f080006;
        public static final int avoscloud_feedback_send_text=0x7f080001;
        public static final int avoscloud_feedback_thread_activity_title=0x7f080000;
        public static final int camera_filter_8bit=0x7f080065;
        public static final int camera_filter_anaglyph=0x7f080066;
        public static final int camera_filter_ansel=0x7f080059;
        public static final int camera_filter_bleach=0x7f080062;
        public static final int camera_filter_country=0x7f080060;
        public static final int camera_filter_dawn=0x7f08005f;
        public static final int camera_filter_default=0x7f080056;
        public static final int camera_filter_diana=0x7f08005b;
        public static final int camera_filter_holga=0x7f08005c;
        public static final int camera_filter_instant=0x7f08005a;
        public static final int camera_filter_lake=0x7f080067;
        public static final int camera_filter_luna=0x7f08005e;
        public static final int camera_filter_midway=0x7f08005d;
        public static final int camera_filter_oldtime=0x7f080068;
        public static final int camera_filter_overcast=0x7f080061;
        public static final int camera_filter_pow=0x7f080069;
        public static final int camera_filter_pro=0x7f080057;
        public static final int camera_filter_shoreline=0x7f08006a;
        public static final int camera_filter_sketch=0x7f08006b;
        public static final int camera_filter_sol=0x7f08006c;
        public static final int camera_filter_store=0x7f08006d;
        public static final int camera_filter_thegrid=0x7f08006e;
        public static final int camera_filter_vintage=0x7f080064;
        public static final int camera_filter_vivid=0x7f080058;
        public static final int camera_filter_wash=0x7f080063;
        public static final int camera_filter_woodstock=0x7f08006f;
        public static final int camera_pic_max_count_limit=0x7f080036;
        public static final int camera_pic_min_count_limit=0x7f080037;
        public static final int camera_pic_save_failed=0x7f080035;
        public static final int camera_pic_saving=0x7f080034;
        public static final int camera_preview_loading=0x7f080038;
        public static final int chat_common_failed_text=0x7f08008d;
        public static final int chat_common_send=0x7f080083;
        public static final int chat_context_goods=0x7f080092;
        public static final int chat_context_want=0x7f080093;
        public static final int chat_good_status_deleted_sys=0x7f080086;
        public static final int chat_good_status_deleted_user=0x7f080087;
        public static final int chat_good_status_sold=0x7f080085;
        public static final int chat_oper_price=0x7f080080;
        public static final int chat_oper_price_cancel=0x7f080082;
        public static final int chat_oper_send_goods=0x7f080081;
        public static final int chat_owner_receive_good_price=0x7f08009d;
        public static final int chat_price_send=0x7f080084;
        public static final int chat_remind_pay=0x7f08008f;
        public static final int chat_remind_receive=0x7f080091;
        public static final int chat_remind_send=0x7f080090;
        public static final int chat_send_empty_notity_text=0x7f080089;
        public static final int chat_send_error_price_notify_text=0x7f08008a;
        public static final int chat_send_failed=0x7f080094;
        public static final int chat_send_price_failed_sold=0x7f08008e;
        public static final int chat_send_price_failed_text=0x7f08008c;
        public static final int chat_send_price_waiting_text=0x7f08008b;
        public static final int chat_trade_accept=0x7f0800a1;
        public static final int chat_trade_oper_accept=0x7f08009f;
        public static final int chat_trade_oper_refused=0x7f0800a0;
        public static final int chat_trade_receive_price_accept=0x7f0800aa;
        public static final int chat_trade_receive_price_sub=0x7f0800a9;
        public static final int chat_trade_receive_price_title=0x7f08009e;
        public static final int chat_trade_refused=0x7f0800a2;
        public static final int chat_trade_result_accept=0x7f0800a3;
        public static final int chat_trade_result_accept_another=0x7f0800a4;
        public static final int chat_trade_result_accept_sub=0x7f0800a5;
        public static final int chat_trade_result_refuse_sub=0x7f0800a7;
        public static final int chat_trade_result_refused=0x7f0800a6;
        public static final int chat_trade_send_price_sub=0x7f0800a8;
        public static final int chat_want_price_text=0x7f080088;
        public static final int date_format_before=0x7f080049;
        public static final int detail_failed=0x7f080055;
        public static final int detail_loading=0x7f080054;
        public static final int dialogNegativeButton=0x7f08003c;
        public static final int dialogPositiveButton=0x7f08003b;
        public static final int discovery_leading_text=0x7f08002a;
        public static final int download_failed=0x7f080041;
        public static final int download_progress=0x7f08003f;
        public static final int download_start=0x7f080040;
        public static final int download_success=0x7f08003e;
        public static final int feed_album_info=0x7f080047;
        public static final int feed_album_title=0x7f080044;
        public static final int feed_album_view_detail=0x7f080045;
        public static final int feed_album_view_history=0x7f080046;
        public static final int feed_all_comment=0x7f08007f;
        public static final int feed_comment_user=0x7f080079;
        public static final int feed_find_help=0x7f08007e;
        public static final int feed_friend_hello_oper=0x7f080048;
        public static final int feed_good_deleted_sys_desc=0x7f080071;
        public static final int feed_good_deleted_user_desc=0x7f080070;
        public static final int feed_good_operation_title=0x7f080074;
        public static final int feed_good_other=0x7f080075;
        public static final int feed_good_price=0x7f080077;
        public static final int feed_good_title=0x7f080078;
        public static final int feed_history_album_title=0x7f080043;
        public static final int feed_new_message_text=0x7f080042;
        public static final int feed_operation_diffuse_self_notify=0x7f080051;
        public static final int feed_operation_had_diffused=0x7f080050;
        public static final int feed_operation_had_liked=0x7f080052;
        public static final int feed_operation_self_notify=0x7f080053;
        public static final int feed_self=0x7f080076;
        public static final int feed_want_buy=0x7f08007d;
        public static final int feed_want_deleted_sys_desc=0x7f080073;
        public static final int feed_want_deleted_user_desc=0x7f080072;
        public static final int feed_want_offer=0x7f08007c;
        public static final int feed_want_operation_title=0x7f08007a;
        public static final int feed_want_other=0x7f08007b;
        public static final int friend_invite_info=0x7f080033;
        public static final int list_empty_failed=0x7f080026;
        public static final int list_empty_loading=0x7f080027;
        public static final int list_empty_none=0x7f080028;
        public static final int list_footer_failed=0x7f080023;
        public static final int list_footer_loading=0x7f080022;
        public static final int list_footer_no_more=0x7f080024;
        public static final int list_footer_none=0x7f080025;
        public static final int list_footer_normal=0x7f080021;
        public static final int load_error=0x7f080015;
        public static final int login_code_error=0x7f080019;
        public static final int login_code_send_failed=0x7f08001c;
        public static final int login_code_send_success=0x7f08001b;
        public static final int login_code_send_waiting=0x7f08001a;
        public static final int login_input_mobile_notify=0x7f080017;
        public static final int login_mobile_error=0x7f080018;
        public static final int newUpdateAvailable=0x7f08003a;
        public static final int newUpdateTitle=0x7f080039;
        public static final int order_cancel_buy_0=0x7f0800af;
        public static final int order_cancel_buy_1=0x7f0800b0;
        public static final int order_cancel_buy_2=0x7f0800b1;
        public static final int order_cancel_sell_0=0x7f0800b2;
        public static final int order_cancel_sell_1=0x7f0800b3;
        public static final int order_cancel_sell_2=0x7f0800b4;
        public static final int order_limit_time_day=0x7f0800ab;
        public static final int order_limit_time_hour=0x7f0800ac;
        public static final int order_limit_time_minute=0x7f0800ad;
        public static final int order_limit_time_one_minute=0x7f0800ae;
        public static final int order_notify_pay=0x7f0800b6;
        public static final int order_notify_receive=0x7f0800b8;
        public static final int order_notify_send=0x7f0800b7;
        public static final int order_status_desc_20=0x7f0800b5;
        public static final int public_camera_leading_text=0x7f08002b;
        public static final int public_leading_text=0x7f080029;
        public static final int public_result_dialog_button=0x7f080031;
        public static final int public_result_dialog_cancel=0x7f080030;
        public static final int public_result_dialog_message_pending=0x7f080032;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f08000a;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f08000c;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f08000b;
        public static final int pull_to_refresh_pull_label=0x7f080007;
        public static final int pull_to_refresh_refreshing_label=0x7f080009;
        public static final int pull_to_refresh_release_label=0x7f080008;
        public static final int share_button_text=0x7f08002c;
        public static final int sync_mayknow_desc=0x7f08001e;
        public static final int sync_mayknow_load_error=0x7f08001d;
        public static final int sync_result_failed=0x7f080020;
        public static final int sync_waiting=0x7f08001f;
        public static final int tab_discovery_name=0x7f080012;
        public static final int tab_feed_name=0x7f080011;
        public static final int tab_msg_name=0x7f080013;
        public static final int tab_personal_name=0x7f080014;
        public static final int time_interval_day=0x7f08004d;
        public static final int time_interval_hour=0x7f08004e;
        public static final int time_interval_minute=0x7f08004f;
        public static final int time_interval_month=0x7f08004b;
        public static final int time_interval_week=0x7f08004c;
        public static final int time_interval_year=0x7f08004a;
        public static final int trade_buy_receive_accept=0x7f08009a;
        public static final int trade_buy_receive_good=0x7f080095;
        public static final int trade_buy_receive_refuse=0x7f08009b;
        public static final int trade_buy_send_price=0x7f08009c;
        public static final int trade_owner_accept_price=0x7f080097;
        public static final int trade_owner_receive_price=0x7f080099;
        public static final int trade_owner_refuse_price=0x7f080098;
        public static final int trade_owner_send_good=0x7f080096;
        public static final int unlink_button_cancel=0x7f08002d;
        public static final int unlink_button_sure=0x7f08002e;
        public static final int unlink_message=0x7f08002f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0014;
        public static final int LoadingProgressStyle=0x7f0c0010;
        public static final int NumberProgressBar_Default=0x7f0c000f;
        public static final int PopupAnimation_DOWN=0x7f0c0013;
        public static final int PopupAnimation_UP=0x7f0c0012;
        public static final int StatusProgressBar=0x7f0c0003;
        public static final int Theme=0x7f0c0000;
        public static final int Theme_Base=0x7f0c0007;
        public static final int Theme_Path=0x7f0c0008;
        public static final int Theme_Path_Transparent=0x7f0c0009;
        public static final int Theme_Path_Transparent_NoAnim=0x7f0c000a;
        public static final int Theme_Path_Transparent_NoAnim_Nux=0x7f0c000b;
        public static final int Theme_XD=0x7f0c0001;
        public static final int XD=0x7f0c000c;
        public static final int XD_Animation=0x7f0c000d;
        public static final int XD_Animation_Toast=0x7f0c000e;
        public static final int basic_button=0x7f0c0011;
        public static final int main_tab_bottom=0x7f0c0002;
        public static final int nux_button_activated=0x7f0c0005;
        public static final int nux_button_bold_activated=0x7f0c0006;
        public static final int nux_card_description=0x7f0c0004;
    }
    public static final class styleable {
        public static final int[] BasicButton={0x7f010039,0x7f01003a,0x7f01003b,0x7f01003c
        };
        public static final int BasicButton_buttonCornerRadius=3;
        public static final int BasicButton_normalButtonColor=0;
        public static final int BasicButton_pressedButtonColor=1;
        public static final int BasicButton_pressedButtonTextColor=2;
        /** Attributes that can be used with a ChooserLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ChooserLayout_alwaysAddSystemUI com.ixronex.xiandan:alwaysAddSystemUI}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_fitType com.ixronex.xiandan:fitType}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_maxAngle com.ixronex.xiandan:maxAngle}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_maxRadius com.ixronex.xiandan:maxRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_minAngle com.ixronex.xiandan:minAngle}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_sidesEnabled com.ixronex.xiandan:sidesEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #ChooserLayout_undershoot com.ixronex.xiandan:undershoot}</code></td><td></td></tr>
           </table>
           @see #ChooserLayout_alwaysAddSystemUI
           @see #ChooserLayout_fitType
           @see #ChooserLayout_maxAngle
           @see #ChooserLayout_maxRadius
           @see #ChooserLayout_minAngle
           @see #ChooserLayout_sidesEnabled
           @see #ChooserLayout_undershoot
         */
        public static final int[] ChooserLayout={0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021
        ,0x7f010022};
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#alwaysAddSystemUI}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:alwaysAddSystemUI
        */
        public static final int ChooserLayout_alwaysAddSystemUI=0;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#fitType}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:fitType
        */
        public static final int ChooserLayout_fitType=1;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#maxRadius}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:maxRadius
        */
        public static final int ChooserLayout_maxRadius=2;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#maxAngle}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:maxAngle
        */
        public static final int ChooserLayout_maxAngle=3;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#minAngle}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:minAngle
        */
        public static final int ChooserLayout_minAngle=4;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#sidesEnabled}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:sidesEnabled
        */
        public static final int ChooserLayout_sidesEnabled=5;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#undershoot}</code>
          attribute's value can be found in the {@link #ChooserLayout} array.

          @attr name com.ixronex.xiandan:undershoot
        */
        public static final int ChooserLayout_undershoot=6;
        public static final int[] CircleImageView={0x7f01001a,0x7f01001b};
        public static final int CircleImageView_border_color=1;
        public static final int CircleImageView_border_width=0;
        /**
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FlowLayout_android_gravity android:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_centerJustified com.ixronex.xiandan:centerJustified}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_debugDraw com.ixronex.xiandan:debugDraw}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_fillLines com.ixronex.xiandan:fillLines}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_horizontalSpacing com.ixronex.xiandan:horizontalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_orientation com.ixronex.xiandan:orientation}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_verticalSpacing com.ixronex.xiandan:verticalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_weightDefault com.ixronex.xiandan:weightDefault}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_weightSum com.ixronex.xiandan:weightSum}</code></td><td></td></tr>
           </table>
           @see #FlowLayout_android_gravity
           @see #FlowLayout_centerJustified
           @see #FlowLayout_debugDraw
           @see #FlowLayout_fillLines
           @see #FlowLayout_horizontalSpacing
           @see #FlowLayout_orientation
           @see #FlowLayout_verticalSpacing
           @see #FlowLayout_weightDefault
           @see #FlowLayout_weightSum
         */
        public static final int[] FlowLayout={0x010100af,0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004
        ,0x7f010005,0x7f010006,0x7f010007};
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity android:gravity}
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name android:gravity
        */
        public static final int FlowLayout_android_gravity=0;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#centerJustified}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:centerJustified
        */
        public static final int FlowLayout_centerJustified=8;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#debugDraw}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:debugDraw
        */
        public static final int FlowLayout_debugDraw=5;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#fillLines}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:fillLines
        */
        public static final int FlowLayout_fillLines=4;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#horizontalSpacing}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:horizontalSpacing
        */
        public static final int FlowLayout_horizontalSpacing=1;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#orientation}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:orientation
        */
        public static final int FlowLayout_orientation=3;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#verticalSpacing}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:verticalSpacing
        */
        public static final int FlowLayout_verticalSpacing=2;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#weightDefault}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:weightDefault
        */
        public static final int FlowLayout_weightDefault=7;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#weightSum}</code>
          attribute's value can be found in the {@link #FlowLayout} array.

          @attr name com.ixronex.xiandan:weightSum
        */
        public static final int FlowLayout_weightSum=6;
        /**
          <p>Attributes that can be used with a FlowLayout_LayoutParams.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_layout_centerJustified com.ixronex.xiandan:layout_centerJustified}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_layout_horizontalSpacing com.ixronex.xiandan:layout_horizontalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_layout_newLine com.ixronex.xiandan:layout_newLine}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_layout_verticalSpacing com.ixronex.xiandan:layout_verticalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowLayout_LayoutParams_layout_weight com.ixronex.xiandan:layout_weight}</code></td><td></td></tr>
           </table>
           @see #FlowLayout_LayoutParams_android_layout_gravity
           @see #FlowLayout_LayoutParams_layout_centerJustified
           @see #FlowLayout_LayoutParams_layout_horizontalSpacing
           @see #FlowLayout_LayoutParams_layout_newLine
           @see #FlowLayout_LayoutParams_layout_verticalSpacing
           @see #FlowLayout_LayoutParams_layout_weight
         */
        public static final int[] FlowLayout_LayoutParams={0x010100b3,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b
        ,0x7f01000c};
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_gravity android:layout_gravity}
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name android:layout_gravity
        */
        public static final int FlowLayout_LayoutParams_android_layout_gravity=0;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#layout_centerJustified}</code>
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name com.ixronex.xiandan:layout_centerJustified
        */
        public static final int FlowLayout_LayoutParams_layout_centerJustified=5;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#layout_horizontalSpacing}</code>
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name com.ixronex.xiandan:layout_horizontalSpacing
        */
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing=2;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#layout_newLine}</code>
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name com.ixronex.xiandan:layout_newLine
        */
        public static final int FlowLayout_LayoutParams_layout_newLine=1;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#layout_verticalSpacing}</code>
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name com.ixronex.xiandan:layout_verticalSpacing
        */
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing=3;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#layout_weight}</code>
          attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.

          @attr name com.ixronex.xiandan:layout_weight
        */
        public static final int FlowLayout_LayoutParams_layout_weight=4;
        public static final int[] NumberProgressBar={0x7f01002e,0x7f01002f,0x7f010030,0x7f010031,0x7f010032,0x7f010033
        ,0x7f010034,0x7f010035,0x7f010036,0x7f010037};
        public static final int NumberProgressBar_max=1;
        public static final int NumberProgressBar_progress=0;
        public static final int NumberProgressBar_progress_reached_bar_height=4;
        public static final int NumberProgressBar_progress_reached_color=3;
        public static final int NumberProgressBar_progress_text_color=7;
        public static final int NumberProgressBar_progress_text_offset=8;
        public static final int NumberProgressBar_progress_text_size=6;
        public static final int NumberProgressBar_progress_text_visibility=9;
        public static final int NumberProgressBar_progress_unreached_bar_height=5;
        public static final int NumberProgressBar_progress_unreached_color=2;
        /**
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.ixronex.xiandan:pstsDividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.ixronex.xiandan:pstsDividerPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.ixronex.xiandan:pstsIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.ixronex.xiandan:pstsIndicatorHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.ixronex.xiandan:pstsScrollOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.ixronex.xiandan:pstsShouldExpand}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.ixronex.xiandan:pstsTabBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.ixronex.xiandan:pstsTabPaddingLeftRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.ixronex.xiandan:pstsTextAllCaps}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.ixronex.xiandan:pstsUnderlineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.ixronex.xiandan:pstsUnderlineHeight}</code></td><td></td></tr>
           </table>
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip={0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028
        ,0x7f010029,0x7f01002a,0x7f01002b,0x7f01002c,0x7f01002d};
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsDividerColor}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsDividerColor
        */
        public static final int PagerSlidingTabStrip_pstsDividerColor=2;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsDividerPadding}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsDividerPadding
        */
        public static final int PagerSlidingTabStrip_pstsDividerPadding=5;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsIndicatorColor}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsIndicatorColor
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor=0;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsIndicatorHeight}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsIndicatorHeight
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight=3;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsScrollOffset}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsScrollOffset
        */
        public static final int PagerSlidingTabStrip_pstsScrollOffset=7;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsShouldExpand}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsShouldExpand
        */
        public static final int PagerSlidingTabStrip_pstsShouldExpand=9;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsTabBackground}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsTabBackground
        */
        public static final int PagerSlidingTabStrip_pstsTabBackground=8;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsTabPaddingLeftRight}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsTabPaddingLeftRight
        */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsTextAllCaps}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsTextAllCaps
        */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps=10;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsUnderlineColor}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsUnderlineColor
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor=1;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#pstsUnderlineHeight}</code>
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.

          @attr name com.ixronex.xiandan:pstsUnderlineHeight
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight=4;
        public static final int[] PullToRefresh={0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011};
        public static final int PullToRefresh_ptrAdapterViewBackground=0;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrMode=4;
        public static final int[] TabView={0x7f010012,0x7f010013,0x7f010014,0x7f010015,0x7f010016,0x7f010017
        ,0x7f010018,0x7f010019};
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#drawablePadding}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:drawablePadding
        */
        public static final int TabView_drawablePadding=1;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#selectedTextColor}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:selectedTextColor
        */
        public static final int TabView_selectedTextColor=6;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#tabDrawable}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:tabDrawable
        */
        public static final int TabView_tabDrawable=7;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#text}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:text
        */
        public static final int TabView_text=3;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#textColor}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:textColor
        */
        public static final int TabView_textColor=5;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#textSize}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:textSize
        */
        public static final int TabView_textSize=0;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#toastBackgroundType}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:toastBackgroundType
        */
        public static final int TabView_toastBackgroundType=4;
        /**
          <p>This symbol is the offset where the <code>{@link com.ixronex.xiandan.R.attr#toastTextSize}</code>
          attribute's value can be found in the {@link #TabView} array.

          @attr name com.ixronex.xiandan:toastTextSize
        */
        public static final int TabView_toastTextSize=2;
        public static final int[] Themes={0x7f010038};
        public static final int Themes_numberProgressBarStyle=0;
    };
}
