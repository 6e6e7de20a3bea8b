/*
 * Plain holder of a code and a name string, handled by Parceler.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class AlertList{

	public String code;
	public String name;
}
