package so.ofo.labofo.share;

/**
 * Share state kept across screens. pendingShare: a share was started and its result is still to be
 * shown on the journey screen; pendingRideChanceTip: a share earned a free ride, to be announced by
 * the scan screen when it is next shown. (The share call itself, getInstance()/create() and the
 * platform constants, is not written here yet.)
 */
public class ShareHelper {

    public static boolean pendingShare;

    public static boolean pendingRideChanceTip;
}
