/*
 * Serializable holder of exp and three long fields named a, b and c.
 */
package so.ofo.labofo.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    public long exp;

    public long a;

    public long b;

    public long c;

}
