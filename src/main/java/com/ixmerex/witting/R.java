package com.ixmerex.witting;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int black = 0x7f060000;
		public static final int black1 = 0x7f060015;
		public static final int black2 = 0x7f060016;
		public static final int blue = 0x7f060002;
		public static final int blue_grey = 0x7f060007;
		public static final int contents_text = 0x7f060018;
		public static final int dcn_transparent = 0x7f060012;
		public static final int encode_view = 0x7f060019;
		public static final int gray = 0x7f06000a;
		public static final int gray_1 = 0x7f06000b;
		public static final int green = 0x7f060011;
		public static final int grid_bluebg = 0x7f06000f;
		public static final int grid_redbg = 0x7f06000e;
		public static final int grid_upon = 0x7f060010;
		public static final int help_button_view = 0x7f06001a;
		public static final int help_view = 0x7f06001b;
		public static final int light_blue = 0x7f060008;
		public static final int light_blue_on = 0x7f060009;
		public static final int lightblue = 0x7f060014;
		public static final int lightgreen = 0x7f060017;
		public static final int lightwhite = 0x7f060013;
		public static final int ligntgray = 0x7f06000c;
		public static final int possible_result_points = 0x7f06001c;
		public static final int red = 0x7f060004;
		public static final int red_dark = 0x7f060005;
		public static final int result_image_border = 0x7f06001d;
		public static final int result_minor_text = 0x7f06001e;
		public static final int result_points = 0x7f06001f;
		public static final int result_text = 0x7f060020;
		public static final int result_view = 0x7f060021;
		public static final int sbc_header_text = 0x7f060022;
		public static final int sbc_header_view = 0x7f060023;
		public static final int sbc_layout_view = 0x7f060025;
		public static final int sbc_list_item = 0x7f060024;
		public static final int sbc_page_number_text = 0x7f060026;
		public static final int sbc_snippet_text = 0x7f060027;
		public static final int share_text = 0x7f060028;
		public static final int share_view = 0x7f060029;
		public static final int status_text = 0x7f06002b;
		public static final int status_view = 0x7f06002a;
		public static final int transparent = 0x7f06002c;
		public static final int tuk_blue = 0x7f060006;
		public static final int viewfinder_frame = 0x7f06002d;
		public static final int viewfinder_laser = 0x7f06002e;
		public static final int viewfinder_mask = 0x7f06002f;
		public static final int white = 0x7f060001;
		public static final int yellow = 0x7f060003;
		public static final int zi_blue = 0x7f06000d;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {
		public static final int abc_ic_ab_back_holo_dark = 0x7f020000;
		public static final int abc_ic_ab_back_holo_light = 0x7f020001;
		public static final int back_style = 0x7f020002;
		public static final int bg_actionbar = 0x7f020003;
		public static final int bg_wifi = 0x7f020004;
		public static final int ic_launcher = 0x7f020005;
		public static final int logo = 0x7f020006;
		public static final int my_probar = 0x7f020007;
		public static final int progress_loading_image = 0x7f020008;
		public static final int simple_notification_icon = 0x7f020009;
		public static final int tryagain_style = 0x7f02000a;
		public static final int ump_obtainsms_btn_down = 0x7f02000b;
		public static final int ump_obtainsms_btn_normal = 0x7f02000c;
		public static final int zx_code_line = 0x7f02000d;
	}

	public static final class id {
		public static final int action_settings = 0x7f08001a;
		public static final int auto_focus = 0x7f080000;
		public static final int back_btn = 0x7f080015;
		public static final int content = 0x7f080010;
		public static final int decode = 0x7f080001;
		public static final int decode_failed = 0x7f080002;
		public static final int decode_succeeded = 0x7f080003;
		public static final int encode_failed = 0x7f080004;
		public static final int encode_succeeded = 0x7f080005;
		public static final int launch_product_query = 0x7f080006;
		public static final int loadProBar = 0x7f080011;
		public static final int loading_image = 0x7f080017;
		public static final int logo_view = 0x7f080016;
		public static final int my_webview = 0x7f080012;
		public static final int neterror_layout = 0x7f080014;
		public static final int no_net = 0x7f080018;
		public static final int notice = 0x7f08000f;
		public static final int preview_view = 0x7f08000d;
		public static final int probar = 0x7f080013;
		public static final int quit = 0x7f080007;
		public static final int restart_preview = 0x7f080008;
		public static final int return_scan_result = 0x7f080009;
		public static final int search_book_contents_failed = 0x7f08000a;
		public static final int search_book_contents_succeeded = 0x7f08000b;
		public static final int text_head = 0x7f08000c;
		public static final int tryagain_btn = 0x7f080019;
		public static final int viewfinder_view = 0x7f08000e;
	}

	public static final class layout {
		public static final int activity_mastone = 0x7f030000;
		public static final int custom_activity = 0x7f030001;
		public static final int main = 0x7f030002;
		public static final int myexitdialog = 0x7f030003;
		public static final int webviewactivity = 0x7f030004;
	}

	public static final class menu {
		public static final int mastone = 0x7f0b0000;
	}

	public static final class raw {
		public static final int beep = 0x7f050000;
	}

	public static final class string {
		public static final int action_settings = 0x7f090001;
		public static final int app_name = 0x7f090000;
		public static final int checknet = 0x7f090005;
		public static final int custom_text_hint = 0x7f090008;
		public static final int hello_world = 0x7f090002;
		public static final int loading = 0x7f090003;
		public static final int optimizing = 0x7f090007;
		public static final int tryagain = 0x7f090006;
		public static final int twicequit = 0x7f090004;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;

		public static final int mypro_style = 0x7f0a0002;
	}

	public static final class xml {
		public static final int phonegap = 0x7f040000;
		public static final int plugins = 0x7f040001;
	}
}
