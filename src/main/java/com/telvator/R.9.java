package com.telvator;

public final class R {

	public static final class style {
		public static final int MyTheme = 0x7f0b0000;
		public static final int NoBlueTheme = 0x7f0b0001;
		public static final int Theme_dialog = 0x7f0b0002;
		public static final int Theme_bottom_dialog = 0x7f0b0003;
		public static final int voice_dialog = 0x7f0b0004;
		public static final int MyTranslucent = 0x7f0b0019;
		public static final int Dialog = 0x7f0b0006;
		public static final int AnimationBottomDialog = 0x7f0b0007;
		public static final int CommonNumberPicker = 0x7f0b0008;
		public static final int DateNumberPicker = 0x7f0b0009;
		public static final int dialog = 0x7f0b000a;
		public static final int CustomnewDialog = 0x7f0b000b;
		public static final int CustomnewInputDialog = 0x7f0b000c;
		public static final int chat_text_date_style = 0x7f0b000d;
		public static final int chat_content_date_style = 0x7f0b000e;
		public static final int chat_text_name_style = 0x7f0b000f;
		public static final int popdown_left = 0x7f0b0011;
		public static final int popdown_right = 0x7f0b0012;
		public static final int popdown_center = 0x7f0b0013;
		public static final int popup_left = 0x7f0b0014;
		public static final int popup_right = 0x7f0b0015;
		public static final int popup_center = 0x7f0b0016;
		public static final int PopupAnimation = 0x7f0b0022;
		public static final int Custprogress = 0x7f0b001e;
		public static final int quickaction_bar_item = 0x7f0b0010;
		public static final int popup_top_in_top_out = 0x7f0b0005;
		public static final int normal_bold_text = 0x7f0b0018;
		public static final int dialog_normal = 0x7f0b0017;
		public static final int button_bottom_style = 0x7f0b001a;
		public static final int button_bottom_small_style = 0x7f0b001b;
		public static final int view_line_shu = 0x7f0b001c;
		public static final int view_line_pas = 0x7f0b001d;
		public static final int ll_my_pas = 0x7f0b001f;
		public static final int mProgress_horizontal = 0x7f0b0020;
		public static final int popdown_up = 0x7f0b0021;
		public static final int btn_clearstyle = 0x7f0b0023;
	}

