/*
 * Holder for a nullable flag that tells absent, true and false apart.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class BondRequiredWrap {
    public Boolean bondRequired;
}
