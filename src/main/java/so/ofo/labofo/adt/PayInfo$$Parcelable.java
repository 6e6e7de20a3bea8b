/*
 * Converts a PayInfo to and from an Android Parcel, including its pricing object and nested
 * Notice. The Parcelable entry points start a fresh IdentityCollection. The static write and read
 * pass that same collection into Notice$$Parcelable, so one Notice instance used in several places
 * is written once and read back as a single object. Strings are written directly. Nullable boxed
 * numbers get a -1 or 1 presence flag. pricing goes through Java serialization. The notice comes
 * last, and read must follow the identical order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import so.ofo.labofo.api.Response;

public class PayInfo$$Parcelable implements Parcelable, ParcelWrapper<PayInfo> {

    public static final Creator<PayInfo$$Parcelable> CREATOR = new Creator<PayInfo$$Parcelable>() {
        @Override
        public PayInfo$$Parcelable createFromParcel(Parcel parcel) {
            // The collection created here is shared with the nested Notice read, but only for this
            // one parcel.
            return new PayInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PayInfo$$Parcelable[] newArray(int size) {
            return new PayInfo$$Parcelable[size];
        }
    };
    private PayInfo payInfo;

    public PayInfo$$Parcelable(PayInfo info) {
        payInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(payInfo, parcel, i, new IdentityCollection());
    }

    public static void write(PayInfo payInfo, Parcel parcel, int i, IdentityCollection identityCollection) {
        // -1 means a new instance. Any other key means this PayInfo was written already, so its
        // fields are skipped.
        int identity = identityCollection.getKey(payInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Field order from here is the wire layout. Inserting or moving a field means changing
        // read at the same position.
        parcel.writeInt(identityCollection.put(payInfo));
        parcel.writeString(payInfo.classify);
        parcel.writeString(payInfo.show);
        // yap, randomRedPacket and personalReward each use a presence flag. For yap = 3, this
        // writes 1, 3; for a null value it writes only -1.
        if (payInfo.yap == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(payInfo.yap);
        }
        parcel.writeString(payInfo.ordernum);
        parcel.writeString(payInfo.purl);
        parcel.writeString(payInfo.title);
        parcel.writeString(payInfo.url);
        if (payInfo.randomRedPacket == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeFloat(payInfo.randomRedPacket);
        }
        if (payInfo.personalReward == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(payInfo.personalReward);
        }
        parcel.writeString(payInfo.cardId);
        parcel.writeString(payInfo.ptitle);
        parcel.writeString(payInfo.shareurl);
        parcel.writeString(payInfo.pdescr);
        // writeSerializable embeds pricing using Java serialization, which needs
        // Response.BillingPricing to be Serializable.
        parcel.writeSerializable(payInfo.pricing);
        // Passing the same collection lets Notice$$Parcelable write a notice already seen in this
        // parcel as just its key.
        Notice$$Parcelable.write(payInfo.notice, parcel, i, identityCollection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PayInfo getParcel() {
        return payInfo;
    }

    public static PayInfo read(Parcel parcel, IdentityCollection identityCollection) {
        PayInfo payInfo;
        int nextInt = parcel.readInt();
        // A reserved key means an instance that is still being filled in, a reference loop that
        // this reader rejects.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            payInfo = (PayInfo) identityCollection.get(nextInt);
        } else {
            // The instance is registered under a reserved slot before any field is read, including
            // the nested notice read below.
            int reservation = identityCollection.reserve();
            payInfo = new PayInfo();
            identityCollection.put(reservation, payInfo);
            payInfo.classify = parcel.readString();
            payInfo.show = parcel.readString();
            // Any negative flag becomes null; otherwise the next int or float is read as the
            // value, keeping the stream aligned.
            payInfo.yap = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            payInfo.ordernum = parcel.readString();
            payInfo.purl = parcel.readString();
            payInfo.title = parcel.readString();
            payInfo.url = parcel.readString();
            payInfo.randomRedPacket = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
            payInfo.personalReward = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            payInfo.cardId = parcel.readString();
            payInfo.ptitle = parcel.readString();
            payInfo.shareurl = parcel.readString();
            payInfo.pdescr = parcel.readString();
            // The cast assumes the serialized object is a Response.BillingPricing, which holds as
            // long as write and read stay paired.
            payInfo.pricing = (Response.BillingPricing) parcel.readSerializable();
            // The nested read shares the collection, so a notice key already seen returns the same
            // Notice instance.
            payInfo.notice = Notice$$Parcelable.read(parcel, identityCollection);
            identityCollection.put(nextInt, payInfo);
        }
        return payInfo;
    }
}