	public static final class string {
		public static final int tab_device = 0x7f0a03cb;
		public static final int tab_image = 0x7f0a03cd;
		public static final int tab_message = 0x7f0a03cc;
		public static final int tab_more = 0x7f0a03ce;
		public static final int tell_detail = 0x7f0a0346;
		public static final int text_input_check = 0x7f0a012c;
		public static final int text_sign = 0x7f0a0132;
		public static final int three_day = 0x7f0a0347;
		public static final int three_number = 0x7f0a0348;
		public static final int time_control = 0x7f0a0349;
		public static final int time_delay_hint = 0x7f0a0104;
		public static final int time_delay_max = 0x7f0a0106;
		public static final int time_delay_message_part1 = 0x7f0a0107;
		public static final int time_delay_message_part2 = 0x7f0a0108;
		public static final int time_delay_title = 0x7f0a0105;
		public static final int time_out = 0x7f0a03c5;
		public static final int time_picker_bind_error = 0x7f0a0117;
		public static final int time_picker_confirm = 0x7f0a010b;
		public static final int time_picker_fri = 0x7f0a0115;
		public static final int time_picker_label = 0x7f0a010c;
		public static final int time_picker_label_add = 0x7f0a010d;
		public static final int time_picker_label_hint = 0x7f0a010e;
		public static final int time_picker_mon = 0x7f0a0111;
		public static final int time_picker_repeat = 0x7f0a010f;
		public static final int time_picker_sta = 0x7f0a0116;
		public static final int time_picker_sun = 0x7f0a0110;
		public static final int time_picker_thu = 0x7f0a0114;
		public static final int time_picker_tue = 0x7f0a0112;
		public static final int time_picker_wed = 0x7f0a0113;
		public static final int time_set = 0x7f0a03a3;
		public static final int time_setting = 0x7f0a034a;
		public static final int timeout = 0x7f0a034b;
		public static final int timeout_code = 0x7f0a0026;
		public static final int timezone_success = 0x7f0a0381;
		public static final int title_activity_about = 0x7f0a0188;
		public static final int title_activity_add_apply = 0x7f0a004b;
		public static final int title_activity_add_device = 0x7f0a004a;
		public static final int title_activity_add_scene = 0x7f0a00fe;
		public static final int title_activity_add_security = 0x7f0a0049;
		public static final int title_activity_air_set = 0x7f0a0051;
		public static final int title_activity_airctrl = 0x7f0a004e;
		public static final int title_activity_curtain_ctrl = 0x7f0a004f;
		public static final int title_activity_device = 0x7f0a0045;
		public static final int title_activity_door_lock = 0x7f0a0048;
		public static final int title_activity_edit_apply = 0x7f0a004c;
		public static final int title_activity_edit_info = 0x7f0a013e;
		public static final int title_activity_gas_sensor = 0x7f0a00a8;
		public static final int title_activity_hmmenu = 0x7f0a0047;
		public static final int title_activity_humidity_sensor = 0x7f0a00ab;
		public static final int title_activity_login = 0x7f0a0000;
		public static final int title_activity_main = 0x7f0a0001;
		public static final int title_activity_manipulator = 0x7f0a00cc;
		public static final int title_activity_rgb_ctrl = 0x7f0a00e5;
		public static final int title_activity_scene = 0x7f0a00fd;
		public static final int title_activity_scenepanel = 0x7f0a0118;
		public static final int title_activity_security = 0x7f0a0046;
		public static final int title_activity_sensor = 0x7f0a00a6;
		public static final int title_activity_sensor_bind = 0x7f0a00be;
		public static final int title_activity_sensor_set = 0x7f0a00ac;
		public static final int title_activity_set_device = 0x7f0a0165;
		public static final int title_activity_set_floor = 0x7f0a0154;
		public static final int title_activity_set_host_info = 0x7f0a0172;
		public static final int title_activity_set_room = 0x7f0a015b;
		public static final int title_activity_set_user = 0x7f0a0141;
		public static final int title_activity_set_voice = 0x7f0a0166;
		public static final int title_activity_smart_bed = 0x7f0a00d2;
		public static final int title_activity_solar_sensor = 0x7f0a00a7;
		public static final int title_activity_sys_param = 0x7f0a016d;
		public static final int title_activity_task = 0x7f0a0109;
		public static final int title_activity_tempdamp_sensor = 0x7f0a00aa;
		public static final int title_activity_tvctrl = 0x7f0a004d;
		public static final int title_activity_tvset = 0x7f0a0050;
		public static final int title_activity_usual = 0x7f0a0044;
		public static final int title_sensor_action = 0x7f0a00ad;
		public static final int title_set_update = 0x7f0a0187;
		public static final int try_again = 0x7f0a03dd;
		public static final int tv_add_device1 = 0x7f0a0388;
		public static final int tv_add_device2 = 0x7f0a0389;
		public static final int tv_key_name_alltv = 0x7f0a01ee;
		public static final int tv_key_name_channeladd = 0x7f0a01e7;
		public static final int tv_key_name_channelsub = 0x7f0a01e8;
		public static final int tv_key_name_chselect = 0x7f0a01ed;
		public static final int tv_key_name_dpaddown = 0x7f0a01ec;
		public static final int tv_key_name_dpadleft = 0x7f0a01e9;
		public static final int tv_key_name_dpadok = 0x7f0a01e1;
		public static final int tv_key_name_dpadright = 0x7f0a01ea;
		public static final int tv_key_name_dpadup = 0x7f0a01eb;
		public static final int tv_key_name_homepage = 0x7f0a01e4;
		public static final int tv_key_name_menu = 0x7f0a01df;
		public static final int tv_key_name_mute = 0x7f0a01e3;
		public static final int tv_key_name_numeight = 0x7f0a01dc;
		public static final int tv_key_name_numfive = 0x7f0a01d9;
		public static final int tv_key_name_numfour = 0x7f0a01d8;
		public static final int tv_key_name_numnine = 0x7f0a01dd;
		public static final int tv_key_name_numone = 0x7f0a01d5;
		public static final int tv_key_name_numseven = 0x7f0a01db;
		public static final int tv_key_name_numsix = 0x7f0a01da;
		public static final int tv_key_name_numthree = 0x7f0a01d7;
		public static final int tv_key_name_numtwo = 0x7f0a01d6;
		public static final int tv_key_name_numzero = 0x7f0a01d4;
		public static final int tv_key_name_return = 0x7f0a01e0;
		public static final int tv_key_name_set = 0x7f0a01e2;
		public static final int tv_key_name_standby = 0x7f0a01de;
		public static final int tv_key_name_volumeadd = 0x7f0a01e5;
		public static final int tv_key_name_volumesub = 0x7f0a01e6;
		public static final int tv_key_no_use = 0x7f0a01ef;
		public static final int tvctrl_btn = 0x7f0a007b;
		public static final int uBootVersion = 0x7f0a034c;
		public static final int un_rem_pass = 0x7f0a034d;
		public static final int unbind = 0x7f0a034e;
		public static final int unbind_phone = 0x7f0a034f;
		public static final int unbound = 0x7f0a0350;
		public static final int unconnected = 0x7f0a0410;
		public static final int unlock = 0x7f0a03e7;
		public static final int update = 0x7f0a0351;
		public static final int update_check_false = 0x7f0a0352;
		public static final int update_content = 0x7f0a0214;
		public static final int update_door_pass = 0x7f0a0061;
		public static final int update_failed = 0x7f0a0353;
		public static final int update_floor_name = 0x7f0a0158;
		public static final int update_msg1 = 0x7f0a0215;
		public static final int update_msg2 = 0x7f0a0216;
		public static final int update_neg = 0x7f0a0218;
		public static final int update_normal = 0x7f0a0219;
		public static final int update_now = 0x7f0a0354;
		public static final int update_pos = 0x7f0a0217;
		public static final int update_progress_msg = 0x7f0a021b;
		public static final int update_progress_title = 0x7f0a021a;
		public static final int update_prompt_title = 0x7f0a0355;
		public static final int update_room_name = 0x7f0a0161;
		public static final int update_title = 0x7f0a0213;
		public static final int update_userinfo = 0x7f0a014f;
		public static final int urban_settings = 0x7f0a037f;
		public static final int usb_capacity = 0x7f0a03c0;
		public static final int usb_remainning_capacity = 0x7f0a03c1;
		public static final int use_qrecode = 0x7f0a039f;
		public static final int username_already_exists = 0x7f0a012f;
		public static final int username_error = 0x7f0a0356;
		public static final int username_input_check = 0x7f0a012d;
		public static final int verification = 0x7f0a0357;
		public static final int verifing = 0x7f0a0358;
		public static final int vfcode_error = 0x7f0a0359;
		public static final int vfcode_timeout = 0x7f0a035a;
		public static final int video_format = 0x7f0a035b;
		public static final int video_mode_hd = 0x7f0a035c;
		public static final int video_mode_ld = 0x7f0a035d;
		public static final int video_mode_sd = 0x7f0a035e;
		public static final int video_set = 0x7f0a03a8;
		public static final int visitor_messge = 0x7f0a03c4;
		public static final int visitor_pwd_must_digit = 0x7f0a037e;
		public static final int visitor_pwd_to_long = 0x7f0a037d;
		public static final int voice_say_air = 0x7f0a00f7;
		public static final int voice_say_electrical = 0x7f0a00fb;
		public static final int voice_say_electrical_close = 0x7f0a00f9;
		public static final int voice_say_electrical_open = 0x7f0a00f8;
		public static final int voice_say_electrical_stop = 0x7f0a00fa;
		public static final int voice_say_relay_turnoff = 0x7f0a00f6;
		public static final int voice_say_relay_turnon = 0x7f0a00f5;
		public static final int voice_say_scene = 0x7f0a00fc;
		public static final int voicedialog_msg_error = 0x7f0a00f0;
		public static final int voicedialog_msg_start = 0x7f0a00ed;
		public static final int voicedialog_msg_waiting = 0x7f0a00ee;
		public static final int voicedialog_msg_warning = 0x7f0a00ef;
		public static final int voiceutil_error = 0x7f0a00f2;
		public static final int voiceutil_no_device = 0x7f0a00f1;
		public static final int voiceutil_no_result = 0x7f0a00f4;
		public static final int voiceutil_no_say = 0x7f0a00f3;
		public static final int volume = 0x7f0a035f;
		public static final int wait_connect = 0x7f0a03d4;
		public static final int wait_connection_wifi = 0x7f0a0392;
		public static final int wait_device_network = 0x7f0a03d2;
		public static final int wait_di = 0x7f0a03d7;
		public static final int waiting_verify_code = 0x7f0a0360;
		public static final int warning = 0x7f0a0361;
		public static final int weak = 0x7f0a03f8;
		public static final int wifi_not_connect = 0x7f0a0027;
		public static final int wifi_pwd_format_error = 0x7f0a0362;
		public static final int window = 0x7f0a0363;
		public static final int wizard = 0x7f0a0364;
		public static final int year = 0x7f0a0365;
		public static final int year_format = 0x7f0a0366;
		public static final int yes = 0x7f0a03fe;
	}

