/*
 * Serializable pair of access and refresh token strings.
 */
package so.ofo.labofo.model;

import java.io.Serializable;

public class RefreshToken implements Serializable {
    public String access;

    public String refresh;

}
