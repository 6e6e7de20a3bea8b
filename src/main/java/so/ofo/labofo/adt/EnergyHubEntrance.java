/*
 * Base subclass with one display flag and two int counters.
 */
package so.ofo.labofo.adt;

import com.zenvevel.pandora.model.Base;

public class EnergyHubEntrance extends Base {
    public boolean showEnergyEntrance;
    public int totalEnergy;
    public int energyGained;
}
