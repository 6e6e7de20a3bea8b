package so.ofo.labofo.utils.model;

import com.zenvevel.usercenter.utils.MoneyUtils;

/**
 * The number shown on a red packet card, by the packet's kind (opp): 0 a ride packet worth the
 * amount in yuan (label 元), 1 a discount packet (label 折), -10 a free-ride ticket, which shows no
 * number (label 免费).
 */
public class RedPacketAmount {

    private static final int OPP_FREE_RIDE = -10;

    private final Integer opp;
    private final float amount;

    private RedPacketAmount(Integer opp, float amount) {
        this.opp = opp;
        this.amount = amount;
    }

    public static RedPacketAmount create(Integer opp, float amount) {
        return new RedPacketAmount(opp, amount);
    }

    public String getText() {
        if (opp != null && opp == OPP_FREE_RIDE) {
            return "";
        }
        return MoneyUtils.formatAmount(amount);
    }
}
