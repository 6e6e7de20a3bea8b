/*
 * Serializable description of one bottom tab: its drawable resource, a key passed to the patch
 * theming call, and a routing key; createDefault returns one with 0 and null fields.
 */
package so.ofo.labofo.views.widget.bottomBar;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

public class BottomTabItem implements Serializable {

    @DrawableRes
    public int tabDrawable;

    public String keyPatchDrawable;

    public String routerKey;

    public static BottomTabItem createDefault() {
        return new BottomTabItem();
    }

}
