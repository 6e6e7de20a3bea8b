/*
 * Serializable record of a repair order: the order number, the repair time and how many
 * submissions have failed. It offers only getters and setters, and nothing in this class changes
 * the failure count on its own.
 */
package so.ofo.labofo.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用来保存报修订单实体
 */

public class RepairOrder implements Serializable {

    /**
     * 订单id
     */
    private String orderNum;

    /**
     * 维修时间
     */
    private Date repairTime;

    /**
     * 提交失败的次数
     */
    private int uploadFailedCount;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Date getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(Date repairTime) {
        this.repairTime = repairTime;
    }

    /**
     * Starts at 0 for a new instance; callers must read the count, add one and call the setter
     * after each failed submission.
     */
    public int getUploadFailedCount() {
        return uploadFailedCount;
    }

    public void setUploadFailedCount(int uploadFailedCount) {
        this.uploadFailedCount = uploadFailedCount;
    }
}
