/*
 * Serializable holder of a two-dimensional array of Point values named area.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class BusinessArea implements Serializable {
    public Point[][] area;
}
