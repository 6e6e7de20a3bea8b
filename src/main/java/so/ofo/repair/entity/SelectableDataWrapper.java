/*
 * Pairs a value with a mutable selected flag, so a list can track selection without changing the
 * value's type.
 */
package so.ofo.repair.entity;

import com.zenvevel.pandora.model.Base;

public class SelectableDataWrapper<T> extends Base {

    public boolean selected;

    public T value;

    public SelectableDataWrapper(T value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

}
