/*
 * View callbacks for the touring ad screen: showAds takes the top and bottom bitmaps with their
 * AdDetail, while the bar image URL, the light and voice selectors and the text colors arrive
 * through separate calls.
 */
package so.ofo.labofo.contract.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;

import com.zenvevel.pandora.model.commercial.AdDetail;

public interface TouringAdContract {

    interface View {

        void showAds(Bitmap topPicBitmap,Bitmap bottomPicBitmap, AdDetail adDetail);

        void showBlueBarImage(String url);

        void showLight(StateListDrawable selector);

        void showVoice(StateListDrawable selector);

        void showTextColor(String colorStart, String colorEnd, String voiceColor, String lightColor);

    }
}
