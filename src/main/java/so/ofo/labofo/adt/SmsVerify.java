/*
 * Serializable holder for one uuid string, usable with Java serialization.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class SmsVerify implements Serializable {
    public String uuid;
}
