package so.ofo.labofo.adt;

import com.google.gson.annotations.SerializedName;
import com.zenvevel.pandora.model.Base;

/**
 * Json Schema :
 * {
 * "type": "object",
 * "properties": {
 * "is_first_login": {
 * "type": "integer"
 * },
 * "is_hatch": {
 * "type": "integer"
 * }
 * }
 * }
 */
public class AngelEntryBean extends Base {
    /**
     * Both flags are JSON integers, not booleans; Gson leaves 0 when a key is missing.
     */
    @SerializedName(value = "is_hatch")
    public int isHatch;
    //是否第一次进入
    @SerializedName(value = "is_first_login")
    public int isFirstLogin;
}
