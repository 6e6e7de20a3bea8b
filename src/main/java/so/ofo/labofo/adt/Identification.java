/*
 * Field holder for Parceler; its wrapper parcels these fields in a different order.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class Identification {
	public Integer auth;
	public Integer rule;
	public Integer bond;
	public Integer jump;
    public Integer zhiMaEnable;
}
