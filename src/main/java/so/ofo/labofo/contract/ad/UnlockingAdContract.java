/*
 * View callbacks for the unlocking ad screen: ad and background bitmaps, a bar image URL, three
 * color strings, and a page switch driven by journey status together with the unfinished ride
 * info.
 */
package so.ofo.labofo.contract.ad;

import android.graphics.Bitmap;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

public interface UnlockingAdContract {

    interface View {

        void showAds(Bitmap adBitmap, Bitmap bgBitmap);

        void showBlueBarImage(String url);

        void showTextColor(String colorStart, String colorEnd, String voiceColor);

        void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);
    }
}
