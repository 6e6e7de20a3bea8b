/*
 * Java-serializable holder of a single int flag.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class NewTelPhone implements Serializable {

    public int flag;

}
