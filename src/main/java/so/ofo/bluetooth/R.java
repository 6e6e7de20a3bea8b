package so.ofo.bluetooth;

public final class R {

  public static final class color {
    public static final int colorAccent=0x7f0e002f;
    public static final int colorPrimary=0x7f0e0030;
    public static final int colorPrimaryDark=0x7f0e0031;
  }
  public static final class string {
    public static final int app_name=0x7f09002b;
  }
}