	public static final class styleable {
		public static final int[] ChangeColorIconView = { 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };
		public static final int ChangeColorIconView_chg_color = 1;
		public static final int ChangeColorIconView_chg_icon = 0;
		public static final int ChangeColorIconView_chg_text = 2;
		public static final int ChangeColorIconView_chg_text_color = 4;
		public static final int ChangeColorIconView_chg_text_size = 3;
		
		public static final int[] NumberPicker = { 0x7f01003c, 0x7f01003d,
			0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
			0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
			0x7f010048, 0x7f010049, 0x7f01004a };
		public static final int NumberPicker_internalLayout = 9;
		public static final int NumberPicker_internalMaxHeight = 6;
		public static final int NumberPicker_internalMaxWidth = 8;
		public static final int NumberPicker_internalMinHeight = 5;
		public static final int NumberPicker_internalMinWidth = 7;
		public static final int NumberPicker_middleTextColor = 14;
		public static final int NumberPicker_middleTextSize = 13;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerColor = 2;
		public static final int NumberPicker_selectionDividerHeight = 3;
		public static final int NumberPicker_selectionDividersDistance = 4;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_virtualButtonPressedDrawable = 10;
		public static final int NumberPicker_virtualButtonTextAlpha = 12;
		public static final int NumberPicker_virtualButtonTextSize = 11;
		
