/*
 * Serializable holder for an ad image's URL and its pixel width and height.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;

public class AdImage implements Serializable{

    public int width;
    public int height;
    public String url;
}
