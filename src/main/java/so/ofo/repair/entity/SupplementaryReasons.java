/*
 * Holds a description string together with a set of labels.
 */
package so.ofo.repair.entity;

import com.zenvevel.pandora.model.Base;

import java.util.Set;

public class SupplementaryReasons extends Base {

    public String description;
    public Set<String> labels;

}
