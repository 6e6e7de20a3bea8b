/*
 * Holds one shared record of the current unlock attempt, which is serialized to JSON for tracking
 * events. init fills the record from an order and the phone's Bluetooth state. getIntance(active)
 * relabels the same instance before each event, and toString turns every public field into a JSON
 * string. Callers set source directly to note which unlock path ended the flow.
 */
package so.ofo.labofo.presenters.unlock;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.utils.BluetoothUtils;

/**
 * 开锁过程埋点记录
 */
@NBSInstrumented
public class UnlockLog implements Serializable {
    /**
     * 手机蓝牙状态 On / Off
     */
    public String PhoneBLEStatus;
    /**
     * 车辆编号
     */
    public String carnum;

    /**
     * 订单号
     */
    public String OID;

    public int ordertime;

    /**
     * 锁类型
     */
    public String locktype;

    /**
     * 开锁方式id
     */
    public int[] unlocktype;
    /**
     * 蓝牙版本
     */
    public String btVersion;

    public String active;
    /**
     * 被哪种开锁方式终止的业务流程
     */
    public String source;

    private UnlockLog() {
    }

    public static UnlockLog getIntance() {
        return getIntance("");
    }

    /**
     * Every call overwrites active on the single shared instance and returns it, so toString
     * always shows the label from the most recent call.
     */
    public static UnlockLog getIntance(String active) {
        UnlockLogHolder.instance.active = active;
        return UnlockLogHolder.instance;
    }

    /**
     * The holder class creates the instance when it is first loaded, which happens on the first
     * getIntance call.
     */
    private static class UnlockLogHolder {
        public static UnlockLog instance = new UnlockLog();
    }

    public void init(UnfinishedInfoV2 data) {
        if (BluetoothUtils.isBluetoothEnabled()) {
            this.PhoneBLEStatus = "On";
        } else {
            this.PhoneBLEStatus = "Off";
        }

        // Each field is copied only when its parent object exists. With null data, only the
        // Bluetooth status changes, and source keeps its value from the previous attempt.
        try {
            if (data != null) {
                this.carnum = data.carno;
                this.OID = data.ordernum;
                this.ordertime = data.t;
                if (data.lock != null) {
                    this.locktype = String.valueOf(data.lock.type);
                    this.unlocktype = data.lock.unlockType;
                    if (data.lock.info != null) {
                        this.btVersion = data.lock.info.version;
                    }
                }
                this.source = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public String toString() {
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }
}
