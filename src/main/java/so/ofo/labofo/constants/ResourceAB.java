package so.ofo.labofo.constants;

import com.zenvevel.pandora.PandoraModule;

public class ResourceAB {
    // ab test flag
    public static final String adpEnableKey = "adpEnable";
    /**
     * These defaults hold until loadAbConfig runs: adp is on and shop is off. No code here writes
     * shopFlagDefault.
     */
    public static boolean adpEnabled = true;
    public static final String shopKey = "shop";
    public static boolean shopEnabled = false;
    public static boolean shopFlagDefault = false;
    /** Parking-pile return (riding screen): off until loadAbConfig reads the pile A/B test. */
    public static final String pileKey = "pile";
    public static boolean pileEnabled = false;

    /**
     * adpEnable is read as a config switch and shop as an A/B test. Every call overwrites the
     * flags.
     */
    public static void loadAbConfig() {
        adpEnabled = PandoraModule.getOfoConfigModule().isConfigEnabled(adpEnableKey);
        shopEnabled = PandoraModule.getOfoConfigModule().isAbTestEnabled(shopKey);
        pileEnabled = PandoraModule.getOfoConfigModule().isAbTestEnabled(pileKey);
    }
}
