/*
 * Serializable result of a camera repair request, holding the audit outcome, order number,
 * rejection reason, a URL and tag labels.
 */
package so.ofo.repair.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 人工报修，故障申报，车牌识别请求
 */
public class CameraRepairResponse implements Serializable {
    public boolean auditResult;
    public String orderNum;// 报修订单号
    public String reason;// 审核打回理由
    public String url;
    public List<String> labels;// 标签
}
