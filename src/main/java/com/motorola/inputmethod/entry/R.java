package com.motorola.inputmethod.entry;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class bool {
        /**  True if the IME is the default IME
             */
        public static final int im_is_default=0x7f050000;
        /**  Enable traditional Chinese region
             */
        public static final int enable_traditional_chinese_region=0x7f050001;
        /**  Fuzzy pinyin preferences
             */
        public static final int pref_fuzzy_Zh=0x7f050002;
        public static final int pref_fuzzy_Ch=0x7f050003;
        public static final int pref_fuzzy_Sh=0x7f050004;
        public static final int pref_fuzzy_L=0x7f050005;
        public static final int pref_fuzzy_G=0x7f050006;
        public static final int pref_fuzzy_R=0x7f050007;
        public static final int pref_fuzzy_H=0x7f050008;
        public static final int pref_fuzzy_ang=0x7f050009;
        public static final int pref_fuzzy_eng=0x7f05000a;
        public static final int pref_fuzzy_ing=0x7f05000b;
        public static final int pref_fuzzy_iang=0x7f05000c;
        public static final int pref_fuzzy_uang=0x7f05000d;
        /**  Watermark
             */
        public static final int pref_hw_watermark=0x7f05000e;
        /**  Full screen handwriting
             */
        public static final int pref_enable_fshw=0x7f05000f;
        /**  IME box based handwriting
             */
        public static final int pref_enable_ibhw=0x7f050010;
        /**  IME qwerty keyboard preferences
             */
        public static final int pref_enable_qwerty=0x7f050011;
        /**  Enable/disable Bell pad
             */
        public static final int pref_enable_bell=0x7f050012;
        /**  Enable/disable motosoftkeyboard
             */
        public static final int pref_enable_motosoftkeyboard=0x7f050013;
        /**  Enable/disable vibrate
             */
        public static final int pref_enable_vibrate=0x7f050014;
        /**  Enable/disable sound
             */
        public static final int pref_enable_sound=0x7f050015;
        /**  Auto-capitalization
             */
        public static final int pref_enable_auto_cap=0x7f050016;
        /**  Quick fixes
             */
        public static final int pref_enable_quick_fixes=0x7f050017;
        /**  Show dictionary suggestions
             */
        public static final int pref_enable_show_suggestions=0x7f050018;
        /**  Auto-complete
             */
        public static final int pref_enable_auto_complete=0x7f050019;
        /**  Enable/Disable all
             */
        public static final int pref_fuzzy_all=0x7f05001b;
        public static final int pref_userdir=0x7f05001a;
    }
    public static final class string {
        public static final int pref_traditional_chinese_habit_def=0x7f080000;
        public static final int pref_userdir=0x7f080001;
        public static final int pref_fuzzy_all=0x7f080002;
        public static final int pref_fuzzy=0x7f080003;
        public static final int pref_fuzzy_Zh=0x7f080004;
        public static final int pref_fuzzy_Ch=0x7f080005;
        public static final int pref_fuzzy_Sh=0x7f080006;
        public static final int pref_fuzzy_L=0x7f080007;
        public static final int pref_fuzzy_G=0x7f080008;
        public static final int pref_fuzzy_R=0x7f080009;
        public static final int pref_fuzzy_H=0x7f08000a;
        public static final int pref_fuzzy_ang=0x7f08000b;
        public static final int pref_fuzzy_eng=0x7f08000c;
        public static final int pref_fuzzy_ing=0x7f08000d;
        public static final int pref_fuzzy_iang=0x7f08000e;
        public static final int pref_fuzzy_uang=0x7f08000f;
        public static final int pref_hw_speed=0x7f080010;
        public static final int pref_hw_color=0x7f080011;
        public static final int pref_hw_brush=0x7f080012;
        public static final int pref_hw_watermark=0x7f080013;
        public static final int pref_enable_fshw=0x7f080014;
        public static final int pref_enable_ibhw=0x7f080015;
        public static final int pref_enable_qwerty=0x7f080016;
        public static final int pref_enable_bell=0x7f080017;
        public static final int pref_enable_motosoftkeyboard=0x7f080018;
        public static final int pref_selected_im=0x7f080019;
        public static final int pref_traditional_chinese_habit=0x7f08001a;
        public static final int pref_enable_vibrate=0x7f08001b;
        public static final int pref_enable_sound=0x7f08001c;
        public static final int pref_enable_auto_cap=0x7f08001d;
        public static final int pref_enable_quick_fixes=0x7f08001e;
        public static final int pref_enable_show_suggestions=0x7f08001f;
        public static final int pref_enable_auto_complete=0x7f080020;
        public static final int ime_layout_default_bell=0x7f080021;
        public static final int ime_layout_default_qwerty=0x7f080022;
        public static final int ime_layout_default=0x7f080023;
        public static final int app_name=0x7f080024;
        public static final int clear=0x7f080025;
        public static final int clear_succeed=0x7f080026;
        public static final int clear_failed=0x7f080027;
        public static final int handwriting_setup=0x7f080028;
        public static final int user_dirctory=0x7f080029;
        public static final int fuzzy_pinyin=0x7f08002a;
        public static final int input_method=0x7f08002b;
        public static final int hw_setup=0x7f08002c;
        public static final int hw_speed=0x7f08002d;
        public static final int kp_setup=0x7f08002e;
        public static final int hw_color=0x7f08002f;
        public static final int hw_brush=0x7f080030;
        public static final int spinner_second_lang_prompt=0x7f080031;
        public static final int spinner_first_lang_prompt=0x7f080032;
        public static final int spinner_user_dirctory_prompt=0x7f080033;
        public static final int alert_dialog_save=0x7f080034;
        public static final int alert_dialog_cancel=0x7f080035;
        public static final int alert_dialog_ok=0x7f080036;
        public static final int alert_dialog_fuzzy_pinyin=0x7f080037;
        public static final int alert_dialog_input_method=0x7f080038;
        public static final int water_mark=0x7f080039;
        public static final int mixed_mode=0x7f08003a;
        public static final int hw_speed_slow=0x7f08003b;
        public static final int hw_speed_fast=0x7f08003c;
        public static final int gesture_shortcuts=0x7f08003d;
        public static final int clearUAD_dialog_warning=0x7f08003e;
        public static final int clearUAD_dialog_title=0x7f08003f;
        public static final int vibrate=0x7f080040;
        public static final int sound=0x7f080041;
        public static final int auto_cap=0x7f080042;
        public static final int quick_fixes=0x7f080043;
        public static final int show_suggestions=0x7f080044;
        public static final int auto_complete=0x7f080045;
        public static final int gesture_dlg_title=0x7f080046;
        public static final int confirm=0x7f080047;
        public static final int backspace=0x7f080048;
        public static final int space=0x7f080049;
        public static final int enter=0x7f08004a;
        public static final int do_not_show_again=0x7f08004b;
        public static final int pinyin=0x7f08004c;
        public static final int english=0x7f08004d;
        public static final int lian_xiang=0x7f08004e;
        /**  setting string
             */
        public static final int hw_setting_label=0x7f08004f;
        public static final int fuzzy_setting_label=0x7f080050;
        public static final int enable_fuzzy=0x7f080051;
        public static final int kp_setting_label=0x7f080052;
        public static final int chinese_im_title=0x7f080053;
        public static final int traditional_chinese_habit_title=0x7f080054;
        public static final int fuzzy_title=0x7f080055;
        public static final int fuzzy_screen=0x7f080056;
        public static final int enable_sound_title=0x7f080057;
        public static final int enable_vibrate_title=0x7f080058;
        public static final int enable_auto_cap_title=0x7f080059;
        public static final int enable_auto_cap_summary=0x7f08005a;
        public static final int english_setting_label=0x7f08005b;
        public static final int enable_quick_fixes_title=0x7f08005c;
        public static final int enable_quick_fixes_summary=0x7f08005d;
        public static final int enable_show_suggestions_title=0x7f08005e;
        public static final int enable_show_suggestions_summary=0x7f08005f;
        public static final int enable_auto_complete_title=0x7f080060;
        public static final int enable_auto_complete_summary=0x7f080061;
        public static final int imname_list_title=0x7f080062;
        public static final int im_setting_label=0x7f080063;
        public static final int im_setting_title=0x7f080064;
        public static final int enable_fshw=0x7f080065;
        public static final int enable_ibhw=0x7f080066;
        public static final int hw_key=0x7f080067;
        public static final int hw_title=0x7f080068;
        public static final int hw_summary=0x7f080069;
        public static final int enable_qwerty=0x7f08006a;
        public static final int enable_bell=0x7f08006b;
        public static final int enable_motosoftkeyboard=0x7f08006c;
        public static final int kp_key=0x7f08006d;
        public static final int kp_title=0x7f08006e;
        public static final int kp_summary=0x7f08006f;
        public static final int dictionary_title=0x7f080070;
        public static final int dictionary_summary=0x7f080071;
        public static final int dic_reset_label=0x7f080072;
        public static final int dictionary_detail=0x7f080073;
        public static final int dictionary_reset=0x7f080074;
        public static final int auto_punctuate=0x7f080075;
        public static final int auto_punctuate_summary=0x7f080076;
        public static final int bellpad=0x7f080077;
        public static final int chinese_mode_cantonesejie=0x7f080078;
        public static final int chinese_mode_pinyin=0x7f080079;
        public static final int chinese_mode_stroke=0x7f08007a;
        public static final int chinese_mode_zhuyin=0x7f08007b;
        public static final int full_screen_handwriting=0x7f08007c;
        public static final int hint_chkbox_msg=0x7f08007d;
        public static final int hint_header=0x7f08007e;
        public static final int hint_msg=0x7f08007f;
        public static final int hint_ok=0x7f080080;
        public static final int ime_name=0x7f080081;
        public static final int on_screen_english_keyboard_settings=0x7f080082;
        public static final int on_screen_keyboard_settings=0x7f080083;
        public static final int physical_qwerty=0x7f080084;
        public static final int qwerty=0x7f080085;
        public static final int select_chinese_input_method=0x7f080086;
        public static final int standard_handwriting=0x7f080087;
        public static final int switch_menu_label_hwr=0x7f080088;
        public static final int switching_to_input=0x7f080089;
        public static final int unsupported_action=0x7f08008a;
        public static final int voice_dictation_summary=0x7f08008b;
        public static final int voice_dictation_title=0x7f08008c;
        public static final int default_ime_state=0x7f08008d;
        public static final int default_ime_state_email=0x7f08008e;
        public static final int hw_speed_min=0x7f08008f;
        public static final int hw_speed_max=0x7f080090;
        public static final int enable_zh_title=0x7f080091;
        public static final int enable_ch_title=0x7f080092;
        public static final int enable_sh_title=0x7f080093;
        public static final int enable_l_title=0x7f080094;
        public static final int enable_g_title=0x7f080095;
        public static final int enable_r_title=0x7f080096;
        public static final int enable_h_title=0x7f080097;
        public static final int enable_ang_title=0x7f080098;
        public static final int enable_eng_title=0x7f080099;
        public static final int enable_ing_title=0x7f08009a;
        public static final int enable_iang_title=0x7f08009b;
        public static final int enable_uang_title=0x7f08009c;
        public static final int moto_manufacturer=0x7f08009d;
        public static final int emulator_brand=0x7f08009e;
        public static final int emulator_build_type=0x7f08009f;
        public static final int version_code=0x7f0800a0;
        public static final int version_name=0x7f0800a1;
        public static final int moto_input_method=0x7f0800a2;
        public static final int unsupported_action_content=0x7f0800a3;
        public static final int name_pinyin=0x7f0800a4;
        public static final int name_zhuyin=0x7f0800a5;
        public static final int name_stroke=0x7f0800a6;
        public static final int name_cantonesejie=0x7f0800a7;
        public static final int switch_menu_label_qwerty=0x7f0800a8;
        public static final int switch_menu_label_bell=0x7f0800a9;
    }
    public static final class xml {
        public static final int fuzzy_setup=0x7f040000;
        public static final int imstatemap=0x7f040001;
        public static final int imstatemap_msk=0x7f040002;
        public static final int inputmethod_setup=0x7f040003;
        public static final int keypad_setup=0x7f040004;
        public static final int method=0x7f040005;
        public static final int packages=0x7f040006;
        /**  XML file for Moto input method.
             */
        public static final int products=0x7f040007;
    }
    public static final class layout {
        public static final int dictionary_reset=0x7f030000;
        public static final int handwriting_setup=0x7f030001;
        public static final int ime_hint=0x7f030002;
    }
    public static final class integer {
        public static final int linear_vibrate_duration_ms=0x7f070000;
        public static final int rotary_vibrate_duration_ms=0x7f070001;
        public static final int pref_fuzzy=0x7f070002;
        public static final int pref_hw_speed=0x7f070003;
        public static final int pref_hw_color=0x7f070004;
        public static final int pref_hw_brush=0x7f070005;
        public static final int pref_selected_im=0x7f070006;
        public static final int hwbrush_smallest=0x7f070007;
        public static final int hwbrush_smaller=0x7f070008;
        public static final int hwbrush_larger=0x7f070009;
        public static final int hwbrush_largest=0x7f07000a;
        public static final int pref_hw_speed_min=0x7f07000b;
        public static final int pref_hw_speed_max=0x7f07000c;
        public static final int pref_hw_speed_step=0x7f07000d;
        public static final int pref_hw_speed_rate=0x7f07000e;
    }
    public static final class id {
        public static final int button_reset_dic=0x7f0b0000;
        public static final int view_hw_setup=0x7f0b0001;
        public static final int textview_hw_color=0x7f0b0002;
        public static final int button_color_1=0x7f0b0003;
        public static final int button_color_2=0x7f0b0004;
        public static final int button_color_3=0x7f0b0005;
        public static final int button_color_4=0x7f0b0006;
        public static final int button_color_5=0x7f0b0007;
        public static final int button_color_6=0x7f0b0008;
        public static final int button_color_7=0x7f0b0009;
        public static final int textview_hw_brush=0x7f0b000a;
        public static final int button_brush_1=0x7f0b000b;
        public static final int button_brush_2=0x7f0b000c;
        public static final int button_brush_3=0x7f0b000d;
        public static final int button_brush_4=0x7f0b000e;
        public static final int textview_hw_speed=0x7f0b000f;
        public static final int textview_slow=0x7f0b0010;
        public static final int textview_fast=0x7f0b0011;
        public static final int seekbar_hw_speed=0x7f0b0012;
        public static final int textview_water_mark=0x7f0b0013;
        public static final int checkbox_water_mark=0x7f0b0014;
        public static final int textview_gesture_shortcuts=0x7f0b0015;
        public static final int TextBackspace=0x7f0b0016;
        public static final int TextSpace=0x7f0b0017;
        public static final int TextEnter=0x7f0b0018;
        public static final int settext=0x7f0b0019;
        public static final int scrollview=0x7f0b001a;
        public static final int checkbox=0x7f0b001b;
        public static final int button=0x7f0b001c;
    }
    public static final class color {
        public static final int hwblue=0x7f090000;
        public static final int hwyellow=0x7f090001;
        public static final int hwchoc=0x7f090002;
        public static final int hwblack=0x7f090003;
        public static final int hwred=0x7f090004;
        public static final int hwgreen=0x7f090005;
        public static final int hwgray=0x7f090006;
    }
    public static final class dimen {
        public static final int hwr_setup_seek_bar_height=0x7f060000;
        public static final int hwr_setup_seek_bar_padding_top=0x7f060001;
        public static final int hwr_setup_seek_bar_padding_left=0x7f060002;
        public static final int hwr_setup_seek_bar_width=0x7f060003;
        public static final int color_padding=0x7f060004;
    }
    public static final class drawable {
        public static final int app_icon_moto_switch=0x7f020000;
        public static final int clearuad_dialog_icon=0x7f020001;
        public static final int im_black=0x7f020002;
        public static final int im_blue=0x7f020003;
        public static final int im_brush11=0x7f020004;
        public static final int im_brush22=0x7f020005;
        public static final int im_brush33=0x7f020006;
        public static final int im_brush44=0x7f020007;
        public static final int im_choc=0x7f020008;
        public static final int im_gray=0x7f020009;
        public static final int im_green=0x7f02000a;
        public static final int im_red=0x7f02000b;
        public static final int im_setup21=0x7f02000c;
        public static final int im_thumb=0x7f02000d;
        public static final int im_thumb_select=0x7f02000e;
        public static final int im_white=0x7f02000f;
        public static final int im_yellow=0x7f020010;
        public static final int land_gesture_backspace=0x7f020011;
        public static final int land_gesture_enter=0x7f020012;
        public static final int land_gesture_space=0x7f020013;
        public static final int moto_ime_icon=0x7f020014;
        public static final int empty=0x7f020015;
    }
    public static final class array {
        public static final int user_dir=0x7f0a0000;
        public static final int traditional_chinese_habit_list=0x7f0a0001;
        public static final int traditional_chinese_habit_list_values=0x7f0a0002;
        public static final int odm_manufacturer=0x7f0a0003;
        public static final int odm_model=0x7f0a0004;
    }
}
