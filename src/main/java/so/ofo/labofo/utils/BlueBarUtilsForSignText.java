/*
 * Returns true when there is no pay notice text: the PayInfo is null, its notice is null, or the
 * notice text is null or empty.
 */
package so.ofo.labofo.utils;

import android.text.TextUtils;

import so.ofo.labofo.adt.PayInfo;

public class BlueBarUtilsForSignText {

    public static boolean isNoticeEmpty(PayInfo payInfo) {
        return (payInfo == null) || (payInfo.notice == null) || TextUtils.isEmpty(payInfo.notice.text);
    }
}
