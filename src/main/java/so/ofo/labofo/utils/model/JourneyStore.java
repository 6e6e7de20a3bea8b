/*
 * Holds the state of one order: its number, the car number, the unlock password, lock details,
 * package billing fields, and the start and refresh times. One constructor builds it from an
 * unlock response and its request, and the other from an unfinished-order record. setBillInfo and
 * updatePacketInfo later overwrite the billing fields. The getters for elapsed seconds and
 * remaining refresh time compute their values from the current clock on each call. The generated
 * Parcelable wrapper reads and writes these private fields by their string names, so renaming a
 * field breaks parceling.
 */
package so.ofo.labofo.utils.model;

import org.parceler.Parcel;

import so.ofo.labofo.adt.EndOrderInfo_v2;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import com.zenvevel.login.ui.LoginManager;

import so.ofo.labofo.utils.Crypt;
import so.ofo.labofo.utils.inner.LockUtils;

/**
 * Marks the class for Parceler, which generates the JourneyStore$$Parcelable wrapper.
 */
@Parcel
public class JourneyStore {

    //
    // 此类用于全局保存订单信息
    //

    private String orderId;
	// 车的编号
    private String carno;

	// 开锁密码
    private String unlockPwd;

	// 政策方案
    private int policyModel;

    // 倒计时
    private int timeout;

    // 是否为GSM锁 0:否，1:是
    private int gsmLock;


    private int  billInfo_packetid;      //套餐ID
    private float  billInfo_pamounts;    //套餐价格
    private int  billInfo_opp;           // 每一次使用量
    private int  billInfo_isDiscount;    //优惠标记


    // 骑行开始时间（毫秒）
    private long journeyStartTimestamp = 0;

    // 当前骑行价格
    private float totalCost = 0;

    // 锁类型
    private int lockType;

    // 下次刷新的时间（毫秒）
    private long nextRefreshTime;

    // 蓝牙锁mac地址
    private String btMacAddress;

    // 蓝牙锁token
    private String btBtToken;

    /**
     * Needed by the Parcelable wrapper, which calls it reflectively when reading a parcel.
     */
    private JourneyStore() {}

    public JourneyStore(Response.Unlock_v2 resp, Request.Unlock_v2 req){
        this.orderId = resp.info.ordernum;
        this.carno = req.carno;
        // The password comes from Crypt.decryptOrFallback, given the car number, the returned pwd,
        // the request timestamp and the current login token.
        this.unlockPwd = Crypt.decryptOrFallback(req.carno, resp.info.pwd, req.timestamp, LoginManager.getInstance().getToken());
        this.policyModel = resp.info.model;
        this.timeout = resp.info.repairTime;

        this.lockType = resp.info.lock.type;
        this.btMacAddress = resp.info.lock.info.mac;
        // Stored as an int flag: 1 when LockUtils reports a GSM lock, otherwise 0.
        this.gsmLock = LockUtils.isGsmLock(resp.info.lock) ? 1 : 0;
        this.btBtToken = resp.info.lock.info.token;
        this.journeyStartTimestamp = System.currentTimeMillis();
        // With Long.MAX_VALUE, getRefreshTimeInMilliseconds returns a very large positive number.
        this.nextRefreshTime = Long.MAX_VALUE;
    }

    public JourneyStore(UnfinishedInfoV2 unfinishedInfo, Request.Unfinished_v2 unfinishedRequest){
        this.orderId = unfinishedInfo.ordernum;
        this.carno = unfinishedInfo.carno;
        // The unfinished record has no password, so this is set to an empty string instead of
        // null.
        this.unlockPwd = "";

        // model is nullable; when it is null, policyModel keeps its default of 0.
        if(unfinishedInfo.model!=null){
            this.policyModel = unfinishedInfo.model;
        }
        this.timeout = unfinishedInfo.repairTime;

        this.gsmLock = LockUtils.isGsmLock(unfinishedInfo.lock) ? 1 : 0;

        // Without a packet, the package id, price and opp fields stay at 0.
        if(unfinishedInfo.packet!=null){

            this.billInfo_packetid = unfinishedInfo.packet.packetid.intValue();
            this.billInfo_pamounts = unfinishedInfo.packet.amounts;
            this.billInfo_opp = unfinishedInfo.packet.opp;
        }

        this.billInfo_isDiscount = unfinishedInfo.isDiscount;

        // Back-dates the start by the elapsed seconds. With second = 90 and now = 1,000,000
        // ms, the start becomes 910,000 ms.
        this.journeyStartTimestamp = System.currentTimeMillis() - (unfinishedInfo.second * 1000);

        if(unfinishedInfo.price!=null){
            this.totalCost = unfinishedInfo.price;
        }

        if(unfinishedInfo.lock != null){
            this.lockType = unfinishedInfo.lock.type;
        }

        if(unfinishedInfo.refreshTime!=null){
            // Converts a refresh interval in seconds into an absolute time in milliseconds; with
            // refreshTime = 30, this gives now + 30,000 ms. When refreshTime is null,
            // nextRefreshTime stays 0.
            this.nextRefreshTime = System.currentTimeMillis() + unfinishedInfo.refreshTime*1000;
        }
    }

    public void setBillInfo(EndOrderInfo_v2 orderInfo){
        this.orderId = orderInfo.ordernum;
        // Besides the billing fields, this also replaces orderId and totalCost with the values
        // from the end-order info.
        this.billInfo_packetid = orderInfo.packetid.intValue();
        this.billInfo_pamounts = orderInfo.pamounts;
        this.billInfo_opp = orderInfo.opp;
        this.billInfo_isDiscount = orderInfo.isDiscount;
        this.totalCost = orderInfo.total;
    }

    /**
     * Changes only the three package fields; billInfo_isDiscount and totalCost are left as they
     * are.
     */
    public void updatePacketInfo(int packetid, int opp, float pamounts){
        this.billInfo_packetid = packetid;
        this.billInfo_pamounts = pamounts;
        this.billInfo_opp = opp;
    }

    public String getOrderId(){
        return this.orderId;
    }

    public String getCarno() {
        return carno;
    }

    public String getUnlockPwd() {
        return unlockPwd;
    }

    public int getPolicyModel() {
        return policyModel;
    }

    public int getBillInfo_packetid() {
        return billInfo_packetid;
    }

    public float getBillInfo_pamounts() {
        return billInfo_pamounts;
    }

    public int getBillInfo_opp() {
        return billInfo_opp;
    }

    public int getBillInfo_isDiscount() {
        return billInfo_isDiscount;
    }

	
	/**
	 * Integer division truncates; an elapsed time of 90,500 ms gives 90 seconds.
	 */
	public int getDurationInSecondsUntilNow() { // 获取开锁时长
		return (int)((System.currentTimeMillis() - journeyStartTimestamp) / 1000);
	}

    public float getTotalCost(){ return totalCost; }



    public int getTimeOut() {
        return timeout;
    }

    public int getGsmLock() {
        return gsmLock;
    }



    public String getBtMacAddresss(){
        return btMacAddress;
    }

    public String getBtToken() {
        return btBtToken;
    }

    public int getLockType() {
        return lockType;
    }

    /**
     * Negative once the refresh time has passed; if nextRefreshTime is now + 30,000, the result is
     * 30,000.
     */
    public long getRefreshTimeInMilliseconds() {
        //距下次刷新剩余的毫秒数
        return nextRefreshTime - System.currentTimeMillis();
    }
}
