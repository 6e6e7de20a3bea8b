/*
 * Response that carries a list of common-problem labels.
 */
package so.ofo.repair.entity;

import com.zenvevel.pandora.model.Base;

import java.util.List;

/**
 * 常见问题
 */
public class CommonProblemsResponse extends Base {
    public List<String> labels;
}
