/*
 * Holds three string constants that name ad types, one each for touring, mechanics unlock and
 * unlocking.
 */
package so.ofo.labofo.constants;

public class AdConstants {

    public static final String touringAdType = "Touring";
    public static final String mechanicsUnlockAdType = "MechanicsUnlock";
    public static final String unlockingAdType = "Unlocking";
}
