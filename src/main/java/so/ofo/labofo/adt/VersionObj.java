package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * Nullable holder for a version's url, level and code.
 */
@Parcel
public class VersionObj {
    public String url;
    public Integer level;
    public Integer versionCode;
}
