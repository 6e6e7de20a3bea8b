/*
 * Four public fields, two nullable Integers and two strings, parceled by their wrapper class.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class VersionObjAndroid {

    public Integer level;

    public String description;

    public Integer versionCode;

    public String url;
}