		public static final int[] PullToRefresh = { 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
			0x7f010013, 0x7f010014 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		
		public static final int[] RoundAngleImageView = { 0x7f010000,
			0x7f010001 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		
		public static final int[] ToggleButton = { 0x7f01004e, 0x7f01004f,
			0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053 };
		public static final int ToggleButton_animate = 5;
		public static final int ToggleButton_borderWidth = 0;
		public static final int ToggleButton_offBorderColor = 1;
		public static final int ToggleButton_offColor = 2;
		public static final int ToggleButton_onColor = 3;
		public static final int ToggleButton_spotColor = 4;
		
		public static final int[] UnitNumberPicker = { 0x7f01004b, 0x7f01004c,
			0x7f01004d };
		public static final int UnitNumberPicker_unitText = 0;
		public static final int UnitNumberPicker_unitTextColor = 1;
		public static final int UnitNumberPicker_unitTextSize = 2;
		
		public static final int[] CircleFlowIndicator = new int[] {
				0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
				0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
		};
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_centered = 3;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_activeRadius = 8;

		public static final int[] SlidingUpPanelLayout = new int[] {
				0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a
		};
		public static final int SlidingUpPanelLayout_umanoPanelHeight = 0;
		public static final int SlidingUpPanelLayout_umanoShadowHeight = 1;
		public static final int SlidingUpPanelLayout_umanoParalaxOffset = 2;
		public static final int SlidingUpPanelLayout_umanoFadeColor = 3;
		public static final int SlidingUpPanelLayout_umanoFlingVelocity = 4;
		public static final int SlidingUpPanelLayout_umanoDragView = 5;
		public static final int SlidingUpPanelLayout_umanoOverlay = 6;
		public static final int SlidingUpPanelLayout_umanoClipPanel = 7;
		public static final int SlidingUpPanelLayout_umanoAnchorPoint = 8;
		public static final int SlidingUpPanelLayout_umanoInitialState = 9;

		public static final int[] GlowPadView = new int[] {
				android.R.attr.gravity,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021
		};
		public static final int GlowPadView_android_gravity = 0;
		public static final int GlowPadView_targetDrawables = 1;
		public static final int GlowPadView_targetDescriptions = 2;
		public static final int GlowPadView_directionDescriptions = 3;
		public static final int GlowPadView_handleDrawable = 4;
		public static final int GlowPadView_outerRingDrawable = 5;
		public static final int GlowPadView_pointDrawable = 6;
		public static final int GlowPadView_innerRadius = 7;
		public static final int GlowPadView_outerRadius = 8;
		public static final int GlowPadView_glowRadius = 9;
		public static final int GlowPadView_vibrationDuration = 10;
		public static final int GlowPadView_snapMargin = 11;
		public static final int GlowPadView_feedbackCount = 12;
		public static final int GlowPadView_alwaysTrackFinger = 13;

		public static final int[] ViewFlow = { 0x7f010022 };
		public static final int ViewFlow_sidebuffer = 0;
	}
}
