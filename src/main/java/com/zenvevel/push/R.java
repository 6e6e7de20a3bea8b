package com.zenvevel.push;

public final class R {
	public R() {
	}

	public static final class string {
		public static final int app_name = 2131296299;
		public static final int connection_clear = 2131297049;
		public static final int connection_connected_to = 2131297050;
		public static final int connection_connecting_to = 2131297051;
		public static final int connection_disconnected_from = 2131297052;
		public static final int connection_disconnecting_from = 2131297053;
		public static final int connection_error_connecting_to = 2131297054;
		public static final int connection_lost = 2131297055;
		public static final int connection_unknown_status = 2131297056;
		public static final int messageRecieved = 2131297171;
		public static final int notification = 2131297221;
		public static final int subscription_new = 2131297414;
		public static final int timestamp = 2131297420;
		public static final int toast_disconnected = 2131297468;
		public static final int toast_pub_failed = 2131297469;
		public static final int toast_pub_success = 2131297470;
		public static final int toast_sub_failed = 2131297471;
		public static final int toast_sub_success = 2131297472;

		public string() {
		}
	}
}
