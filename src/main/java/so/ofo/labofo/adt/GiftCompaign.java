/*
 * Carries a title and content string across Android Parcels. writeToParcel writes the two strings
 * in order, and CREATOR reads them back in that same order to rebuild an instance.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCompaign implements Parcelable {
    public String title;
    public String content;


    public static final Parcelable.Creator<GiftCompaign> CREATOR
            = new Parcelable.Creator<GiftCompaign>() {
        @Override
        public GiftCompaign createFromParcel(Parcel source) {
            return createGift(source);
        }

        @Override
        public GiftCompaign[] newArray(int size) {
            return createGiftArray(size);
        }

        // Reads the fields in the order writeToParcel wrote them; swapping either side would put
        // title into content.
        public GiftCompaign createGift(Parcel source) {
            GiftCompaign gift = new GiftCompaign();
            gift.title = source.readString();
            gift.content = source.readString();
            return gift;
        }

        public GiftCompaign[] createGiftArray(int size) {
            return new GiftCompaign[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }
}
