package com.vallarel.ads;

public final class R {
	private R() {
	}

	public static final class layout {
		public static final int aletr_popap = 0x7f0a0008;
		public static final int aletr_popap_tab = 0x7f0a0009;
		public static final int aletr_popap_test = 0x7f0a000a;
		public static final int frame_component = 0x7f0a0027;
		public static final int frameinfo = 0x7f0a0028;

		private layout() {
		}
	}

	public static final class drawable {
		public static final int ads_alert_bg = 0x7f070004;
		public static final int ads_arrow_l = 0x7f070005;
		public static final int ads_arrow_r = 0x7f070006;
		public static final int ads_button_black = 0x7f070007;
		public static final int ads_button_black_selector = 0x7f070008;
		public static final int ads_button_orang = 0x7f070009;
		public static final int ads_button_orang_selector = 0x7f07000a;
		public static final int ads_line_separator = 0x7f07000b;
		public static final int bg = 0x7f070010;
		public static final int buy = 0x7f070021;
		public static final int buy2x = 0x7f070022;
		public static final int ic_launcher = 0x7f07007c;
		public static final int speedtracker_ico = 0x7f0700d7;
		public static final int speedtracker_ico2x = 0x7f0700d8;
		public static final int speedtracker_img = 0x7f0700d9;
		public static final int speedtracker_img2x = 0x7f0700da;

		private drawable() {
		}
	}

	public static final class color {
		public static final int text_color_shadow = 0x7f05002b;
		public static final int text_color_white = 0x7f05002c;

		private color() {
		}
	}

	public static final class id {
		public static final int alert_button1_ads = 0x7f08000a;
		public static final int alert_button1_text_ads = 0x7f08000b;
		public static final int alert_button2_ads = 0x7f08000c;
		public static final int alert_button2_text_ads = 0x7f08000d;
		public static final int alert_button3_ads = 0x7f08000e;
		public static final int alert_button3_text_ads = 0x7f08000f;
		public static final int alert_line_ads = 0x7f080010;
		public static final int alert_message_ads = 0x7f080011;
		public static final int alert_title_ads = 0x7f080012;
		public static final int buy_image = 0x7f080031;
		public static final int header = 0x7f080076;
		public static final int icon = 0x7f080079;
		public static final int left_arrow = 0x7f0800a5;
		public static final int main_image = 0x7f0800ae;
		public static final int mes = 0x7f0800b2;
		public static final int right_arrow = 0x7f0800c9;
		public static final int text = 0x7f0800e6;
		public static final int viewSwitcher = 0x7f0800fe;

		private id() {
		}
	}

	public static final class style {
		public static final int ADS = 0x7f0e0000;
		public static final int ADS_Alert = 0x7f0e0001;
		public static final int ADS_Alert_Text = 0x7f0e0002;
		public static final int ADS_Alert_Text_ButtonText = 0x7f0e0003;
		public static final int ADS_Alert_Text_Message = 0x7f0e0004;
		public static final int ADS_Alert_Text_Title = 0x7f0e0005;
		public static final int AppTheme = 0x7f0e004b;
		public static final int MyTransparent = 0x7f0e009e;

		private style() {
		}
	}

	public static final class string {
		public static final int app_name = 0x7f0d000a;
		public static final int com_mivinia_advertise_cancel = 0x7f0d0020;
		public static final int com_mivinia_advertise_network_mes = 0x7f0d0021;
		public static final int com_mivinia_advertise_network_title = 0x7f0d0022;

		private string() {
		}
	}
}
