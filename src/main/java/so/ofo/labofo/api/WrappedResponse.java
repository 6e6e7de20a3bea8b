/*
 * Response envelope: error code, message, and typed payload in values.
 */
package so.ofo.labofo.api;

import com.zenvevel.pandora.model.Base;

public class WrappedResponse<ResponseBody extends Base> {

    public int errorCode;
    public String msg;
    public ResponseBody values;
}
