/*
 * Serializable holder for one code string, usable with Java serialization.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class SmsCode implements Serializable {
    public String code;
}
