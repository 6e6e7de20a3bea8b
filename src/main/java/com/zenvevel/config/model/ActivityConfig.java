/*
 * Plain data holder for two promotion entries, each carrying a text label, an integer amount and
 * an integer time.
 */
package com.zenvevel.config.model;

public class ActivityConfig {
    public TmallBean tmallBean;
    public RedPacketAreaBean redPacketArea;

    public static class TmallBean {
        public String label;
        public int amount;
        public int time;
    }

    public static class RedPacketAreaBean {
        public String label;
        public int amount;
        public int time;
    }
}
