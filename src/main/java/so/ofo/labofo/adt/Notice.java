/*
 * Parceler-marked notice record that is also Serializable, holding two strings and three int
 * fields.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Notice implements Serializable {
    public String action;
    public int id;
    public String text;
    public int type;
    public int maintype;
}
