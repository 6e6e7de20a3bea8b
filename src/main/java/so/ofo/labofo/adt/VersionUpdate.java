/*
 * Parceler-marked container holding only the app update info.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class VersionUpdate {

    public AppUpdateInfo info;
}
