/*
 * Plain token holder with public token, refreshToken and isValid fields.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class AuthToken implements Serializable {
    public String token;
    public String refreshToken;
    public boolean isValid;
}
