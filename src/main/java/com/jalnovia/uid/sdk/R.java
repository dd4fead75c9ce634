package com.jalnovia.uid.sdk;

public final class R {
    public static final class array {
        public static final int country_codes=2131558442;
        public static final int preferences_front_light_options=2131558464;
        public static final int preferences_front_light_values=2131558465;
    }
    public static final class color {
        public static final int background=2131623963;
        public static final int capture_text_cover_bg=2131623985;
        public static final int contents_text=2131624017;
        public static final int encode_view=2131624065;
        public static final int possible_result_points=2131624185;
        public static final int result_minor_text=2131624193;
        public static final int result_points=2131624194;
        public static final int result_text=2131624195;
        public static final int result_view=2131624196;
        public static final int status_text=2131624234;
        public static final int transparent=2131624257;
        public static final int viewfinder_laser=2131624271;
        public static final int viewfinder_mask=2131624272;
    }
    public static final class dimen {
        public static final int half_padding=2131165303;
        public static final int standard_padding=2131165445;
    }
    public static final class drawable {
        public static final int alert_background=2130837642;
        public static final int button_cancel=2130837714;
        public static final int button_cancel_bg=2130837715;
        public static final int button_cancel_focused=2130837716;
        public static final int button_confirm=2130837718;
        public static final int button_confirm_bg=2130837719;
        public static final int button_confirm_focused=2130837720;
        public static final int ic_launcher=2130838007;
        public static final int input=2130838075;
        public static final int input_bg=2130838076;
        public static final int input_focused=2130838077;
        public static final int loading=2130838132;
        public static final int loading_background=2130838133;
        public static final int logo=2130838151;
        public static final int scan_corner_bottom_left=2130838291;
        public static final int scan_corner_bottom_right=2130838292;
        public static final int scan_corner_top_left=2130838293;
        public static final int scan_corner_top_right=2130838294;
        public static final int scan_flashlight=2130838295;
        public static final int scan_flashlight_normal=2130838296;
        public static final int scan_flashlight_pressed=2130838297;
        public static final int shoudeng=2130838407;
    }
    public static final class id {
        public static final int bindButton=2131689867;
        public static final int cancelButton=2131689737;
        public static final int capture_flashlight=2131689756;
        public static final int capture_top_hint=2131689757;
        public static final int changeAccountTextView=2131689738;
        public static final int changePasswordTextView=2131689739;
        public static final int confirmButton=2131689736;
        public static final int confirmPasswordEditText=2131689762;
        public static final int contents_text_view=2131689805;
        public static final int image_view=2131689804;
        public static final int leftButton=2131689888;
        public static final int loginNameEditText=2131689813;
        public static final int newPasswordEditText=2131689761;
        public static final int oldPasswordEditText=2131689760;
        public static final int passwordEditText=2131689814;
        public static final int preview_view=2131689754;
        public static final int result_view=2131689758;
        public static final int rightButton=2131689890;
        public static final int status_view=2131689759;
        public static final int titleTextView=2131689889;
        public static final int viewfinder_view=2131689755;
        public static final int webView=2131689891;
    }
    public static final class layout {
        public static final int activity_authlogin=2130903100;
        public static final int activity_capture=2130903104;
        public static final int activity_change_password=2130903105;
        public static final int activity_encode=2130903112;
        public static final int activity_login=2130903116;
        public static final int activity_register=2130903128;
        public static final int activity_title=2130903138;
        public static final int activity_webview=2130903140;
    }
    public static final class raw {
        public static final int beep=2131099648;
    }
    public static final class string {
        public static final int app_name=2131231036;
        public static final int button_ok=2131231674;
        public static final int change_account=2131231678;
        public static final int change_password=2131231679;
        public static final int confirm_password_hint=2131231704;
        public static final int contents_contact=2131231742;
        public static final int contents_email=2131231743;
        public static final int contents_location=2131231744;
        public static final int contents_phone=2131231745;
        public static final int contents_sms=2131231746;
        public static final int contents_text=2131231747;
        public static final int login_input_error=2131231835;
        public static final int login_input_hint=2131231836;
        public static final int login_success=2131231849;
        public static final int msg_bulk_mode_scanned=2131231903;
        public static final int msg_camera_framework_bug=2131231904;
        public static final int msg_default_format=2131231905;
        public static final int msg_default_meta=2131231906;
        public static final int msg_default_mms_subject=2131231907;
        public static final int msg_default_status=2131231908;
        public static final int msg_default_time=2131231909;
        public static final int msg_default_type=2131231910;
        public static final int msg_encode_contents_failed=2131231911;
        public static final int msg_error=2131231912;
        public static final int msg_google_books=2131231913;
        public static final int msg_google_product=2131231914;
        public static final int msg_intent_failed=2131231915;
        public static final int msg_invalid_value=2131231916;
        public static final int msg_redirect=2131231917;
        public static final int msg_sbc_book_not_searchable=2131231918;
        public static final int msg_sbc_failed=2131231919;
        public static final int msg_sbc_no_page_returned=2131231920;
        public static final int msg_sbc_page=2131231921;
        public static final int msg_sbc_results=2131231922;
        public static final int msg_sbc_searching_book=2131231923;
        public static final int msg_sbc_snippet_unavailable=2131231924;
        public static final int msg_share_explanation=2131231925;
        public static final int msg_share_text=2131231926;
        public static final int msg_sure=2131231927;
        public static final int msg_unmount_usb=2131231928;
        public static final int new_password_hint=2131231930;
        public static final int old_password_hint=2131231933;
        public static final int preferences_auto_focus_title=2131232009;
        public static final int preferences_bulk_mode_summary=2131232010;
        public static final int preferences_bulk_mode_title=2131232011;
        public static final int preferences_front_light_auto=2131232012;
        public static final int preferences_front_light_off=2131232013;
        public static final int preferences_front_light_on=2131232014;
        public static final int preferences_front_light_summary=2131232015;
        public static final int preferences_front_light_title=2131232016;
        public static final int preferences_general_title=2131232017;
        public static final int preferences_invert_scan_summary=2131232018;
        public static final int preferences_invert_scan_title=2131232019;
        public static final int register_success=2131232036;
        public static final int send_sms_prompt=2131232075;
        public static final int set_password=2131232080;
    }
    public static final class style {
        public static final int alert_dialog=2131361986;
        public static final int loading_dialog=2131362000;
    }
    public static final class xml {
        public static final int preferences=2131034122;
    }
}
