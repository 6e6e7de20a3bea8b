/*
 * Plain field holder for Parceler; its wrapper sends the strings first and status last.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class DepositDetailList {
    public String descr;
    public String tradeno;
    public String money;
    public String time;
	public Integer status;
}
