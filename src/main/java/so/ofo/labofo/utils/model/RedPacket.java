package so.ofo.labofo.utils.model;

/**
 * The red packet chosen for paying a bill: its kind (opp) and amount in yuan, as the packet list
 * returns them (PayBillFragment) or as the order carries them (PayBillPresenter).
 */
public class RedPacket {

    public final Integer opp;
    public final Float amount;

    private RedPacket(Integer opp, Float amount) {
        this.opp = opp;
        this.amount = amount;
    }

    public static RedPacket create(Integer opp, Float amount) {
        return new RedPacket(opp, amount);
    }
}
