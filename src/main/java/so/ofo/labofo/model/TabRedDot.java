/*
 * Says whether the red dot on the tab at a given index should be shown.
 */
package so.ofo.labofo.model;

import java.io.Serializable;

public class TabRedDot implements Serializable {
    public int index;
    public boolean shouldShow;
}
