/*
 * Plain data holder with two nested groups, each pairing a message with an integer time.
 */
package so.ofo.labofo.adt;

public class ActivityConfig {
    public RedPacketAreaBean redPacketArea;
    public TmallBean tmall;

    public static class RedPacketAreaBean {
        public String message;
        public int time;
    }

    public static class TmallBean {
        public String message;
        public int time;
    }
}
