/*
 * Root configuration object annotated for Parceler. Its wrapper writes and reads these fields,
 * including nested objects, in a fixed order. The boxed Integers, the abtest map and its values
 * may be null, while the primitives always carry a value.
 */
package so.ofo.labofo.adt;

import java.util.HashMap;

import org.parceler.Parcel;

@Parcel
public class Config {
    @Deprecated
    public boolean vagrantCarEnable;
    public boolean httpDNSEnabled;
    public boolean http2Enabled;
    public Integer voiceType;
    public Integer inputType;
    public Feedback feedback;
    public HashMap<String, Integer> abtest;
    public ResourceConfig resource;
    public String valuation;
    public AdoptConfig adopt;
    public BLEGuideConfig hint;
    public RedPacketAreaConfig redPacketArea;
    public ReportConfig report;
    public double douglas;
    public VagrantInfo vagrantInfo;

    @Parcel
    public static class Feedback {
        public boolean isOpened;
    }

    @Parcel
    public static class BLEGuideConfig {
        public int times;
        public String title;
    }
}
