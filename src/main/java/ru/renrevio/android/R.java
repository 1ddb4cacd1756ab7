package ru.renrevio.android;

public final class R {
    public static final class array {
        public static final int avatar_pick_choice=0x7f040000;
        public static final int backup_actions=0x7f040001;
        public static final int backup_actions_m=0x7f040002;
        public static final int chart_periods=0x7f040003;
        public static final int error_codes=0x7f040004;
        public static final int feedback_ticket_type=0x7f040005;
        public static final int payment_period_labels=0x7f040006;
        public static final int payment_periods=0x7f040007;
        public static final int settings_pages=0x7f040008;
    }
    public static final class attr {
        public static final int button=0x7f01000f;
        public static final int cameraBearing=0x7f010002;
        public static final int cameraTargetLat=0x7f010003;
        public static final int cameraTargetLng=0x7f010004;
        public static final int cameraTilt=0x7f010005;
        public static final int cameraZoom=0x7f010006;
        public static final int key=0x7f010011;
        public static final int mapType=0x7f010001;
        public static final int maxLength=0x7f010010;
        public static final int required=0x7f010000;
        public static final int uiCompass=0x7f010007;
        public static final int uiRotateGestures=0x7f010008;
        public static final int uiScrollGestures=0x7f010009;
        public static final int uiTiltGestures=0x7f01000a;
        public static final int uiZoomControls=0x7f01000b;
        public static final int uiZoomGestures=0x7f01000c;
        public static final int useViewLifecycle=0x7f01000d;
        public static final int zOrderOnTop=0x7f01000e;
    }
    public static final class color {
        public static final int ab_tab=0x7f05001c;
        public static final int common_action_bar_splitter=0x7f050000;
        public static final int common_signin_btn_dark_text_default=0x7f050001;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050004;
        public static final int common_signin_btn_default_background=0x7f050005;
        public static final int common_signin_btn_light_text_default=0x7f050006;
        public static final int common_signin_btn_light_text_disabled=0x7f050007;
        public static final int common_signin_btn_light_text_focused=0x7f050008;
        public static final int common_signin_btn_light_text_pressed=0x7f050009;
        public static final int common_signin_btn_text_dark=0x7f05001d;
        public static final int common_signin_btn_text_light=0x7f05001e;
        public static final int holo_selector=0x7f05000a;
        public static final int selected_item=0x7f05000b;
        public static final int tw_27aae1=0x7f05000c;
        public static final int tw_487ca8=0x7f05000d;
        public static final int tw_58595b=0x7f05000e;
        public static final int tw_6d6e71=0x7f05000f;
        public static final int tw_808184=0x7f050010;
        public static final int tw_88000000=0x7f050011;
        public static final int tw_9a9b9c=0x7f050012;
        public static final int tw_a6a8aa=0x7f050013;
        public static final int tw_a6d4f0=0x7f050014;
        public static final int tw_aa000000=0x7f050015;
        public static final int tw_aa27aae1=0x7f050016;
        public static final int tw_aae6e7e8=0x7f050017;
        public static final int tw_d1d3d4=0x7f050018;
        public static final int tw_e6e7e8=0x7f050019;
        public static final int tw_f15a29=0x7f05001a;
        public static final int tw_f1f2f2=0x7f05001b;
    }
    public static final class dimen {
        public static final int attach_image_size=0x7f070000;
        public static final int attach_layout_size=0x7f070001;
        public static final int attach_preview_hor_margin=0x7f070002;
        public static final int attach_preview_ver_margin=0x7f070003;
        public static final int attach_remove_button_margin=0x7f070004;
        public static final int button_marker_size=0x7f070005;
        public static final int chart_large_margin_left=0x7f070006;
        public static final int chart_margin_bottom=0x7f070007;
        public static final int chart_margin_left=0x7f070008;
        public static final int chart_margin_right=0x7f070009;
        public static final int chart_margin_top=0x7f07000a;
        public static final int checkbox_width_hack=0x7f07000b;
        public static final int corners_2=0x7f07000c;
        public static final int corners_4=0x7f07000d;
        public static final int drawer_avatar_size=0x7f07000e;
        public static final int drawer_width=0x7f07000f;
        public static final int edit_text_horizontal_padding=0x7f070010;
        public static final int edit_text_padding=0x7f070011;
        public static final int edit_text_small_horizontal_padding=0x7f070012;
        public static final int edit_text_small_padding=0x7f070013;
        public static final int edit_text_small_vertical_padding=0x7f070014;
        public static final int edit_text_vertical_padding=0x7f070015;
        public static final int li_ticket_avatar=0x7f070016;
        public static final int padding_large=0x7f070017;
        public static final int padding_medium=0x7f070018;
        public static final int padding_small=0x7f070019;
        public static final int padding_xsmall=0x7f07001a;
        public static final int stroke_1=0x7f07001b;
        public static final int stroke_2=0x7f07001c;
        public static final int switch_height=0x7f07001d;
        public static final int switch_width=0x7f07001e;
        public static final int text_large=0x7f07001f;
        public static final int text_medium=0x7f070020;
        public static final int text_size_10=0x7f070021;
        public static final int text_size_12=0x7f070022;
        public static final int text_size_14=0x7f070023;
        public static final int text_size_16=0x7f070024;
        public static final int text_size_18=0x7f070025;
        public static final int text_size_30=0x7f070026;
        public static final int text_size_9=0x7f070027;
        public static final int text_small=0x7f070028;
        public static final int touch_item=0x7f070029;
    }
    public static final class drawable {
        public static final int bg_bottom_pane=0x7f020000;
        public static final int bg_edit_text_default=0x7f020001;
        public static final int bg_edit_text_invalid=0x7f020002;
        public static final int bg_edit_text_selected=0x7f020003;
        public static final int bg_edit_text_small_default=0x7f020004;
        public static final int bg_edit_text_small_selected=0x7f020005;
        public static final int bg_feedback_marker=0x7f020006;
        public static final int bg_login_block=0x7f020007;
        public static final int bg_login_input=0x7f020008;
        public static final int bg_message_blue=0x7f020009;
        public static final int bg_message_gray=0x7f02000a;
        public static final int bg_password_input=0x7f02000b;
        public static final int bg_rounded_block=0x7f02000c;
        public static final int bg_spinner_default=0x7f02000d;
        public static final int bg_top_bar=0x7f02000e;
        public static final int bg_white_rounded_block=0x7f02000f;
        public static final int btn_blue_default=0x7f020010;
        public static final int btn_blue_disabled=0x7f020011;
        public static final int btn_blue_pressed=0x7f020012;
        public static final int btn_blue_selector=0x7f020013;
        public static final int btn_blue_small_default=0x7f020014;
        public static final int btn_blue_small_disabled=0x7f020015;
        public static final int btn_blue_small_pressed=0x7f020016;
        public static final int btn_blue_small_selector=0x7f020017;
        public static final int btn_gray_default=0x7f020018;
        public static final int btn_gray_disabled=0x7f020019;
        public static final int btn_gray_pressed=0x7f02001a;
        public static final int btn_gray_selector=0x7f02001b;
        public static final int btn_gray_stroked_default=0x7f02001c;
        public static final int btn_gray_stroked_pressed=0x7f02001d;
        public static final int btn_gray_stroked_selector=0x7f02001e;
        public static final int btn_red_default=0x7f02001f;
        public static final int btn_red_disabled=0x7f020020;
        public static final int btn_red_pressed=0x7f020021;
        public static final int btn_red_selector=0x7f020022;
        public static final int btn_settings_on_off=0x7f020023;
        public static final int common_signin_btn_icon_dark=0x7f020024;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020025;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020026;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020027;
        public static final int common_signin_btn_icon_disabled_light=0x7f020028;
        public static final int common_signin_btn_icon_focus_dark=0x7f020029;
        public static final int common_signin_btn_icon_focus_light=0x7f02002a;
        public static final int common_signin_btn_icon_light=0x7f02002b;
        public static final int common_signin_btn_icon_normal_dark=0x7f02002c;
        public static final int common_signin_btn_icon_normal_light=0x7f02002d;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02002e;
        public static final int common_signin_btn_icon_pressed_light=0x7f02002f;
        public static final int common_signin_btn_text_dark=0x7f020030;
        public static final int common_signin_btn_text_disabled_dark=0x7f020031;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020032;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020033;
        public static final int common_signin_btn_text_disabled_light=0x7f020034;
        public static final int common_signin_btn_text_focus_dark=0x7f020035;
        public static final int common_signin_btn_text_focus_light=0x7f020036;
        public static final int common_signin_btn_text_light=0x7f020037;
        public static final int common_signin_btn_text_normal_dark=0x7f020038;
        public static final int common_signin_btn_text_normal_light=0x7f020039;
        public static final int common_signin_btn_text_pressed_dark=0x7f02003a;
        public static final int common_signin_btn_text_pressed_light=0x7f02003b;
        public static final int control_off=0x7f02003c;
        public static final int control_off_push=0x7f02003d;
        public static final int control_on=0x7f02003e;
        public static final int control_on_push=0x7f02003f;
        public static final int dotted_line=0x7f020040;
        public static final int edit_text_selector=0x7f020041;
        public static final int edit_text_small_selector=0x7f020042;
        public static final int ic_ab_delete_vds=0x7f020043;
        public static final int ic_ab_home_as_up_indicator=0x7f020044;
        public static final int ic_avatar_stub=0x7f020045;
        public static final int ic_bitrix_default=0x7f020046;
        public static final int ic_bitrix_pressed=0x7f020047;
        public static final int ic_bitrix_selector=0x7f020048;
        public static final int ic_bitrix_small=0x7f020049;
        public static final int ic_centos_default=0x7f02004a;
        public static final int ic_centos_pressed=0x7f02004b;
        public static final int ic_centos_selector=0x7f02004c;
        public static final int ic_centos_small=0x7f02004d;
        public static final int ic_clip=0x7f02004e;
        public static final int ic_debian_default=0x7f02004f;
        public static final int ic_debian_pressed=0x7f020050;
        public static final int ic_debian_selector=0x7f020051;
        public static final int ic_debian_small=0x7f020052;
        public static final int ic_drawer=0x7f020053;
        public static final int ic_dropdown_arrow=0x7f020054;
        public static final int ic_edit=0x7f020055;
        public static final int ic_exit=0x7f020056;
        public static final int ic_fb_default=0x7f020057;
        public static final int ic_fb_pressed=0x7f020058;
        public static final int ic_fb_selector=0x7f020059;
        public static final int ic_fedora_default=0x7f02005a;
        public static final int ic_fedora_pressed=0x7f02005b;
        public static final int ic_fedora_selector=0x7f02005c;
        public static final int ic_fedora_small=0x7f02005d;
        public static final int ic_feedback=0x7f02005e;
        public static final int ic_inbound_legend=0x7f02005f;
        public static final int ic_input_at=0x7f020060;
        public static final int ic_input_lock=0x7f020061;
        public static final int ic_input_x=0x7f020062;
        public static final int ic_launcher=0x7f020063;
        public static final int ic_li_server_off=0x7f020064;
        public static final int ic_li_server_on=0x7f020065;
        public static final int ic_outbound_legend=0x7f020066;
        public static final int ic_pager_dot_active=0x7f020067;
        public static final int ic_pager_dot_inactive=0x7f020068;
        public static final int ic_pencil=0x7f020069;
        public static final int ic_plus_blue=0x7f02006a;
        public static final int ic_reboot=0x7f02006b;
        public static final int ic_setting=0x7f02006c;
        public static final int ic_shutdown=0x7f02006d;
        public static final int ic_snapshot=0x7f02006e;
        public static final int ic_tw_default=0x7f02006f;
        public static final int ic_tw_pressed=0x7f020070;
        public static final int ic_tw_selector=0x7f020071;
        public static final int ic_ubuntu_default=0x7f020072;
        public static final int ic_ubuntu_pressed=0x7f020073;
        public static final int ic_ubuntu_selector=0x7f020074;
        public static final int ic_ubuntu_small=0x7f020075;
        public static final int ic_vds_off=0x7f020076;
        public static final int ic_vds_off_selected=0x7f020077;
        public static final int ic_vds_on=0x7f020078;
        public static final int ic_vds_on_selected=0x7f020079;
        public static final int ic_vk_default=0x7f02007a;
        public static final int ic_vk_pressed=0x7f02007b;
        public static final int ic_vk_selector=0x7f02007c;
        public static final int ic_windows_default=0x7f02007d;
        public static final int ic_windows_pressed=0x7f02007e;
        public static final int ic_windows_selector=0x7f02007f;
        public static final int ic_windows_small=0x7f020080;
        public static final int img_1x1px=0x7f020081;
        public static final int img_logo_timeweb=0x7f020082;
        public static final int img_no_ava=0x7f020083;
        public static final int img_noise_pattern_e6e7e8=0x7f020084;
        public static final int item_selector=0x7f020085;
        public static final int li_server_selector=0x7f020086;
        public static final int li_ticket_selector=0x7f020087;
        public static final int noise_texture_e6e7e8=0x7f020088;
        public static final int seek_bar_control=0x7f020089;
        public static final int seek_bar_primary=0x7f02008a;
        public static final int seek_bar_progress=0x7f02008b;
        public static final int seek_bar_track=0x7f02008c;
        public static final int shadow_bottom=0x7f02008d;
        public static final int spinner_selector=0x7f02008e;
        public static final int white=0x7f02008f;
    }
    public static final class id {
        public static final int action_attach=0x7f0600cc;
        public static final int action_backup=0x7f0600cf;
        public static final int action_delete_vds=0x7f0600d1;
        public static final int action_edit=0x7f0600cd;
        public static final int action_new_ticket=0x7f0600ce;
        public static final int action_settings=0x7f0600d0;
        public static final int add_attach_loader=0x7f060005;
        public static final int add_hdd_loader=0x7f060006;
        public static final int add_ip_loader=0x7f060007;
        public static final int add_snapshot_loader=0x7f060008;
        public static final int alert_block_switcher=0x7f06007a;
        public static final int alert_domain_switcher=0x7f06007c;
        public static final int alert_payment_switcher=0x7f06007b;
        public static final int alert_switcher_group=0x7f060079;
        public static final int amount=0x7f06007f;
        public static final int attachments=0x7f0600a6;
        public static final int attachments_container=0x7f060054;
        public static final int attachments_page_indicator=0x7f060056;
        public static final int attachments_pager=0x7f060055;
        public static final int avatar=0x7f0600b4;
        public static final int backup_date=0x7f0600ad;
        public static final int backup_name=0x7f0600af;
        public static final int backup_price=0x7f0600ae;
        public static final int backup_size=0x7f0600b0;
        public static final int balance=0x7f0600c2;
        public static final int billing_invoice_loader=0x7f060009;
        public static final int btn_add_hdd=0x7f06009b;
        public static final int btn_add_ipv4=0x7f060069;
        public static final int btn_add_ipv6=0x7f06006a;
        public static final int btn_add_server=0x7f060064;
        public static final int btn_attach=0x7f060057;
        public static final int btn_avatar=0x7f060049;
        public static final int btn_create_snapshot=0x7f06004c;
        public static final int btn_create_vds=0x7f060060;
        public static final int btn_delete_hdd=0x7f0600a3;
        public static final int btn_delete_ip=0x7f0600ab;
        public static final int btn_delete_server=0x7f06009e;
        public static final int btn_enter=0x7f06006e;
        public static final int btn_fb=0x7f060071;
        public static final int btn_feedback=0x7f060065;
        public static final int btn_logo=0x7f06006b;
        public static final int btn_logout=0x7f060066;
        public static final int btn_next=0x7f060090;
        public static final int btn_pay=0x7f060084;
        public static final int btn_reboot=0x7f060096;
        public static final int btn_reinstall=0x7f060091;
        public static final int btn_remove=0x7f0600a5;
        public static final int btn_save=0x7f06007d;
        public static final int btn_send=0x7f060059;
        public static final int btn_shutdown=0x7f060097;
        public static final int btn_sign_up=0x7f060072;
        public static final int btn_tw=0x7f060070;
        public static final int btn_vk=0x7f06006f;
        public static final int button=0x7f0600bc;
        public static final int button_label=0x7f0600bd;
        public static final int cb_offer=0x7f06008e;
        public static final int channel=0x7f060047;
        public static final int channel_ops_loader=0x7f06000a;
        public static final int channel_row=0x7f0600c9;
        public static final int channel_slider=0x7f06005c;
        public static final int chart_frame=0x7f060052;
        public static final int chart_page_indicator=0x7f060095;
        public static final int chart_pager=0x7f060094;
        public static final int chart_period=0x7f060051;
        public static final int chart_title=0x7f060050;
        public static final int check_username_loader=0x7f06000b;
        public static final int code_input=0x7f060076;
        public static final int company_name=0x7f060089;
        public static final int conversation_loader=0x7f06000c;
        public static final int cpu_loader=0x7f06000d;
        public static final int cpu_name=0x7f0600c0;
        public static final int cpu_row=0x7f0600c6;
        public static final int cpu_slider=0x7f06005b;
        public static final int create_vds_loader=0x7f06000e;
        public static final int current_attachments_loader=0x7f06000f;
        public static final int delete_hdd_loader=0x7f060010;
        public static final int delete_ip_loader=0x7f060011;
        public static final int delete_server_loader=0x7f060012;
        public static final int discounts_loader=0x7f060013;
        public static final int drawer=0x7f06003e;
        public static final int edit=0x7f0600bb;
        public static final int email=0x7f060082;
        public static final int email_config_update_loader=0x7f060014;
        public static final int email_ntf_switcher=0x7f060077;
        public static final int error_loader=0x7f060015;
        public static final int first_name=0x7f060080;
        public static final int fmt_add_vds=0x7f06003b;
        public static final int fmt_backup=0x7f06003a;
        public static final int fmt_drawer=0x7f060041;
        public static final int fmt_feedback=0x7f06003c;
        public static final int fmt_ip_ops=0x7f06009d;
        public static final int fmt_login=0x7f06003d;
        public static final int fmt_master_frame=0x7f060043;
        public static final int fmt_user_profile=0x7f060046;
        public static final int fmt_vds_details=0x7f06003f;
        public static final int fmt_vds_status=0x7f060040;
        public static final int form_type=0x7f060085;
        public static final int gcm_register_loader=0x7f060016;
        public static final int hdd_list=0x7f06009a;
        public static final int hdd_list_loader=0x7f060017;
        public static final int hdd_name=0x7f0600a1;
        public static final int hdd_ops_loader=0x7f060018;
        public static final int hdd_price=0x7f06009c;
        public static final int hdd_slider=0x7f06005d;
        public static final int hdd_spinner=0x7f06004b;
        public static final int hdd_volume=0x7f0600a8;
        public static final int hybrid=0x7f060004;
        public static final int icon=0x7f0600ac;
        public static final int icon_flipper=0x7f0600b7;
        public static final int img_attachment=0x7f0600a4;
        public static final int initials=0x7f06008b;
        public static final int inn=0x7f06008a;
        public static final int ip_address=0x7f0600aa;
        public static final int ip_list=0x7f060068;
        public static final int ip_list_loader=0x7f060019;
        public static final int ip_type=0x7f0600a9;
        public static final int label=0x7f0600cb;
        public static final int last_name=0x7f060081;
        public static final int lay_juridical=0x7f060088;
        public static final int lay_process=0x7f0600b1;
        public static final int lay_snapshots=0x7f06004e;
        public static final int lay_subject=0x7f0600b5;
        public static final int list=0x7f060053;
        public static final int login=0x7f06006c;
        public static final int login_loader=0x7f06001a;
        public static final int logout_loader=0x7f06001b;
        public static final int marker=0x7f060067;
        public static final int memory=0x7f0600c1;
        public static final int memory_row=0x7f0600c8;
        public static final int message=0x7f060058;
        public static final int name=0x7f0600b8;
        public static final int new_ticket_loader=0x7f06001c;
        public static final int no_tickets_message=0x7f060092;
        public static final int no_vds_message=0x7f060062;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int ns_get_from_server_loader=0x7f06001d;
        public static final int offer=0x7f06008f;
        public static final int os_ops_loader=0x7f06001e;
        public static final int os_row=0x7f0600c5;
        public static final int os_spinner=0x7f06005e;
        public static final int overlay=0x7f060045;
        public static final int pager=0x7f060042;
        public static final int paid_days=0x7f0600c3;
        public static final int password=0x7f06006d;
        public static final int payment_period=0x7f06008d;
        public static final int payment_spinner=0x7f06007e;
        public static final int phone_input=0x7f060075;
        public static final int process_message=0x7f0600b2;
        public static final int push_ntf_switcher=0x7f060078;
        public static final int rb_juridical=0x7f060087;
        public static final int rb_physical=0x7f060086;
        public static final int registration_loader=0x7f06001f;
        public static final int reinstall_os_loader=0x7f060020;
        public static final int remember=0x7f060083;
        public static final int reply_ticket_loader=0x7f060021;
        public static final int satellite=0x7f060002;
        public static final int save_pane=0x7f06009f;
        public static final int save_vds_config_loader=0x7f060022;
        public static final int save_vds_hdd_loader=0x7f060023;
        public static final int save_vds_name_loader=0x7f060024;
        public static final int server_hdd_list=0x7f0600c7;
        public static final int server_ip_list=0x7f0600ca;
        public static final int slider=0x7f060048;
        public static final int sms_add_phone_loader=0x7f060025;
        public static final int sms_config_loader=0x7f060026;
        public static final int sms_config_update_loader=0x7f060027;
        public static final int sms_confirm_phone_loader=0x7f060028;
        public static final int sms_ntf_switcher=0x7f060074;
        public static final int snapshot_action_loader=0x7f060029;
        public static final int snapshot_list=0x7f06004f;
        public static final int snapshot_list_loader=0x7f06002a;
        public static final int snapshot_price=0x7f06004d;
        public static final int status=0x7f0600ba;
        public static final int subject=0x7f0600b6;
        public static final int switcher=0x7f0600bf;
        public static final int switcher_label=0x7f0600be;
        public static final int terrain=0x7f060003;
        public static final int text=0x7f0600b3;
        public static final int ticket_loader=0x7f06002b;
        public static final int tickets_list_loader=0x7f06002c;
        public static final int time=0x7f0600a7;
        public static final int topic=0x7f060073;
        public static final int traffic_loader=0x7f06002d;
        public static final int unread_count_loader=0x7f06002e;
        public static final int unread_messages_loader=0x7f06002f;
        public static final int update_notification_settings_loader=0x7f060030;
        public static final int uptime=0x7f0600b9;
        public static final int user_avatar_loader=0x7f060031;
        public static final int user_bar=0x7f060061;
        public static final int user_change_avatar_loader=0x7f060032;
        public static final int user_name=0x7f06004a;
        public static final int user_profile_loader=0x7f060033;
        public static final int username=0x7f06008c;
        public static final int vds_config_slider=0x7f060099;
        public static final int vds_cost=0x7f0600c4;
        public static final int vds_cost_bar=0x7f060093;
        public static final int vds_details_loader=0x7f060034;
        public static final int vds_info_pane=0x7f060098;
        public static final int vds_list=0x7f060063;
        public static final int vds_list_loader=0x7f060035;
        public static final int vds_load_loader=0x7f060036;
        public static final int vds_name=0x7f06005a;
        public static final int vds_ops_loader=0x7f060037;
        public static final int vds_price=0x7f0600a0;
        public static final int vds_send_signal_loader=0x7f060038;
        public static final int vds_status_loader=0x7f060039;
        public static final int vds_total_cost=0x7f06005f;
        public static final int volume=0x7f0600a2;
        public static final int web_view=0x7f060044;
    }
    public static final class layout {
        public static final int ac_backup=0x7f030000;
        public static final int ac_create_vds=0x7f030001;
        public static final int ac_feedback=0x7f030002;
        public static final int ac_login=0x7f030003;
        public static final int ac_main=0x7f030004;
        public static final int ac_payment=0x7f030005;
        public static final int ac_settings=0x7f030006;
        public static final int ac_sign_up=0x7f030007;
        public static final int ac_splash=0x7f030008;
        public static final int ac_uniteller=0x7f030009;
        public static final int ac_user_profile=0x7f03000a;
        public static final int channel_slider=0x7f03000b;
        public static final int draver_user_bar=0x7f03000c;
        public static final int fmt_backup=0x7f03000d;
        public static final int fmt_chart=0x7f03000e;
        public static final int fmt_conversation=0x7f03000f;
        public static final int fmt_create_vds=0x7f030010;
        public static final int fmt_drawer=0x7f030011;
        public static final int fmt_feedback_watcher=0x7f030012;
        public static final int fmt_ip_ops=0x7f030013;
        public static final int fmt_loader_popup=0x7f030014;
        public static final int fmt_login=0x7f030015;
        public static final int fmt_new_ticket=0x7f030016;
        public static final int fmt_ntf_settings=0x7f030017;
        public static final int fmt_payment=0x7f030018;
        public static final int fmt_sign_up_form=0x7f030019;
        public static final int fmt_snapshot_menu=0x7f03001a;
        public static final int fmt_system_settings=0x7f03001b;
        public static final int fmt_ticket_list=0x7f03001c;
        public static final int fmt_traffic_chart=0x7f03001d;
        public static final int fmt_user_profile=0x7f03001e;
        public static final int fmt_user_profile_edit=0x7f03001f;
        public static final int fmt_vds_details=0x7f030020;
        public static final int fmt_vds_settings=0x7f030021;
        public static final int fmt_vds_status=0x7f030022;
        public static final int hdd_slider=0x7f030023;
        public static final int li_attachment=0x7f030024;
        public static final int li_chart_period=0x7f030025;
        public static final int li_conversation=0x7f030026;
        public static final int li_hdd_spinner=0x7f030027;
        public static final int li_ip=0x7f030028;
        public static final int li_os_spinner=0x7f030029;
        public static final int li_payment_period=0x7f03002a;
        public static final int li_payment_period_dropdown=0x7f03002b;
        public static final int li_snapshot=0x7f03002c;
        public static final int li_snapshot_action=0x7f03002d;
        public static final int li_spinner_medium=0x7f03002e;
        public static final int li_spinner_small=0x7f03002f;
        public static final int li_spinner_ticket_type=0x7f030030;
        public static final int li_ticket=0x7f030031;
        public static final int li_vds=0x7f030032;
        public static final int list_vertical_padding=0x7f030033;
        public static final int loader_overlay=0x7f030034;
        public static final int notification_input=0x7f030035;
        public static final int notification_switcher=0x7f030036;
        public static final int tab_indicator=0x7f030037;
        public static final int tw_button=0x7f030038;
        public static final int vds_config_slider=0x7f030039;
        public static final int vds_cost_bar=0x7f03003a;
        public static final int vds_info_pane=0x7f03003b;
        public static final int vds_info_pane_row=0x7f03003c;
    }
    public static final class menu {
        public static final int new_ticket=0x7f0b0000;
        public static final int profile=0x7f0b0001;
        public static final int tickets=0x7f0b0002;
        public static final int vds_details=0x7f0b0003;
        public static final int vds_details_blocked=0x7f0b0004;
    }
    public static final class plurals {
        public static final int days=0x7f080000;
        public static final int hours=0x7f080001;
        public static final int minutes=0x7f080002;
    }
    public static final class string {
        public static final int ab_registration=0x7f090000;
        public static final int ab_server_creation=0x7f090001;
        public static final int add_hdd=0x7f090002;
        public static final int add_ipv4=0x7f090003;
        public static final int add_ipv6=0x7f090004;
        public static final int add_server=0x7f090005;
        public static final int adding_number=0x7f090006;
        public static final int amount=0x7f090007;
        public static final int amount_field_error=0x7f090008;
        public static final int api_method_gcm_register=0x7f090009;
        public static final int api_method_login=0x7f09000a;
        public static final int api_method_logout=0x7f09000b;
        public static final int api_method_server_backup_add=0x7f09000c;
        public static final int api_method_server_backup_get_list=0x7f09000d;
        public static final int api_method_server_backup_mount=0x7f09000e;
        public static final int api_method_server_backup_remove=0x7f09000f;
        public static final int api_method_server_backup_restore=0x7f090010;
        public static final int api_method_server_billing_invoice_credit_card=0x7f090011;
        public static final int api_method_server_delete=0x7f090012;
        public static final int api_method_server_email_update=0x7f090013;
        public static final int api_method_server_get_details=0x7f090014;
        public static final int api_method_server_get_list=0x7f090015;
        public static final int api_method_server_get_options=0x7f090016;
        public static final int api_method_server_save_configuration=0x7f090017;
        public static final int api_method_server_send_signal=0x7f090018;
        public static final int api_method_server_sms_add_phone=0x7f090019;
        public static final int api_method_server_sms_config=0x7f09001a;
        public static final int api_method_server_sms_confirm_phone=0x7f09001b;
        public static final int api_method_server_sms_update=0x7f09001c;
        public static final int api_method_server_statistics_list=0x7f09001d;
        public static final int api_method_server_support_add_file=0x7f09001e;
        public static final int api_method_server_support_check_messages=0x7f09001f;
        public static final int api_method_server_support_get_file_preview=0x7f090020;
        public static final int api_method_server_support_new=0x7f090021;
        public static final int api_method_server_support_reply=0x7f090022;
        public static final int api_method_server_support_tickets=0x7f090023;
        public static final int api_method_server_update_add_hdd=0x7f090024;
        public static final int api_method_server_update_add_ip=0x7f090025;
        public static final int api_method_server_update_configuration=0x7f090026;
        public static final int api_method_server_update_name=0x7f090027;
        public static final int api_method_server_update_reinstall_os=0x7f090028;
        public static final int api_method_server_update_remove_hdd=0x7f090029;
        public static final int api_method_server_update_remove_ip=0x7f09002a;
        public static final int api_method_server_update_resize_hdd=0x7f09002b;
        public static final int api_method_user_change_avatar=0x7f09002c;
        public static final int api_method_user_check_login=0x7f09002d;
        public static final int api_method_user_get_avatar=0x7f09002e;
        public static final int api_method_user_get_profile=0x7f09002f;
        public static final int api_method_user_register=0x7f090030;
        public static final int api_url=0x7f090031;
        public static final int app_name=0x7f090032;
        public static final int app_payment_features=0x7f090033;
        public static final int ask_backup_action=0x7f090034;
        public static final int ask_reboot=0x7f090035;
        public static final int ask_reinstall=0x7f090036;
        public static final int ask_shutdown=0x7f090037;
        public static final int attach_image=0x7f090038;
        public static final int auth_client_needs_enabling_title=0x7f090039;
        public static final int auth_client_needs_installation_title=0x7f09003a;
        public static final int auth_client_needs_update_title=0x7f09003b;
        public static final int auth_client_play_services_err_notification_msg=0x7f09003c;
        public static final int auth_client_requested_by_msg=0x7f09003d;
        public static final int auth_client_using_bad_version_title=0x7f09003e;
        public static final int authorization=0x7f09003f;
        public static final int automatic_payment_finish=0x7f090040;
        public static final int avatar=0x7f090041;
        public static final int backup=0x7f090042;
        public static final int balance=0x7f090043;
        public static final int balance_format=0x7f090044;
        public static final int billing_invoice_loading=0x7f090045;
        public static final int bind_card_to_auto_payment=0x7f090046;
        public static final int bind_card_to_auto_payment_hint=0x7f090047;
        public static final int block_vds=0x7f090048;
        public static final int btn_create_server=0x7f090049;
        public static final int btn_next=0x7f09004a;
        public static final int cant_get_image_uri=0x7f09004b;
        public static final int change_password=0x7f09004c;
        public static final int channel=0x7f09004d;
        public static final int channel_label=0x7f09004e;
        public static final int channel_speed_format=0x7f09004f;
        public static final int choose_os=0x7f090050;
        public static final int common_google_play_services_enable_button=0x7f090051;
        public static final int common_google_play_services_enable_text=0x7f090052;
        public static final int common_google_play_services_enable_title=0x7f090053;
        public static final int common_google_play_services_install_button=0x7f090054;
        public static final int common_google_play_services_install_text_phone=0x7f090055;
        public static final int common_google_play_services_install_text_tablet=0x7f090056;
        public static final int common_google_play_services_install_title=0x7f090057;
        public static final int common_google_play_services_unknown_issue=0x7f090058;
        public static final int common_google_play_services_unsupported_text=0x7f090059;
        public static final int common_google_play_services_unsupported_title=0x7f09005a;
        public static final int common_google_play_services_update_button=0x7f09005b;
        public static final int common_google_play_services_update_text=0x7f09005c;
        public static final int common_google_play_services_update_title=0x7f09005d;
        public static final int common_signin_button_text=0x7f09005e;
        public static final int common_signin_button_text_long=0x7f09005f;
        public static final int configuration=0x7f090060;
        public static final int confirmation_code=0x7f090061;
        public static final int cpu=0x7f090062;
        public static final int cpu_format=0x7f090063;
        public static final int cpu_label=0x7f090064;
        public static final int cpu_load=0x7f090065;
        public static final int create_snapshot=0x7f090066;
        public static final int create_ticket=0x7f090067;
        public static final int create_vds=0x7f090068;
        public static final int currency_format=0x7f090069;
        public static final int delete=0x7f09006a;
        public static final int delete_hdd=0x7f09006b;
        public static final int delete_ip_address=0x7f09006c;
        public static final int delete_server=0x7f09006d;
        public static final int delete_server_ask=0x7f09006e;
        public static final int delete_vds_unsupported=0x7f09006f;
        public static final int domain_delegation_time_finish=0x7f090070;
        public static final int edit=0x7f090071;
        public static final int email=0x7f090072;
        public static final int email_notifications=0x7f090073;
        public static final int enter=0x7f090074;
        public static final int enter_code=0x7f090075;
        public static final int enter_number=0x7f090076;
        public static final int enter_one_more_number=0x7f090077;
        public static final int error_empty_os=0x7f090078;
        public static final int error_empty_vds_name=0x7f090079;
        public static final int facebook=0x7f09007a;
        public static final int feedback=0x7f09007b;
        public static final int file_uploaded=0x7f09007c;
        public static final int first_name=0x7f09007d;
        public static final int gcm_notifications=0x7f09007e;
        public static final int gcm_type_auto_pay=0x7f09007f;
        public static final int gcm_type_block=0x7f090080;
        public static final int gcm_type_domain=0x7f090081;
        public static final int gcm_type_pay=0x7f090082;
        public static final int gcm_type_support=0x7f090083;
        public static final int get_code=0x7f090084;
        public static final int hdd=0x7f090085;
        public static final int hdd_name_format=0x7f090086;
        public static final int hdd_volume_gb=0x7f090087;
        public static final int installing_state=0x7f090088;
        public static final int ipv4=0x7f090089;
        public static final int ipv4_label=0x7f09008a;
        public static final int ipv6=0x7f09008b;
        public static final int ipv6_label=0x7f09008c;
        public static final int juridical_entity=0x7f09008d;
        public static final int last_name=0x7f09008e;
        public static final int lbl_company=0x7f09008f;
        public static final int lbl_email=0x7f090090;
        public static final int lbl_initials=0x7f090091;
        public static final int lbl_inn=0x7f090092;
        public static final int lbl_payment_period=0x7f090093;
        public static final int lbl_preferred_username=0x7f090094;
        public static final int lbl_price=0x7f090095;
        public static final int loading=0x7f090096;
        public static final int login_or_email=0x7f090097;
        public static final int logout=0x7f090098;
        public static final int logout_ask=0x7f090099;
        public static final int memory=0x7f09009a;
        public static final int memory_gb=0x7f09009b;
        public static final int memory_label=0x7f09009c;
        public static final int memory_mb=0x7f09009d;
        public static final int message=0x7f09009e;
        public static final int mount=0x7f09009f;
        public static final int no=0x7f0900a0;
        public static final int no_internet=0x7f0900a1;
        public static final int no_tickets_message=0x7f0900a2;
        public static final int no_valid_play_services=0x7f0900a3;
        public static final int no_vds_message=0x7f0900a4;
        public static final int notification_categories=0x7f0900a5;
        public static final int notifications=0x7f0900a6;
        public static final int off_state=0x7f0900a7;
        public static final int offer=0x7f0900a8;
        public static final int offer_agreement=0x7f0900a9;
        public static final int offer_link_organization=0x7f0900aa;
        public static final int offer_link_person=0x7f0900ab;
        public static final int ok=0x7f0900ac;
        public static final int os=0x7f0900ad;
        public static final int os_icon_url=0x7f0900ae;
        public static final int os_icon_url_pattern=0x7f0900af;
        public static final int paid=0x7f0900b0;
        public static final int password=0x7f0900b1;
        public static final int pay=0x7f0900b2;
        public static final int payment_got=0x7f0900b3;
        public static final int physical_entity=0x7f0900b4;
        public static final int price_format=0x7f0900b5;
        public static final int price_month_format=0x7f0900b6;
        public static final int profile=0x7f0900b7;
        public static final int push_notifications=0x7f0900b8;
        public static final int reboot=0x7f0900b9;
        public static final int reboot_state=0x7f0900ba;
        public static final int refreshing=0x7f0900bb;
        public static final int registration_popup_text=0x7f0900bc;
        public static final int reinstall=0x7f0900bd;
        public static final int reinstalling_state=0x7f0900be;
        public static final int restore=0x7f0900bf;
        public static final int save_config_confirm=0x7f0900c0;
        public static final int save_vds=0x7f0900c1;
        public static final int saving_notification_settings=0x7f0900c2;
        public static final int send=0x7f0900c3;
        public static final int server_deleting=0x7f0900c4;
        public static final int settings_has_been_saved=0x7f0900c5;
        public static final int shutdown=0x7f0900c6;
        public static final int shutdown_state=0x7f0900c7;
        public static final int sign_up=0x7f0900c8;
        public static final int sms_notifications=0x7f0900c9;
        public static final int snapshot=0x7f0900ca;
        public static final int snapshot_create=0x7f0900cb;
        public static final int snapshot_list=0x7f0900cc;
        public static final int snapshot_mount=0x7f0900cd;
        public static final int snapshot_recover=0x7f0900ce;
        public static final int snapshot_umount=0x7f0900cf;
        public static final int system=0x7f0900d0;
        public static final int theme=0x7f0900d1;
        public static final int to=0x7f0900d2;
        public static final int traffic_in_gb=0x7f0900d3;
        public static final int traffic_in_kb=0x7f0900d4;
        public static final int traffic_in_mb=0x7f0900d5;
        public static final int traffic_in_tb=0x7f0900d6;
        public static final int traffic_inbound=0x7f0900d7;
        public static final int traffic_load=0x7f0900d8;
        public static final int traffic_outbound=0x7f0900d9;
        public static final int turn_on=0x7f0900da;
        public static final int turn_on_state=0x7f0900db;
        public static final int twitter=0x7f0900dc;
        public static final int unmount=0x7f0900dd;
        public static final int uptime_format=0x7f0900de;
        public static final int url_uniteller=0x7f0900df;
        public static final int vds_cost=0x7f0900e0;
        public static final int vds_cost_format=0x7f0900e1;
        public static final int vds_creation=0x7f0900e2;
        public static final int vds_name=0x7f0900e3;
        public static final int vds_payment=0x7f0900e4;
        public static final int vds_settings=0x7f0900e5;
        public static final int vds_status_installing=0x7f0900e6;
        public static final int vds_status_reboot=0x7f0900e7;
        public static final int vds_status_reinstalling=0x7f0900e8;
        public static final int vds_status_shutdown=0x7f0900e9;
        public static final int vds_status_starting=0x7f0900ea;
        public static final int vds_total_cost_label=0x7f0900eb;
        public static final int vk=0x7f0900ec;
        public static final int volume_label=0x7f0900ed;
        public static final int wait_for_confirmation_code=0x7f0900ee;
        public static final int warning_incorrect_email=0x7f0900ef;
        public static final int warning_login_busy=0x7f0900f0;
        public static final int warning_unable_to_attach=0x7f0900f1;
        public static final int working=0x7f0900f2;
        public static final int x_symbol=0x7f0900f3;
        public static final int yes=0x7f0900f4;
        public static final int you_can_also_enter_with_services=0x7f0900f5;
    }
    public static final class style {
        public static final int TextAppearance=0x7f0a0000;
        public static final int TextAppearance_SpinnerItem=0x7f0a0001;
        public static final int TextAppearance_WhiteShadow=0x7f0a0002;
        public static final int Theme_Timeweb=0x7f0a0003;
        public static final int Theme_Timeweb_Dialog_NoActionBar=0x7f0a0004;
        public static final int Theme_Timeweb_NoActionBar=0x7f0a0005;
        public static final int Theme_Timeweb_NoHomeAsUpIndicator=0x7f0a0006;
        public static final int TwButtonFont=0x7f0a0007;
        public static final int Widget_ActionBar=0x7f0a0008;
        public static final int Widget_Button=0x7f0a0009;
        public static final int Widget_ButtonBar=0x7f0a0010;
        public static final int Widget_ButtonBar_Button_Gray=0x7f0a0011;
        public static final int Widget_Button_Blue=0x7f0a000a;
        public static final int Widget_Button_Blue_Small=0x7f0a000b;
        public static final int Widget_Button_Gray=0x7f0a000c;
        public static final int Widget_Button_Gray_Rounded=0x7f0a000d;
        public static final int Widget_Button_Gray_Stroked=0x7f0a000e;
        public static final int Widget_Button_Red=0x7f0a000f;
        public static final int Widget_EditText=0x7f0a0012;
        public static final int Widget_EditText_Rounded=0x7f0a0013;
        public static final int Widget_EditText_Rounded_Small=0x7f0a0014;
        public static final int Widget_EditText_White=0x7f0a0015;
        public static final int Widget_ImageButton=0x7f0a0016;
        public static final int Widget_Spinner=0x7f0a0017;
        public static final int Widget_SpinnerItem=0x7f0a0018;
        public static final int Widget_TabWidget=0x7f0a0019;
        public static final int Widget_TabWidget_Tab=0x7f0a001a;
        public static final int Widget_TabWidget_TabText=0x7f0a001b;
    }
    public static final class styleable {
        /** Attributes that can be used with a AutoCompleteTwTextView.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #AutoCompleteTwTextView_android_drawableRight ru.renrevio.android:android_drawableRight}</code></td><td></td></tr>
           </table>
           @see #AutoCompleteTwTextView_android_drawableRight
         */
        public static final int[] AutoCompleteTwTextView = {
            0x01010170
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableRight}
          attribute's value can be found in the {@link #AutoCompleteTwTextView} array.


