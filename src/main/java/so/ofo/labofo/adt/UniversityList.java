/*
 * Two public strings, code and name, made parcelable by their wrapper class.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class UniversityList {

    public String code;
    public String name;
}
