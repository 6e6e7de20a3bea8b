/*
 * A report's code and name, marked for Parceler.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ReportList {
    public String code;//报告code

    public String name;//报告名称
}
