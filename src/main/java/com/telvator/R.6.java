package com.telvator;

public final class R {

    public static final class id {
        // aapt resource value: 0x7f070495
        public static final int scene_count_scene_left = 0x7f070495;
        // aapt resource value: 0x7f070498
        public static final int scene_count_task = 0x7f070498;
        // aapt resource value: 0x7f070497
        public static final int scene_count_task_left = 0x7f070497;
        // aapt resource value: 0x7f070492
        public static final int scene_count_text = 0x7f070492;
        // aapt resource value: 0x7f070491
        public static final int scene_count_text_left = 0x7f070491;
        // aapt resource value: 0x7f070434
        public static final int scenemanage_tab_scene = 0x7f070434;
        // aapt resource value: 0x7f070436
        public static final int scenemanage_tab_scenepanel = 0x7f070436;
        // aapt resource value: 0x7f070435
        public static final int scenemanage_tab_task = 0x7f070435;
        // aapt resource value: 0x7f070432
        public static final int scenemanage_tab_viewpager = 0x7f070432;
        // aapt resource value: 0x7f0705ab
        public static final int scenepanel_bind_dev_type = 0x7f0705ab;
        // aapt resource value: 0x7f0705ac
        public static final int scenepanel_bind_device = 0x7f0705ac;
        // aapt resource value: 0x7f0705ad
        public static final int scenepanel_bind_device_cancel = 0x7f0705ad;
        // aapt resource value: 0x7f0705ae
        public static final int scenepanel_bind_device_items_txt = 0x7f0705ae;
        // aapt resource value: 0x7f0705b3
        public static final int scenepanel_bind_device_operate_cancel = 0x7f0705b3;
        // aapt resource value: 0x7f0705b2
        public static final int scenepanel_bind_device_operate_commit = 0x7f0705b2;
        // aapt resource value: 0x7f0705af
        public static final int scenepanel_bind_device_operate_content = 0x7f0705af;
        // aapt resource value: 0x7f0705b1
        public static final int scenepanel_bind_device_operate_listview = 0x7f0705b1;
        // aapt resource value: 0x7f0705b0
        public static final int scenepanel_bind_device_operate_title = 0x7f0705b0;
        // aapt resource value: 0x7f0705aa
        public static final int scenepanel_bind_device_title = 0x7f0705aa;
        // aapt resource value: 0x7f070598
        public static final int scenepanel_bindop_check = 0x7f070598;
        // aapt resource value: 0x7f070592
        public static final int scenepanel_bindop_layout = 0x7f070592;
        // aapt resource value: 0x7f070595
        public static final int scenepanel_bindop_radio1 = 0x7f070595;
        // aapt resource value: 0x7f070596
        public static final int scenepanel_bindop_radio2 = 0x7f070596;
        // aapt resource value: 0x7f070597
        public static final int scenepanel_bindop_radio3 = 0x7f070597;
        // aapt resource value: 0x7f070594
        public static final int scenepanel_bindop_radiogroup = 0x7f070594;
        // aapt resource value: 0x7f070593
        public static final int scenepanel_bindop_txt = 0x7f070593;
        // aapt resource value: 0x7f0700eb
        public static final int scr_img = 0x7f0700eb;
        // aapt resource value: 0x7f07068e
        public static final int screenshot = 0x7f07068e;
        // aapt resource value: 0x7f0702b6
        public static final int scroll_view = 0x7f0702b6;
        // aapt resource value: 0x7f070017
        public static final int scrollview = 0x7f070017;
        // aapt resource value: 0x7f0702d9
        public static final int sd_card_capacity = 0x7f0702d9;
        // aapt resource value: 0x7f07016d
        public static final int sd_card_control = 0x7f07016d;
        // aapt resource value: 0x7f0702dc
        public static final int sd_card_remainning_capacity = 0x7f0702dc;
        // aapt resource value: 0x7f0702df
        public static final int sd_format = 0x7f0702df;
        // aapt resource value: 0x7f0700cd
        public static final int search_bar = 0x7f0700cd;
        // aapt resource value: 0x7f0706a9
        public static final int search_btn = 0x7f0706a9;
        // aapt resource value: 0x7f0703da
        public static final int search_clear_text_btn = 0x7f0703da;
        // aapt resource value: 0x7f0700d1
        public static final int search_detail = 0x7f0700d1;
        // aapt resource value: 0x7f0703d9
        public static final int search_et = 0x7f0703d9;
        // aapt resource value: 0x7f0703df
        public static final int search_iv_top = 0x7f0703df;
        // aapt resource value: 0x7f0706b9
        public static final int search_list = 0x7f0706b9;
        // aapt resource value: 0x7f0703d8
        public static final int search_ll = 0x7f0703d8;
        // aapt resource value: 0x7f0700ce
        public static final int search_one_day = 0x7f0700ce;
        // aapt resource value: 0x7f0700d0
        public static final int search_one_month = 0x7f0700d0;
        // aapt resource value: 0x7f0700cf
        public static final int search_three_day = 0x7f0700cf;
        // aapt resource value: 0x7f070601
        public static final int second_foot_add = 0x7f070601;
        // aapt resource value: 0x7f070605
        public static final int second_foot_off = 0x7f070605;
        // aapt resource value: 0x7f0705f9
        public static final int second_foot_on = 0x7f0705f9;
        // aapt resource value: 0x7f070600
        public static final int second_foot_seekbar = 0x7f070600;
        // aapt resource value: 0x7f070602
        public static final int second_foot_sub = 0x7f070602;
        // aapt resource value: 0x7f0705fb
        public static final int second_head_add = 0x7f0705fb;
        // aapt resource value: 0x7f0705fe
        public static final int second_head_foot_add = 0x7f0705fe;
        // aapt resource value: 0x7f070604
        public static final int second_head_foot_off = 0x7f070604;
        // aapt resource value: 0x7f0705f8
        public static final int second_head_foot_on = 0x7f0705f8;
        // aapt resource value: 0x7f0705fd
        public static final int second_head_foot_seekbar = 0x7f0705fd;
        // aapt resource value: 0x7f0705ff
        public static final int second_head_foot_sub = 0x7f0705ff;
        // aapt resource value: 0x7f070603
        public static final int second_head_off = 0x7f070603;
        // aapt resource value: 0x7f0705f7
        public static final int second_head_on = 0x7f0705f7;
        // aapt resource value: 0x7f0705fa
        public static final int second_head_seekbar = 0x7f0705fa;
        // aapt resource value: 0x7f0705fc
        public static final int second_head_sub = 0x7f0705fc;
        // aapt resource value: 0x7f070163
        public static final int security_control = 0x7f070163;
        // aapt resource value: 0x7f0703c9
        public static final int security_doorlock_gridview = 0x7f0703c9;
        // aapt resource value: 0x7f0703c8
        public static final int security_doorlock_textview = 0x7f0703c8;
        // aapt resource value: 0x7f07069c
        public static final int seek_bar = 0x7f07069c;
        // aapt resource value: 0x7f070319
        public static final int seek_volume = 0x7f070319;
        // aapt resource value: 0x7f0700f0
        public static final int selectAllarmRing = 0x7f0700f0;
        // aapt resource value: 0x7f0700ee
        public static final int selectAllarmRing_left = 0x7f0700ee;
        // aapt resource value: 0x7f0706bd
        public static final int selectBell = 0x7f0706bd;
        // aapt resource value: 0x7f0706bc
        public static final int selectBell_left = 0x7f0706bc;
        // aapt resource value: 0x7f0700ec
        public static final int selectedCommingRing = 0x7f0700ec;
        // aapt resource value: 0x7f0700ea
        public static final int selectedCommingRing_left = 0x7f0700ea;
        // aapt resource value: 0x7f07068d
        public static final int send_voice = 0x7f07068d;
        // aapt resource value: 0x7f0705c1
        public static final int sensor_action_btn_cancel = 0x7f0705c1;
        // aapt resource value: 0x7f0705c0
        public static final int sensor_action_btn_commit = 0x7f0705c0;
        // aapt resource value: 0x7f0705b4
        public static final int sensor_action_dialog_content = 0x7f0705b4;
        // aapt resource value: 0x7f0705b5
        public static final int sensor_action_dialog_title = 0x7f0705b5;
        // aapt resource value: 0x7f0705b6
        public static final int sensor_action_mark_left = 0x7f0705b6;
        // aapt resource value: 0x7f0705b8
        public static final int sensor_action_mark_off = 0x7f0705b8;
        // aapt resource value: 0x7f0705b9
        public static final int sensor_action_mark_on = 0x7f0705b9;
        // aapt resource value: 0x7f0705b7
        public static final int sensor_action_mark_radiogroup = 0x7f0705b7;
        // aapt resource value: 0x7f0705bd
        public static final int sensor_action_max = 0x7f0705bd;
        // aapt resource value: 0x7f0705bf
        public static final int sensor_action_max_edit = 0x7f0705bf;
        // aapt resource value: 0x7f0705be
        public static final int sensor_action_max_left = 0x7f0705be;
        // aapt resource value: 0x7f0705ba
        public static final int sensor_action_min = 0x7f0705ba;
        // aapt resource value: 0x7f0705bc
        public static final int sensor_action_min_edit = 0x7f0705bc;
        // aapt resource value: 0x7f0705bb
        public static final int sensor_action_min_left = 0x7f0705bb;
        // aapt resource value: 0x7f070441
        public static final int sensor_bind_apply = 0x7f070441;
        // aapt resource value: 0x7f07043d
        public static final int sensor_bind_bottom = 0x7f07043d;
        // aapt resource value: 0x7f070444
        public static final int sensor_bind_btn_cancel = 0x7f070444;
        // aapt resource value: 0x7f070443
        public static final int sensor_bind_btn_commit = 0x7f070443;
        // aapt resource value: 0x7f070440
        public static final int sensor_bind_elec = 0x7f070440;
        // aapt resource value: 0x7f070438
        public static final int sensor_bind_level_layout = 0x7f070438;
        // aapt resource value: 0x7f070439
        public static final int sensor_bind_level_left = 0x7f070439;
        // aapt resource value: 0x7f07043a
        public static final int sensor_bind_level_spinner = 0x7f07043a;
        // aapt resource value: 0x7f07043b
        public static final int sensor_bind_level_spinner_img = 0x7f07043b;
        // aapt resource value: 0x7f07043c
        public static final int sensor_bind_level_spinner_text = 0x7f07043c;
        // aapt resource value: 0x7f07057b
        public static final int sensor_bind_list_view = 0x7f07057b;
        // aapt resource value: 0x7f07043e
        public static final int sensor_bind_listview = 0x7f07043e;
        // aapt resource value: 0x7f07043f
        public static final int sensor_bind_relay = 0x7f07043f;
        // aapt resource value: 0x7f070442
        public static final int sensor_bind_scene = 0x7f070442;
        // aapt resource value: 0x7f070437
        public static final int sensor_bind_top_bar = 0x7f070437;
        // aapt resource value: 0x7f0705c4
        public static final int sensor_warning_dialog_content = 0x7f0705c4;
        // aapt resource value: 0x7f0705c2
        public static final int sensor_warning_dialog_root = 0x7f0705c2;
        // aapt resource value: 0x7f0705c3
        public static final int sensor_warning_dialog_title = 0x7f0705c3;
        // aapt resource value: 0x7f070082
        public static final int separator = 0x7f070082;
        // aapt resource value: 0x7f07004a
        public static final int separator_top = 0x7f07004a;
        // aapt resource value: 0x7f07045a
        public static final int set_about = 0x7f07045a;
        // aapt resource value: 0x7f0700ed
        public static final int set_allarmRing = 0x7f0700ed;
        // aapt resource value: 0x7f070448
        public static final int set_bottom_bar = 0x7f070448;
        // aapt resource value: 0x7f0700e9
        public static final int set_commingRing = 0x7f0700e9;
        // aapt resource value: 0x7f070450
        public static final int set_device = 0x7f070450;
        // aapt resource value: 0x7f070463
        public static final int set_device_list = 0x7f070463;
        // aapt resource value: 0x7f07045c
        public static final int set_device_top_bar = 0x7f07045c;
        // aapt resource value: 0x7f070449
        public static final int set_exit = 0x7f070449;
        // aapt resource value: 0x7f070468
        public static final int set_floor_add_new = 0x7f070468;
        // aapt resource value: 0x7f07046a
        public static final int set_floor_add_text = 0x7f07046a;
        // aapt resource value: 0x7f070469
        public static final int set_floor_list = 0x7f070469;
        // aapt resource value: 0x7f07044c
        public static final int set_floor_manage = 0x7f07044c;
        // aapt resource value: 0x7f070467
        public static final int set_floor_top_bar = 0x7f070467;
        // aapt resource value: 0x7f07046b
        public static final int set_host_info_top_bar = 0x7f07046b;
        // aapt resource value: 0x7f070456
        public static final int set_host_version = 0x7f070456;
        // aapt resource value: 0x7f070014
        public static final int set_img_square = 0x7f070014;
        // aapt resource value: 0x7f07041f
        public static final int set_panel_btn_cancel = 0x7f07041f;
        // aapt resource value: 0x7f07041e
        public static final int set_panel_btn_commit = 0x7f07041e;
        // aapt resource value: 0x7f07040d
        public static final int set_panel_content = 0x7f07040d;
        // aapt resource value: 0x7f07040f
        public static final int set_panel_spinner1 = 0x7f07040f;
        // aapt resource value: 0x7f070410
        public static final int set_panel_spinner1_img = 0x7f070410;
        // aapt resource value: 0x7f070411
        public static final int set_panel_spinner1_text = 0x7f070411;
        // aapt resource value: 0x7f070413
        public static final int set_panel_spinner2 = 0x7f070413;
        // aapt resource value: 0x7f070414
        public static final int set_panel_spinner2_img = 0x7f070414;
        // aapt resource value: 0x7f070415
        public static final int set_panel_spinner2_text = 0x7f070415;
        // aapt resource value: 0x7f070417
        public static final int set_panel_spinner3 = 0x7f070417;
        // aapt resource value: 0x7f070418
        public static final int set_panel_spinner3_img = 0x7f070418;
        // aapt resource value: 0x7f070419
        public static final int set_panel_spinner3_text = 0x7f070419;
        // aapt resource value: 0x7f07041b
        public static final int set_panel_spinner4 = 0x7f07041b;
        // aapt resource value: 0x7f07041c
        public static final int set_panel_spinner4_img = 0x7f07041c;
        // aapt resource value: 0x7f07041d
        public static final int set_panel_spinner4_text = 0x7f07041d;
        // aapt resource value: 0x7f07040e
        public static final int set_panel_text1 = 0x7f07040e;
        // aapt resource value: 0x7f070412
        public static final int set_panel_text2 = 0x7f070412;
        // aapt resource value: 0x7f070416
        public static final int set_panel_text3 = 0x7f070416;
        // aapt resource value: 0x7f07041a
        public static final int set_panel_text4 = 0x7f07041a;
        // aapt resource value: 0x7f07040c
        public static final int set_panel_top_bar = 0x7f07040c;
        // aapt resource value: 0x7f070454
        public static final int set_param = 0x7f070454;
        // aapt resource value: 0x7f07049b
        public static final int set_room_add_new = 0x7f07049b;
        // aapt resource value: 0x7f07049c
        public static final int set_room_add_text = 0x7f07049c;
        // aapt resource value: 0x7f07049d
        public static final int set_room_at_floor = 0x7f07049d;
        // aapt resource value: 0x7f07049e
        public static final int set_room_at_floor_left = 0x7f07049e;
        // aapt resource value: 0x7f07049f
        public static final int set_room_at_floor_spinner = 0x7f07049f;
        // aapt resource value: 0x7f0704a0
        public static final int set_room_at_floor_spinner_img = 0x7f0704a0;
        // aapt resource value: 0x7f0704a1
        public static final int set_room_at_floor_spinner_text = 0x7f0704a1;
        // aapt resource value: 0x7f0704a2
        public static final int set_room_list = 0x7f0704a2;
        // aapt resource value: 0x7f07044e
        public static final int set_room_manage = 0x7f07044e;
        // aapt resource value: 0x7f07049a
        public static final int set_room_top_bar = 0x7f07049a;
        // aapt resource value: 0x7f0706bb
        public static final int set_sd_bell_btn = 0x7f0706bb;
        // aapt resource value: 0x7f07045b
        public static final int set_text_about = 0x7f07045b;
        // aapt resource value: 0x7f070451
        public static final int set_text_device = 0x7f070451;
        // aapt resource value: 0x7f07044d
        public static final int set_text_floor = 0x7f07044d;
        // aapt resource value: 0x7f070457
        public static final int set_text_hostver = 0x7f070457;
        // aapt resource value: 0x7f070455
        public static final int set_text_param = 0x7f070455;
        // aapt resource value: 0x7f07044f
        public static final int set_text_room = 0x7f07044f;
        // aapt resource value: 0x7f070459
        public static final int set_text_update = 0x7f070459;
        // aapt resource value: 0x7f07044b
        public static final int set_text_user = 0x7f07044b;
        // aapt resource value: 0x7f070453
        public static final int set_text_voice = 0x7f070453;
        // aapt resource value: 0x7f070445
        public static final int set_top_bar = 0x7f070445;
        // aapt resource value: 0x7f070458
        public static final int set_update = 0x7f070458;
        // aapt resource value: 0x7f0704a4
        public static final int set_user_add_new = 0x7f0704a4;
        // aapt resource value: 0x7f0704a5
        public static final int set_user_add_text = 0x7f0704a5;
        // aapt resource value: 0x7f0704a6
        public static final int set_user_list = 0x7f0704a6;
        // aapt resource value: 0x7f07044a
        public static final int set_user_manage = 0x7f07044a;
        // aapt resource value: 0x7f0704a3
        public static final int set_user_top_bar = 0x7f0704a3;
        // aapt resource value: 0x7f070452
        public static final int set_voice = 0x7f070452;
        // aapt resource value: 0x7f0704ad
        public static final int set_voice_accent = 0x7f0704ad;
        // aapt resource value: 0x7f0704af
        public static final int set_voice_accent_subhead = 0x7f0704af;
        // aapt resource value: 0x7f0704ae
        public static final int set_voice_accent_title = 0x7f0704ae;
        // aapt resource value: 0x7f0704ac
        public static final int set_voice_content_layout = 0x7f0704ac;
        // aapt resource value: 0x7f0704a7
        public static final int set_voice_layout_topbar = 0x7f0704a7;
        // aapt resource value: 0x7f0704b0
        public static final int set_voice_speed = 0x7f0704b0;
        // aapt resource value: 0x7f0704b7
        public static final int set_voice_speed_cancel = 0x7f0704b7;
        // aapt resource value: 0x7f0704b6
        public static final int set_voice_speed_commit = 0x7f0704b6;
        // aapt resource value: 0x7f0704b8
        public static final int set_voice_speed_img = 0x7f0704b8;
        // aapt resource value: 0x7f0704b3
        public static final int set_voice_speed_layout = 0x7f0704b3;
        // aapt resource value: 0x7f0704b4
        public static final int set_voice_speed_seekBar = 0x7f0704b4;
        // aapt resource value: 0x7f0704b5
        public static final int set_voice_speed_test = 0x7f0704b5;
        // aapt resource value: 0x7f0704b1
        public static final int set_voice_speed_title_left = 0x7f0704b1;
        // aapt resource value: 0x7f0704b2
        public static final int set_voice_speed_title_text = 0x7f0704b2;
        // aapt resource value: 0x7f0704a8
        public static final int set_voice_switch = 0x7f0704a8;
        // aapt resource value: 0x7f0704ab
        public static final int set_voice_switch_button = 0x7f0704ab;
        // aapt resource value: 0x7f0704aa
        public static final int set_voice_switch_subhead = 0x7f0704aa;
        // aapt resource value: 0x7f0704a9
        public static final int set_voice_switch_title = 0x7f0704a9;
        // aapt resource value: 0x7f07006b
        public static final int setting_time = 0x7f07006b;
        // aapt resource value: 0x7f070307
        public static final int setting_time_title = 0x7f070307;
        // aapt resource value: 0x7f07030d
        public static final int setting_urban_title = 0x7f07030d;
        // aapt resource value: 0x7f070242
        public static final int seven1 = 0x7f070242;
        // aapt resource value: 0x7f070246
        public static final int seven2 = 0x7f070246;
        // aapt resource value: 0x7f07024a
        public static final int seven3 = 0x7f07024a;
        // aapt resource value: 0x7f07024e
        public static final int seven4 = 0x7f07024e;
        // aapt resource value: 0x7f070252
        public static final int seven5 = 0x7f070252;
        // aapt resource value: 0x7f070256
        public static final int seven6 = 0x7f070256;
        // aapt resource value: 0x7f07025a
        public static final int seven7 = 0x7f07025a;
        // aapt resource value: 0x7f07025e
        public static final int seven8 = 0x7f07025e;
        // aapt resource value: 0x7f070056
        public static final int shield_btn = 0x7f070056;
        // aapt resource value: 0x7f070651
        public static final int show_user_info = 0x7f070651;
        // aapt resource value: 0x7f0705e3
        public static final int simple_string_items_txt = 0x7f0705e3;
        // aapt resource value: 0x7f070518
        public static final int single_choice_cancel = 0x7f070518;
        // aapt resource value: 0x7f070517
        public static final int single_choice_list = 0x7f070517;
        // aapt resource value: 0x7f070516
        public static final int single_choice_title = 0x7f070516;
        // aapt resource value: 0x7f0705a2
        public static final int single_list_root = 0x7f0705a2;
        // aapt resource value: 0x7f0705a3
        public static final int single_list_view = 0x7f0705a3;
        // aapt resource value: 0x7f07021f
        public static final int six1 = 0x7f07021f;
        // aapt resource value: 0x7f070223
        public static final int six2 = 0x7f070223;
        // aapt resource value: 0x7f070227
        public static final int six3 = 0x7f070227;
        // aapt resource value: 0x7f07022b
        public static final int six4 = 0x7f07022b;
        // aapt resource value: 0x7f07022f
        public static final int six5 = 0x7f07022f;
        // aapt resource value: 0x7f070233
        public static final int six6 = 0x7f070233;
        // aapt resource value: 0x7f070237
        public static final int six7 = 0x7f070237;
        // aapt resource value: 0x7f07023b
        public static final int six8 = 0x7f07023b;
        // aapt resource value: 0x7f0705eb
        public static final int smart_bed_btn_cancel = 0x7f0705eb;
        // aapt resource value: 0x7f0705ea
        public static final int smart_bed_btn_commit = 0x7f0705ea;
        // aapt resource value: 0x7f0705e7
        public static final int smart_bed_content = 0x7f0705e7;
        // aapt resource value: 0x7f0705e6
        public static final int smart_bed_content_layout = 0x7f0705e6;
        // aapt resource value: 0x7f0705e9
        public static final int smart_bed_edit = 0x7f0705e9;
        // aapt resource value: 0x7f0705e8
        public static final int smart_bed_edit_layout = 0x7f0705e8;
        // aapt resource value: 0x7f0705e4
        public static final int smart_bed_root = 0x7f0705e4;
        // aapt resource value: 0x7f0704ba
        public static final int smart_bed_tab_1 = 0x7f0704ba;
        // aapt resource value: 0x7f0704bb
        public static final int smart_bed_tab_2 = 0x7f0704bb;
        // aapt resource value: 0x7f0704bc
        public static final int smart_bed_tab_3 = 0x7f0704bc;
        // aapt resource value: 0x7f0704b9
        public static final int smart_bed_tab_viewpager = 0x7f0704b9;
        // aapt resource value: 0x7f0705e5
        public static final int smart_bed_title = 0x7f0705e5;
        // aapt resource value: 0x7f0704bf
        public static final int solar_sensor_circle_view = 0x7f0704bf;
        // aapt resource value: 0x7f0704c0
        public static final int solar_sensor_line_chart = 0x7f0704c0;
        // aapt resource value: 0x7f0704be
        public static final int solar_sensor_refresh = 0x7f0704be;
        // aapt resource value: 0x7f0704bd
        public static final int solar_sensor_top_bar = 0x7f0704bd;
        // aapt resource value: 0x7f0706ba
        public static final int sort_bar = 0x7f0706ba;
        // aapt resource value: 0x7f0706c1
        public static final int spinner_item = 0x7f0706c1;
        // aapt resource value: 0x7f0706aa
        public static final int start_time = 0x7f0706aa;
        // aapt resource value: 0x7f070671
        public static final int status_bar_latest_event_content = 0x7f070671;
        // aapt resource value: 0x7f07068f
        public static final int steering_wheel = 0x7f07068f;
        // aapt resource value: 0x7f070009
        public static final int stroke = 0x7f070009;
        // aapt resource value: 0x7f0702ea
        public static final int super_icon = 0x7f0702ea;
        // aapt resource value: 0x7f0706a5
        public static final int switch_camera = 0x7f0706a5;
        // aapt resource value: 0x7f070266
        public static final int switch_eight1 = 0x7f070266;
        // aapt resource value: 0x7f07026a
        public static final int switch_eight2 = 0x7f07026a;
        // aapt resource value: 0x7f07026e
        public static final int switch_eight3 = 0x7f07026e;
        // aapt resource value: 0x7f070272
        public static final int switch_eight4 = 0x7f070272;
        // aapt resource value: 0x7f070276
        public static final int switch_eight5 = 0x7f070276;
        // aapt resource value: 0x7f07027a
        public static final int switch_eight6 = 0x7f07027a;
        // aapt resource value: 0x7f07027e
        public static final int switch_eight7 = 0x7f07027e;
        // aapt resource value: 0x7f070282
        public static final int switch_eight8 = 0x7f070282;
        // aapt resource value: 0x7f0701fd
        public static final int switch_five1 = 0x7f0701fd;
        // aapt resource value: 0x7f070201
        public static final int switch_five2 = 0x7f070201;
        // aapt resource value: 0x7f070205
        public static final int switch_five3 = 0x7f070205;
        // aapt resource value: 0x7f070209
        public static final int switch_five4 = 0x7f070209;
        // aapt resource value: 0x7f07020d
        public static final int switch_five5 = 0x7f07020d;
        // aapt resource value: 0x7f070211
        public static final int switch_five6 = 0x7f070211;
        // aapt resource value: 0x7f070215
        public static final int switch_five7 = 0x7f070215;
        // aapt resource value: 0x7f070219
        public static final int switch_five8 = 0x7f070219;
        // aapt resource value: 0x7f0701da
        public static final int switch_four1 = 0x7f0701da;
        // aapt resource value: 0x7f0701de
        public static final int switch_four2 = 0x7f0701de;
        // aapt resource value: 0x7f0701e2
        public static final int switch_four3 = 0x7f0701e2;
        // aapt resource value: 0x7f0701e6
        public static final int switch_four4 = 0x7f0701e6;
        // aapt resource value: 0x7f0701ea
        public static final int switch_four5 = 0x7f0701ea;
        // aapt resource value: 0x7f0701ee
        public static final int switch_four6 = 0x7f0701ee;
        // aapt resource value: 0x7f0701f2
        public static final int switch_four7 = 0x7f0701f2;
        // aapt resource value: 0x7f0701f6
        public static final int switch_four8 = 0x7f0701f6;
        // aapt resource value: 0x7f070289
        public static final int switch_nine1 = 0x7f070289;
        // aapt resource value: 0x7f07028d
        public static final int switch_nine2 = 0x7f07028d;
        // aapt resource value: 0x7f070291
        public static final int switch_nine3 = 0x7f070291;
        // aapt resource value: 0x7f070295
        public static final int switch_nine4 = 0x7f070295;
        // aapt resource value: 0x7f070299
        public static final int switch_nine5 = 0x7f070299;
        // aapt resource value: 0x7f07029d
        public static final int switch_nine6 = 0x7f07029d;
        // aapt resource value: 0x7f0702a1
        public static final int switch_nine7 = 0x7f0702a1;
        // aapt resource value: 0x7f0702a5
        public static final int switch_nine8 = 0x7f0702a5;
        // aapt resource value: 0x7f070179
        public static final int switch_one1 = 0x7f070179;
        // aapt resource value: 0x7f07017c
        public static final int switch_one2 = 0x7f07017c;
        // aapt resource value: 0x7f07017f
        public static final int switch_one3 = 0x7f07017f;
        // aapt resource value: 0x7f070182
        public static final int switch_one4 = 0x7f070182;
        // aapt resource value: 0x7f070185
        public static final int switch_one5 = 0x7f070185;
        // aapt resource value: 0x7f070188
        public static final int switch_one6 = 0x7f070188;
        // aapt resource value: 0x7f07018b
        public static final int switch_one7 = 0x7f07018b;
        // aapt resource value: 0x7f07018e
        public static final int switch_one8 = 0x7f07018e;
        // aapt resource value: 0x7f070243
        public static final int switch_seven1 = 0x7f070243;
        // aapt resource value: 0x7f070247
        public static final int switch_seven2 = 0x7f070247;
        // aapt resource value: 0x7f07024b
        public static final int switch_seven3 = 0x7f07024b;
        // aapt resource value: 0x7f07024f
        public static final int switch_seven4 = 0x7f07024f;
        // aapt resource value: 0x7f070253
        public static final int switch_seven5 = 0x7f070253;
        // aapt resource value: 0x7f070257
        public static final int switch_seven6 = 0x7f070257;
        // aapt resource value: 0x7f07025b
        public static final int switch_seven7 = 0x7f07025b;
        // aapt resource value: 0x7f07025f
        public static final int switch_seven8 = 0x7f07025f;
        // aapt resource value: 0x7f070220
        public static final int switch_six1 = 0x7f070220;
        // aapt resource value: 0x7f070224
        public static final int switch_six2 = 0x7f070224;
        // aapt resource value: 0x7f070228
        public static final int switch_six3 = 0x7f070228;
        // aapt resource value: 0x7f07022c
        public static final int switch_six4 = 0x7f07022c;
        // aapt resource value: 0x7f070230
        public static final int switch_six5 = 0x7f070230;
        // aapt resource value: 0x7f070234
        public static final int switch_six6 = 0x7f070234;
        // aapt resource value: 0x7f070238
        public static final int switch_six7 = 0x7f070238;
        // aapt resource value: 0x7f07023c
        public static final int switch_six8 = 0x7f07023c;
        // aapt resource value: 0x7f0701b7
        public static final int switch_three1 = 0x7f0701b7;
        // aapt resource value: 0x7f0701bb
        public static final int switch_three2 = 0x7f0701bb;
        // aapt resource value: 0x7f0701bf
        public static final int switch_three3 = 0x7f0701bf;
        // aapt resource value: 0x7f0701c3
        public static final int switch_three4 = 0x7f0701c3;
        // aapt resource value: 0x7f0701c7
        public static final int switch_three5 = 0x7f0701c7;
        // aapt resource value: 0x7f0701cb
        public static final int switch_three6 = 0x7f0701cb;
        // aapt resource value: 0x7f0701cf
        public static final int switch_three7 = 0x7f0701cf;
        // aapt resource value: 0x7f0701d3
        public static final int switch_three8 = 0x7f0701d3;
        // aapt resource value: 0x7f070194
        public static final int switch_two1 = 0x7f070194;
        // aapt resource value: 0x7f070198
        public static final int switch_two2 = 0x7f070198;
        // aapt resource value: 0x7f07019c
        public static final int switch_two3 = 0x7f07019c;
        // aapt resource value: 0x7f0701a0
        public static final int switch_two4 = 0x7f0701a0;
        // aapt resource value: 0x7f0701a4
        public static final int switch_two5 = 0x7f0701a4;
        // aapt resource value: 0x7f0701a8
        public static final int switch_two6 = 0x7f0701a8;
        // aapt resource value: 0x7f0701ac
        public static final int switch_two7 = 0x7f0701ac;
        // aapt resource value: 0x7f0701b0
        public static final int switch_two8 = 0x7f0701b0;
        // aapt resource value: 0x7f0702fc
        public static final int sysMsg_notify_img = 0x7f0702fc;
        // aapt resource value: 0x7f0704c7
        public static final int sys_param_btn_cancel = 0x7f0704c7;
        // aapt resource value: 0x7f0704c6
        public static final int sys_param_btn_commit = 0x7f0704c6;
        // aapt resource value: 0x7f0704c3
        public static final int sys_param_channel = 0x7f0704c3;
        // aapt resource value: 0x7f0704c2
        public static final int sys_param_channel_left = 0x7f0704c2;
        // aapt resource value: 0x7f0704c1
        public static final int sys_param_content_title = 0x7f0704c1;
        // aapt resource value: 0x7f0704c5
        public static final int sys_param_rfaddr = 0x7f0704c5;
        // aapt resource value: 0x7f0704c4
        public static final int sys_param_rfaddr_left = 0x7f0704c4;
        // aapt resource value: 0x7f0702fb
        public static final int sys_text = 0x7f0702fb;
        // aapt resource value: 0x7f070302
        public static final int sys_text1 = 0x7f070302;
        // aapt resource value: 0x7f0702f9
        public static final int system_message = 0x7f0702f9;
        // aapt resource value: 0x7f0702f5
        public static final int system_set = 0x7f0702f5;
        // aapt resource value: 0x7f0700a3
        public static final int tab_component = 0x7f0700a3;
        // aapt resource value: 0x7f0700b8
        public static final int tag1 = 0x7f0700b8;
        // aapt resource value: 0x7f070659
        public static final int tellDate = 0x7f070659;
        // aapt resource value: 0x7f07007e
        public static final int temp = 0x7f07007e;
        // aapt resource value: 0x7f0704ca
        public static final int tempdamp_sensor_circle_view = 0x7f0704ca;
        // aapt resource value: 0x7f0704cb
        public static final int tempdamp_sensor_line_chart = 0x7f0704cb;
        // aapt resource value: 0x7f0704c9
        public static final int tempdamp_sensor_refresh = 0x7f0704c9;
        // aapt resource value: 0x7f0704c8
        public static final int tempdamp_sensor_top_bar = 0x7f0704c8;
        // aapt resource value: 0x7f070065
        public static final int text = 0x7f070065;
        // aapt resource value: 0x7f0702ca
        public static final int text1 = 0x7f0702ca;
        // aapt resource value: 0x7f0702cb
        public static final int text2 = 0x7f0702cb;
        // aapt resource value: 0x7f0702cc
        public static final int text3 = 0x7f0702cc;
        // aapt resource value: 0x7f0702cd
        public static final int text4 = 0x7f0702cd;
        // aapt resource value: 0x7f0702d0
        public static final int text5 = 0x7f0702d0;
        // aapt resource value: 0x7f070122
        public static final int textView1 = 0x7f070122;
        // aapt resource value: 0x7f070125
        public static final int textView2 = 0x7f070125;
        // aapt resource value: 0x7f07060f
        public static final int text_ckeck_items_img = 0x7f07060f;
        // aapt resource value: 0x7f07060e
        public static final int text_ckeck_items_txt = 0x7f07060e;
        // aapt resource value: 0x7f0700fe
        public static final int text_curversion = 0x7f0700fe;
        // aapt resource value: 0x7f070636
        public static final int text_group = 0x7f070636;
        // aapt resource value: 0x7f07064f
        public static final int text_ip_address = 0x7f07064f;
        // aapt resource value: 0x7f070637
        public static final int text_item = 0x7f070637;
        // aapt resource value: 0x7f070100
        public static final int text_kernelVersion = 0x7f070100;
        // aapt resource value: 0x7f070155
        public static final int text_local_device_count = 0x7f070155;
        // aapt resource value: 0x7f070646
        public static final int text_name = 0x7f070646;
        // aapt resource value: 0x7f070699
        public static final int text_number = 0x7f070699;
        // aapt resource value: 0x7f070101
        public static final int text_rootfsVersion = 0x7f070101;
        // aapt resource value: 0x7f0700ff
        public static final int text_uBootVersion = 0x7f0700ff;
        // aapt resource value: 0x7f070547
        public static final int text_voicedialog_msg = 0x7f070547;
        // aapt resource value: 0x7f070119
        public static final int textview1 = 0x7f070119;
        // aapt resource value: 0x7f070609
        public static final int third_light = 0x7f070609;
        // aapt resource value: 0x7f07060a
        public static final int third_lightness = 0x7f07060a;
        // aapt resource value: 0x7f07060c
        public static final int third_lightness_add = 0x7f07060c;
        // aapt resource value: 0x7f07060b
        public static final int third_lightness_sub = 0x7f07060b;
        // aapt resource value: 0x7f07060d
        public static final int third_lightness_text = 0x7f07060d;
        // aapt resource value: 0x7f070606
        public static final int third_memory_1 = 0x7f070606;
        // aapt resource value: 0x7f070607
        public static final int third_memory_2 = 0x7f070607;
        // aapt resource value: 0x7f070608
        public static final int third_memory_3 = 0x7f070608;
        // aapt resource value: 0x7f0701b6
        public static final int three1 = 0x7f0701b6;
        // aapt resource value: 0x7f0701ba
        public static final int three2 = 0x7f0701ba;
        // aapt resource value: 0x7f0701be
        public static final int three3 = 0x7f0701be;
        // aapt resource value: 0x7f0701c2
        public static final int three4 = 0x7f0701c2;
        // aapt resource value: 0x7f0701c6
        public static final int three5 = 0x7f0701c6;
        // aapt resource value: 0x7f0701ca
        public static final int three6 = 0x7f0701ca;
        // aapt resource value: 0x7f0701ce
        public static final int three7 = 0x7f0701ce;
        // aapt resource value: 0x7f0701d2
        public static final int three8 = 0x7f0701d2;
        // aapt resource value: 0x7f070023
        public static final int three_number_arrow = 0x7f070023;
        // aapt resource value: 0x7f070024
        public static final int three_number_text = 0x7f070024;
        // aapt resource value: 0x7f07015f
        public static final int time_control = 0x7f07015f;
        // aapt resource value: 0x7f0702c9
        public static final int time_picker = 0x7f0702c9;
        // aapt resource value: 0x7f070611
        public static final int time_picker_back = 0x7f070611;
        // aapt resource value: 0x7f070612
        public static final int time_picker_back_text = 0x7f070612;
        // aapt resource value: 0x7f070623
        public static final int time_picker_bind_elec = 0x7f070623;
        // aapt resource value: 0x7f070625
        public static final int time_picker_bind_list = 0x7f070625;
        // aapt resource value: 0x7f070622
        public static final int time_picker_bind_relay = 0x7f070622;
        // aapt resource value: 0x7f070624
        public static final int time_picker_bind_scene = 0x7f070624;
        // aapt resource value: 0x7f070613
        public static final int time_picker_confirm = 0x7f070613;
        // aapt resource value: 0x7f070620
        public static final int time_picker_fri = 0x7f070620;
        // aapt resource value: 0x7f070615
        public static final int time_picker_hour = 0x7f070615;
        // aapt resource value: 0x7f070619
        public static final int time_picker_label_edit = 0x7f070619;
        // aapt resource value: 0x7f070618
        public static final int time_picker_label_title = 0x7f070618;
        // aapt resource value: 0x7f070616
        public static final int time_picker_minute = 0x7f070616;
        // aapt resource value: 0x7f07061c
        public static final int time_picker_mon = 0x7f07061c;
        // aapt resource value: 0x7f07061a
        public static final int time_picker_repeat_title = 0x7f07061a;
        // aapt resource value: 0x7f070617
        public static final int time_picker_second = 0x7f070617;
        // aapt resource value: 0x7f070621
        public static final int time_picker_sta = 0x7f070621;
        // aapt resource value: 0x7f07061b
        public static final int time_picker_sun = 0x7f07061b;
        // aapt resource value: 0x7f07061f
        public static final int time_picker_thu = 0x7f07061f;
        // aapt resource value: 0x7f070614
        public static final int time_picker_title = 0x7f070614;
        // aapt resource value: 0x7f070610
        public static final int time_picker_top_bar = 0x7f070610;
        // aapt resource value: 0x7f07061d
        public static final int time_picker_tue = 0x7f07061d;
        // aapt resource value: 0x7f07061e
        public static final int time_picker_wed = 0x7f07061e;
        // aapt resource value: 0x7f07006c
        public static final int time_text = 0x7f07006c;
        // aapt resource value: 0x7f07006d
        public static final int time_text_label = 0x7f07006d;
        // aapt resource value: 0x7f070044
        public static final int title = 0x7f070044;
        // aapt resource value: 0x7f070070
        public static final int title_text = 0x7f070070;
        // aapt resource value: 0x7f07069a
        public static final int top = 0x7f07069a;
        // aapt resource value: 0x7f07000f
        public static final int top_back = 0x7f07000f;
        // aapt resource value: 0x7f070010
        public static final int top_back_text = 0x7f070010;
        // aapt resource value: 0x7f070693
        public static final int top_btn = 0x7f070693;
        // aapt resource value: 0x7f07045d
        public static final int top_ll = 0x7f07045d;
        // aapt resource value: 0x7f070013
        public static final int top_overflow = 0x7f070013;
        // aapt resource value: 0x7f070460
        public static final int top_right = 0x7f070460;
        // aapt resource value: 0x7f070462
        public static final int top_search_clear_text_btn = 0x7f070462;
        // aapt resource value: 0x7f070461
        public static final int top_search_et = 0x7f070461;
        // aapt resource value: 0x7f07045f
        public static final int top_search_iv = 0x7f07045f;
        // aapt resource value: 0x7f07045e
        public static final int top_search_rl = 0x7f07045e;
        // aapt resource value: 0x7f070012
        public static final int top_subhead = 0x7f070012;
        // aapt resource value: 0x7f070071
        public static final int top_text = 0x7f070071;
        // aapt resource value: 0x7f070011
        public static final int top_title = 0x7f070011;
        // aapt resource value: 0x7f070446
        public static final int top_title_ll01 = 0x7f070446;
        // aapt resource value: 0x7f070447
        public static final int top_title_ll02 = 0x7f070447;
        // aapt resource value: 0x7f07069d
        public static final int totalTime = 0x7f07069d;
        // aapt resource value: 0x7f0700fc
        public static final int try_again = 0x7f0700fc;
        // aapt resource value: 0x7f0700fd
        public static final int try_qrecode = 0x7f0700fd;
        // aapt resource value: 0x7f07009e
        public static final int tv_Anonymous_login = 0x7f07009e;
        // aapt resource value: 0x7f07015c
        public static final int tv_add_device1 = 0x7f07015c;
        // aapt resource value: 0x7f07015d
        public static final int tv_add_device2 = 0x7f07015d;
        // aapt resource value: 0x7f070103
        public static final int tv_alalrm_cancel = 0x7f070103;
    }
}
