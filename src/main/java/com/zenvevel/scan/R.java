package com.zenvevel.scan;

public final class R {
  public static final class attr {
    public static final int crop_bg = 0x7f01017d;
    public static final int scan_animation_duration = 0x7f010179;
    public static final int scan_line_bg = 0x7f01017e;
    public static final int scan_timeout = 0x7f010176;
    public static final int scan_tip = 0x7f01017a;
    public static final int scan_tip_text_color = 0x7f01017c;
    public static final int scan_tip_text_size = 0x7f01017b;
    public static final int scanner_type = 0x7f010178;
    public static final int support_env_change = 0x7f010177;
  }
  public static final class color {
    public static final int half_alpha = 0x7f0e0077;
  }
  public static final class drawable {
    public static final int scan_crop_bg = 0x7f020253;
    public static final int scan_progress = 0x7f020261;
  }
  public static final class id {
    public static final int capture_crop_view = 0x7f0f0419;
    public static final int capture_preview = 0x7f0f0416;
    public static final int capture_scan_line = 0x7f0f041a;
    public static final int mpass_surface = 0x7f0f0397;
    public static final int scan_tip_view = 0x7f0f0417;
  }
  public static final class layout {
    public static final int mpaas_scan_layout = 0x7f0400cb;
    public static final int scan_qrcode_layout = 0x7f040101;
    public static final int scan_top_view_layout = 0x7f040102;
  }
  public static final class mipmap {
    public static final int ic_launcher = 0x7f030001;
    public static final int ic_launcher_round = 0x7f030002;
  }
  public static final class string {
    public static final int app_name = 0x7f09002b;
    public static final int scan_tip = 0x7f09014a;
  }
  public static final class styleable {
    public static final int[] OfoScanViewAttr = { 0x7f010176, 0x7f010177, 0x7f010178, 0x7f010179, 0x7f01017a, 0x7f01017b, 0x7f01017c, 0x7f01017d, 0x7f01017e };
    public static final int OfoScanViewAttr_crop_bg = 7;
    public static final int OfoScanViewAttr_scan_animation_duration = 3;
    public static final int OfoScanViewAttr_scan_line_bg = 8;
    public static final int OfoScanViewAttr_scan_timeout = 0;
    public static final int OfoScanViewAttr_scan_tip = 4;
    public static final int OfoScanViewAttr_scan_tip_text_color = 6;
    public static final int OfoScanViewAttr_scan_tip_text_size = 5;
    public static final int OfoScanViewAttr_scanner_type = 2;
    public static final int OfoScanViewAttr_support_env_change = 1;
  }
}
