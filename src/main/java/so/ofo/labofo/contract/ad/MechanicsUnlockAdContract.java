/*
 * View callbacks that style the mechanics-unlock ad screen: a bar image URL, light and voice
 * state-list drawables, color strings, and hidePswBg.
 */
package so.ofo.labofo.contract.ad;

import android.graphics.drawable.StateListDrawable;

public interface MechanicsUnlockAdContract {

    interface View {

        void showBlueBarImage(String url);

        void showLight(StateListDrawable selector);

        void showVoice(StateListDrawable selector);

        void showTextColor(String colorStart, String colorEnd, String voiceColor, String lightColor);

        void hidePswBg();
    }
}
