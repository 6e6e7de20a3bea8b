/*
 * Serializable holder for one chosen repair item: a type key, its display text and a drawable
 * resource id, all public and mutable.
 */
package so.ofo.repair.entity;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * 用来表示选中的修理项的具体实体
 */
public class RepairSelectedItem implements Serializable {
    public RepairSelectedItem(String type, String text, @DrawableRes int image) {
        this.text  = text;
        this.image = image;
        this.type = type;
    }
    public String text;

    @DrawableRes
    public int image;

    public String type;
}
