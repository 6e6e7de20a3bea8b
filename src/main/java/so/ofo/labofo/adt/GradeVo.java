/*
 * Field holder for Parceler; its wrapper sends code, then name.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class GradeVo {
	public String code;
	public String name;
}
