package com.seldavik.jp;

public final class R {
    public static final class anim {
        public static final int popup_anim_in=0x7f040000;
        public static final int popup_anim_out=0x7f040001;
        public static final int welcome_alpha=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int CornflowerBlue=0x7f070028;
        public static final int DodgerBlue=0x7f070025;
        public static final int FloralWhite=0x7f070029;
        public static final int Gold=0x7f070026;
        public static final int PapayaWhip=0x7f070023;
        public static final int SeaGreen1=0x7f07002a;
        public static final int Snow=0x7f070027;
        public static final int SpringGreen=0x7f070024;
        public static final int black=0x7f070019;
        public static final int blue=0x7f07001e;
        public static final int contents_text=0x7f070000;
        public static final int dark_green=0x7f07001c;
        public static final int darkgreen=0x7f07001d;
        public static final int encode_view=0x7f070001;
        public static final int gray=0x7f070018;
        public static final int gray_2=0x7f070020;
        public static final int green=0x7f07001b;
        public static final int help_button_view=0x7f070002;
        public static final int help_view=0x7f070003;
        public static final int lightgray=0x7f070021;
        public static final int orange=0x7f070022;
        public static final int orange1=0x7f07002c;
        public static final int possible_result_points=0x7f070004;
        public static final int red=0x7f07001a;
        public static final int result_image_border=0x7f070005;
        public static final int result_minor_text=0x7f070006;
        public static final int result_points=0x7f070007;
        public static final int result_text=0x7f070008;
        public static final int result_view=0x7f070009;
        public static final int sbc_header_text=0x7f07000a;
        public static final int sbc_header_view=0x7f07000b;
        public static final int sbc_layout_view=0x7f07000d;
        public static final int sbc_list_item=0x7f07000c;
        public static final int sbc_page_number_text=0x7f07000e;
        public static final int sbc_snippet_text=0x7f07000f;
        public static final int share_text=0x7f070010;
        public static final int share_view=0x7f070011;
        public static final int skyblue=0x7f07002b;
        public static final int status_text=0x7f070013;
        public static final int status_view=0x7f070012;
        public static final int transparent=0x7f070014;
        public static final int viewfinder_frame=0x7f070015;
        public static final int viewfinder_laser=0x7f070016;
        public static final int viewfinder_mask=0x7f070017;
        public static final int white=0x7f07001f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int half_padding=0x7f080003;
        public static final int standard_padding=0x7f080002;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int border=0x7f020001;
        public static final int border2=0x7f020002;
        public static final int border_index=0x7f020003;
        public static final int check=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int launcher_icon=0x7f020006;
        public static final int logo=0x7f020007;
        public static final int logo_index=0x7f020008;
        public static final int mm_title_back_btn=0x7f020009;
        public static final int mm_title_back_focused=0x7f02000a;
        public static final int mm_title_back_normal=0x7f02000b;
        public static final int mm_title_back_pressed=0x7f02000c;
        public static final int mmtitle_bg_alpha=0x7f02000d;
        public static final int monitor=0x7f02000e;
        public static final int onecord_image=0x7f02000f;
        public static final int qrcode_image=0x7f020010;
        public static final int qrcode_scan_line=0x7f020011;
        public static final int scan_book=0x7f020012;
        public static final int scan_book_hl=0x7f020013;
        public static final int scan_btombar_bg=0x7f020014;
        public static final int scan_mode_book=0x7f020015;
        public static final int scan_mode_qr=0x7f020016;
        public static final int scan_mode_store=0x7f020017;
        public static final int scan_qr=0x7f020018;
        public static final int scan_qr_hl=0x7f020019;
        public static final int scan_store=0x7f02001a;
        public static final int scan_store_hl=0x7f02001b;
        public static final int set=0x7f02001c;
    }
    public static final class id {
        public static final int action_settings=0x7f090026;
        public static final int auto_focus=0x7f090000;
        public static final int checkTicket_LinearLayout=0x7f09000d;
        public static final int check_back_Button=0x7f090010;
        public static final int decode=0x7f090001;
        public static final int decode_failed=0x7f090002;
        public static final int decode_succeeded=0x7f090003;
        public static final int encode_failed=0x7f090004;
        public static final int encode_succeeded=0x7f090005;
        public static final int exitTime_EditText=0x7f09001e;
        public static final int gardenId_editText=0x7f090023;
        public static final int getGardenId_Button=0x7f090024;
        public static final int getMac_button=0x7f090021;
        public static final int index_layout=0x7f09000c;
        public static final int launch_product_query=0x7f090006;
        public static final int mac_editText=0x7f090020;
        public static final int monitorTicket_LinearLayout=0x7f09000e;
        public static final int mtextview_title=0x7f090018;
        public static final int nextScan_CheckBox=0x7f09001f;
        public static final int piaohao_check_Button=0x7f090016;
        public static final int piaohao_editText=0x7f090015;
        public static final int piaohao_textview=0x7f090014;
        public static final int preview_view=0x7f090012;
        public static final int quit=0x7f090007;
        public static final int restart_preview=0x7f090008;
        public static final int resultBack_button=0x7f090017;
        public static final int result_sure_Button=0x7f09001b;
        public static final int return_scan_result=0x7f090009;
        public static final int scan_title_TextView=0x7f090011;
        public static final int search_book_contents_failed=0x7f09000a;
        public static final int search_book_contents_succeeded=0x7f09000b;
        public static final int serviceAddr_editText=0x7f090022;
        public static final int setTicket_LinearLayout=0x7f09000f;
        public static final int set_back=0x7f09001c;
        public static final int sureSet_Button=0x7f090025;
        public static final int ticketRecord_TextView=0x7f09001a;
        public static final int ticketResult_TextView=0x7f090019;
        public static final int title_TextView=0x7f09001d;
        public static final int viewfinder_view=0x7f090013;
    }
    public static final class layout {
        public static final int index=0x7f030000;
        public static final int main=0x7f030001;
        public static final int result=0x7f030002;
        public static final int set=0x7f030003;
    }
    public static final class menu {
        public static final int capture=0x7f0c0000;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
        public static final int dengjizhiwen=0x7f060001;
        public static final int guashipiao=0x7f060002;
        public static final int guoqipiao=0x7f060003;
        public static final int huanyinguanglin=0x7f060004;
        public static final int piaoyituiding=0x7f060005;
        public static final int shaohouyanpiao=0x7f060006;
        public static final int tongdaobukeshiyong=0x7f060007;
        public static final int weiqiyong=0x7f060008;
        public static final int wuxiaopiao=0x7f060009;
        public static final int yanzhengcaoshi=0x7f06000a;
        public static final int yanzhengzhiwen=0x7f06000b;
        public static final int yishiyong=0x7f06000c;
        public static final int zhufatingpai=0x7f06000d;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0000;
        public static final int app_name=0x7f0a0003;
        public static final int back_Text=0x7f0a001b;
        public static final int cancel_Text=0x7f0a001c;
        public static final int checkTicket_text=0x7f0a000c;
        public static final int clearTicket_text=0x7f0a0010;
        public static final int delete_Text=0x7f0a001d;
        public static final int exit_Text=0x7f0a0019;
        public static final int exittime_text=0x7f0a0011;
        public static final int gardenId_text=0x7f0a0006;
        public static final int getGardenId_text=0x7f0a0007;
        public static final int getMac_text=0x7f0a0005;
        public static final int hello=0x7f0a0002;
        public static final int hello_world=0x7f0a0001;
        public static final int inputBarcode_text=0x7f0a0016;
        public static final int input_text=0x7f0a0017;
        public static final int mac_text=0x7f0a0004;
        public static final int monitorTicket_text=0x7f0a000d;
        public static final int nextScan_text=0x7f0a0014;
        public static final int rebackMess_Text=0x7f0a0018;
        public static final int saveSet_Text=0x7f0a001f;
        public static final int scanBacorde_text=0x7f0a000a;
        public static final int serviceAddress_text=0x7f0a0008;
        public static final int setParam_text=0x7f0a000f;
        public static final int set_text=0x7f0a000e;
        public static final int showResult_text=0x7f0a000b;
        public static final int startCheck_text=0x7f0a0012;
        public static final int startMonitor_text=0x7f0a0013;
        public static final int startSet_Text=0x7f0a001e;
        public static final int sure_Text=0x7f0a001a;
        public static final int ticketMess_text=0x7f0a0009;
        public static final int warning_text=0x7f0a0015;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int popuStyle=0x7f0b0002;
    }
    public static final class xml {
        public static final int bg_button_pop=0x7f050000;
        public static final int bg_edittext_shape=0x7f050001;
        public static final int bg_edittext_shape_2=0x7f050002;
        public static final int bg_login_button=0x7f050003;
        public static final int bottom_btn_bg=0x7f050004;
    }
}
