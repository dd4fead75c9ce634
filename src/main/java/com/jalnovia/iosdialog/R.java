package com.jalnovia.iosdialog;

public final class R {
    public static final class style {
        public static final int ActionSheetDialogAnimation=0x7f0a0046;
        public static final int ActionSheetDialogStyle=0x7f0a0047;
        public static final int AlertDialogStyle=0x7f0a0049;
        public static final int AppBaseTheme=0x7f0a0004;
        public static final int AppTheme=0x7f0a004e;
    }
    public static final class string {
        public static final int app_name=0x7f08013c;
    }
    public static final class layout {
        public static final int ios_dialog_view_actionsheet=0x7f0300d2;
        public static final int ios_dialog_view_alertdialog=0x7f0300d3;
        public static final int ios_dialog_view_alertdialog_align_left=0x7f0300d4;
    }
    public static final class id {
        public static final int btn_neg=0x7f0f039b;
        public static final int btn_pos=0x7f0f039d;
        public static final int img_line=0x7f0f039c;
        public static final int lLayout_bg=0x7f0f0399;
        public static final int lLayout_content=0x7f0f0397;
        public static final int sLayout_content=0x7f0f0396;
        public static final int txt_cancel=0x7f0f0398;
        public static final int txt_msg=0x7f0f039a;
        public static final int txt_title=0x7f0f0395;
    }
    public static final class drawable {
        public static final int actionsheet_bottom_normal=0x7f020062;
        public static final int actionsheet_bottom_pressed=0x7f020063;
        public static final int actionsheet_bottom_selector=0x7f020064;
        public static final int actionsheet_middle_normal=0x7f020068;
        public static final int actionsheet_middle_pressed=0x7f020069;
        public static final int actionsheet_middle_selector=0x7f02006a;
        public static final int actionsheet_single_normal=0x7f02006c;
        public static final int actionsheet_single_pressed=0x7f02006d;
        public static final int actionsheet_single_selector=0x7f02006e;
        public static final int actionsheet_top_normal=0x7f02006f;
        public static final int actionsheet_top_pressed=0x7f020070;
        public static final int actionsheet_top_selector=0x7f020071;
        public static final int alert_bg=0x7f02008b;
        public static final int alert_btn_left_pressed=0x7f02008c;
        public static final int alert_btn_right_pressed=0x7f02008d;
        public static final int alert_btn_single_pressed=0x7f02008e;
        public static final int alertdialog_left_selector=0x7f02008f;
        public static final int alertdialog_right_selector=0x7f020090;
        public static final int alertdialog_single_selector=0x7f020091;
        public static final int bg_corner_solid_ffffff_corners_3=0x7f0200a3;
        public static final int ic_launcher=0x7f0201f7;
        public static final int trans_bg=0x7f0203b5;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070017;
        public static final int activity_vertical_margin=0x7f070022;
    }
    public static final class color {
        public static final int actionsheet_blue=0x7f0e0004;
        public static final int actionsheet_gray=0x7f0e0005;
        public static final int actionsheet_red=0x7f0e0006;
        public static final int alertdialog_line=0x7f0e0013;
        public static final int black=0x7f0e0021;
        public static final int trans=0x7f0e013f;
    }
    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040006;
        public static final int actionsheet_dialog_out=0x7f040007;
    }
}
