/*
 * Plain data holder whose public fields ThemePatch$$Parcelable writes and reads in a fixed order.
 */
package so.ofo.labofo.adt;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ThemePatch {

	public static final int ONLY_DOWNLOAD_IN_WIFI = 1;

	public ArrayList<String> resource_expand;

	public int themeId;

	public long startTime;

	public long endTime;

	public int onlyWifi;

	public String url;

	public String md5;

}
