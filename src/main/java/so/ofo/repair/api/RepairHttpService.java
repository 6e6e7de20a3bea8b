/*
 * Static shortcut to the API from the RepairModule singleton.
 */
package so.ofo.repair.api;

import so.ofo.repair.RepairModule;

public class RepairHttpService {
    public static RepairApi getApi() {
        return RepairModule.getInstance().getApi();
    }
}
