package so.ofo.labofo.utils;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.model.DecimalFormatter;
import so.ofo.labofo.utils.model.RedPacketAmount;

/**
 * Bill figures of the older bill screens: two-decimal texts, and what a red packet of a kind (opp,
 * as in the packet list: 0 a ride packet worth the amount in yuan, 1 a discount packet of the
 * amount in tenths (8 is 80% of the cost), -10 a free ride) takes off a total.
 */
public class BillFormatter {

    private static final int OPP_RIDE = 0;
    private static final int OPP_DISCOUNT = 1;
    private static final int OPP_FREE_RIDE = -10;

    private final int opp;
    private final float amount;

    private BillFormatter(int opp, float amount) {
        this.opp = opp;
        this.amount = amount;
    }

    public static BillFormatter fromPacket(Integer opp, Float amount) {
        return new BillFormatter(opp == null ? OPP_RIDE : opp, amount == null ? 0f : amount);
    }

    /** Minutes (or any number) as two-decimal text. */
    public static String formatTime(float minutes) {
        return DecimalFormatter.format(minutes);
    }

    public static String formatMoney(float money) {
        return DecimalFormatter.format(money);
    }

    /** The packet's title with its amount, e.g. "骑行红包 2元", "折扣红包 8折", "免费骑行券". */
    public String getDescription() {
        switch (opp) {
            case OPP_DISCOUNT:
                return text(R.string.packet_title_opp1) + " "
                        + RedPacketAmount.create(opp, amount).getText() + text(R.string.wallet_amount_label_opp1);
            case OPP_FREE_RIDE:
                return text(R.string.packet_title_opp2);
            default:
                return text(R.string.packet_title_opp0) + " "
                        + RedPacketAmount.create(opp, amount).getText() + text(R.string.wallet_amount_label_opp0);
        }
    }

    /** What the packet takes off the total, never more than the total. */
    public float getDiscount(float totalCost) {
        return totalCost - getActualCost(totalCost);
    }

    /** What is left to pay after the packet, never below 0. */
    public float getActualCost(float totalCost) {
        switch (opp) {
            case OPP_DISCOUNT:
                return totalCost * amount / 10f;
            case OPP_FREE_RIDE:
                return 0f;
            default:
                return Math.max(0f, totalCost - amount);
        }
    }

    private static String text(int resId) {
        return OfoApp.getAppContext().getString(resId);
    }
}