          @attr name android:drawableRight
        */
        public static final int AutoCompleteTwTextView_android_drawableRight = 0;
        /** Attributes that can be used with a EditTextWithLabel.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #EditTextWithLabel_android_hint ru.renrevio.android:android_hint}</code></td><td></td></tr>
           <tr><td><code>{@link #EditTextWithLabel_android_inputType ru.renrevio.android:android_inputType}</code></td><td></td></tr>
           <tr><td><code>{@link #EditTextWithLabel_android_label ru.renrevio.android:android_label}</code></td><td></td></tr>
           <tr><td><code>{@link #EditTextWithLabel_android_text ru.renrevio.android:android_text}</code></td><td></td></tr>
           <tr><td><code>{@link #EditTextWithLabel_required ru.renrevio.android:required}</code></td><td></td></tr>
           </table>
           @see #EditTextWithLabel_android_hint
           @see #EditTextWithLabel_android_inputType
           @see #EditTextWithLabel_android_label
           @see #EditTextWithLabel_android_text
           @see #EditTextWithLabel_required
         */
        public static final int[] EditTextWithLabel = {
            0x01010001, 0x0101014f, 0x01010150, 0x01010220,
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#hint}
          attribute's value can be found in the {@link #EditTextWithLabel} array.


          @attr name android:hint
        */
        public static final int EditTextWithLabel_android_hint = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#inputType}
          attribute's value can be found in the {@link #EditTextWithLabel} array.


          @attr name android:inputType
        */
        public static final int EditTextWithLabel_android_inputType = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#label}
          attribute's value can be found in the {@link #EditTextWithLabel} array.


          @attr name android:label
        */
        public static final int EditTextWithLabel_android_label = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #EditTextWithLabel} array.


          @attr name android:text
        */
        public static final int EditTextWithLabel_android_text = 1;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#required}
          attribute's value can be found in the {@link #EditTextWithLabel} array.


          @attr name ru.renrevio.android:required
        */
        public static final int EditTextWithLabel_required = 4;
        /** Attributes that can be used with a MapAttrs.
         <p>Includes the following attributes:</p>
         <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
         <tr><td><code>{@link #MapAttrs_cameraBearing ru.renrevio.android:cameraBearing}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_cameraTargetLat ru.renrevio.android:cameraTargetLat}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_cameraTargetLng ru.renrevio.android:cameraTargetLng}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_cameraTilt ru.renrevio.android:cameraTilt}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_cameraZoom ru.renrevio.android:cameraZoom}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_mapType ru.renrevio.android:mapType}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiCompass ru.renrevio.android:uiCompass}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiRotateGestures ru.renrevio.android:uiRotateGestures}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiScrollGestures ru.renrevio.android:uiScrollGestures}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiTiltGestures ru.renrevio.android:uiTiltGestures}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiZoomControls ru.renrevio.android:uiZoomControls}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_uiZoomGestures ru.renrevio.android:uiZoomGestures}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_useViewLifecycle ru.renrevio.android:useViewLifecycle}</code></td><td></td></tr>
         <tr><td><code>{@link #MapAttrs_zOrderOnTop ru.renrevio.android:zOrderOnTop}</code></td><td></td></tr>
         </table>
         @see #MapAttrs_cameraBearing
         @see #MapAttrs_cameraTargetLat
         @see #MapAttrs_cameraTargetLng
         @see #MapAttrs_cameraTilt
         @see #MapAttrs_cameraZoom
         @see #MapAttrs_mapType
         @see #MapAttrs_uiCompass
         @see #MapAttrs_uiRotateGestures
         @see #MapAttrs_uiScrollGestures
         @see #MapAttrs_uiTiltGestures
         @see #MapAttrs_uiZoomControls
         @see #MapAttrs_uiZoomGestures
         @see #MapAttrs_useViewLifecycle
         @see #MapAttrs_zOrderOnTop
       */
        public static final int[] MapAttrs = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e
        };
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name ru.renrevio.android:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
        /** Attributes that can be used with a NtfInput.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #NtfInput_android_hint ru.renrevio.android:android_hint}</code></td><td></td></tr>
           <tr><td><code>{@link #NtfInput_android_inputType ru.renrevio.android:android_inputType}</code></td><td></td></tr>
           <tr><td><code>{@link #NtfInput_android_label ru.renrevio.android:android_label}</code></td><td></td></tr>
           <tr><td><code>{@link #NtfInput_button ru.renrevio.android:button}</code></td><td></td></tr>
           <tr><td><code>{@link #NtfInput_maxLength ru.renrevio.android:maxLength}</code></td><td></td></tr>
           </table>
           @see #NtfInput_android_hint
           @see #NtfInput_android_inputType
           @see #NtfInput_android_label
           @see #NtfInput_button
           @see #NtfInput_maxLength
         */
        public static final int[] NtfInput = {
            0x01010001, 0x01010150, 0x01010220, 0x7f01000f,
            0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#hint}
          attribute's value can be found in the {@link #NtfInput} array.


          @attr name android:hint
        */
        public static final int NtfInput_android_hint = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#inputType}
          attribute's value can be found in the {@link #NtfInput} array.


          @attr name android:inputType
        */
        public static final int NtfInput_android_inputType = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#label}
          attribute's value can be found in the {@link #NtfInput} array.


          @attr name android:label
        */
        public static final int NtfInput_android_label = 0;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#button}
          attribute's value can be found in the {@link #NtfInput} array.


          @attr name ru.renrevio.android:button
        */
        public static final int NtfInput_button = 3;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#maxLength}
          attribute's value can be found in the {@link #NtfInput} array.


          @attr name ru.renrevio.android:maxLength
        */
        public static final int NtfInput_maxLength = 4;
        /** Attributes that can be used with a NtfSwitcher.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #NtfSwitcher_android_label ru.renrevio.android:android_label}</code></td><td></td></tr>
           <tr><td><code>{@link #NtfSwitcher_key ru.renrevio.android:key}</code></td><td></td></tr>
           </table>
           @see #NtfSwitcher_android_label
           @see #NtfSwitcher_key
         */
        public static final int[] NtfSwitcher = {
            0x01010001, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#label}
          attribute's value can be found in the {@link #NtfSwitcher} array.


          @attr name android:label
        */
        public static final int NtfSwitcher_android_label = 0;
        /**
          <p>This symbol is the offset where the {@link ru.renrevio.android.R.attr#key}
          attribute's value can be found in the {@link #NtfSwitcher} array.


          @attr name ru.renrevio.android:key
        */
        public static final int NtfSwitcher_key = 1;
        /** Attributes that can be used with a OfferCheckBox.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #OfferCheckBox_android_text ru.renrevio.android:android_text}</code></td><td></td></tr>
           </table>
           @see #OfferCheckBox_android_text
         */
        public static final int[] OfferCheckBox = {
            0x0101014f
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #OfferCheckBox} array.


          @attr name android:text
        */
        public static final int OfferCheckBox_android_text = 0;
        /** Attributes that can be used with a TwButton.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #TwButton_android_icon ru.renrevio.android:android_icon}</code></td><td></td></tr>
           <tr><td><code>{@link #TwButton_android_singleLine ru.renrevio.android:android_singleLine}</code></td><td></td></tr>
           <tr><td><code>{@link #TwButton_android_text ru.renrevio.android:android_text}</code></td><td></td></tr>
           <tr><td><code>{@link #TwButton_android_textColor ru.renrevio.android:android_textColor}</code></td><td></td></tr>
           </table>
           @see #TwButton_android_icon
           @see #TwButton_android_singleLine
           @see #TwButton_android_text
           @see #TwButton_android_textColor
         */
        public static final int[] TwButton = {
            0x01010002, 0x01010098, 0x0101014f, 0x0101015d
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#icon}
          attribute's value can be found in the {@link #TwButton} array.


          @attr name android:icon
        */
        public static final int TwButton_android_icon = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#singleLine}
          attribute's value can be found in the {@link #TwButton} array.


          @attr name android:singleLine
        */
        public static final int TwButton_android_singleLine = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #TwButton} array.


          @attr name android:text
        */
        public static final int TwButton_android_text = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColor}
          attribute's value can be found in the {@link #TwButton} array.


          @attr name android:textColor
        */
        public static final int TwButton_android_textColor = 1;
        /** Attributes that can be used with a TwEditText.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #TwEditText_android_drawableRight ru.renrevio.android:android_drawableRight}</code></td><td></td></tr>
           </table>
           @see #TwEditText_android_drawableRight
         */
        public static final int[] TwEditText = {
            0x01010170
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableRight}
          attribute's value can be found in the {@link #TwEditText} array.


          @attr name android:drawableRight
        */
        public static final int TwEditText_android_drawableRight = 0;
        /** Attributes that can be used with a VdsInfoPaneRow.
           <p>Includes the following attributes:</p>
           <table><colgroup><th>Attribute</th><th>Description</th></colgroup>
           <tr><td><code>{@link #VdsInfoPaneRow_android_label ru.renrevio.android:android_label}</code></td><td></td></tr>
           <tr><td><code>{@link #VdsInfoPaneRow_android_text ru.renrevio.android:android_text}</code></td><td></td></tr>
           </table>
           @see #VdsInfoPaneRow_android_label
           @see #VdsInfoPaneRow_android_text
         */
        public static final int[] VdsInfoPaneRow = {
            0x01010001, 0x0101014f
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#label}
          attribute's value can be found in the {@link #VdsInfoPaneRow} array.


          @attr name android:label
        */
        public static final int VdsInfoPaneRow_android_label = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #VdsInfoPaneRow} array.


          @attr name android:text
        */
        public static final int VdsInfoPaneRow_android_text = 1;
    };
}
