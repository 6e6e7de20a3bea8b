/*
 * Serializable card with text content, an identifier string and an int type.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class CardBean implements Serializable {
    public String content;
    public String cardId;
    public int type;
}
