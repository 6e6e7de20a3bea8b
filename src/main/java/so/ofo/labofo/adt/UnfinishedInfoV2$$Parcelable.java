/*
 * Carries an UnfinishedInfoV2 across Android Parcels by writing its fields in a fixed order and
 * reading them back in that same order. The static write and read methods do the work.
 * writeToParcel and the CREATOR each start them with a fresh IdentityCollection. That collection
 * is passed down into the LockInfo, Point and RedPacket read and write calls, so one numbering
 * covers the whole object graph of a single parcel operation. Each object is preceded by an
 * identity int, which lets a repeated reference be written once and restored as the same instance.
 * Any field added to or moved in write must be mirrored at the same position in read.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import so.ofo.labofo.api.Response;

public class UnfinishedInfoV2$$Parcelable
implements Parcelable, ParcelWrapper<UnfinishedInfoV2>
{
    /**
     * Android uses CREATOR to rebuild the wrapper. createFromParcel reads the payload with a new
     * IdentityCollection, so identities never carry over between separate parcels.
     */
    public static final Creator<UnfinishedInfoV2$$Parcelable> CREATOR = (Creator<UnfinishedInfoV2$$Parcelable>)new Creator<UnfinishedInfoV2$$Parcelable>() {
        
        public UnfinishedInfoV2$$Parcelable createFromParcel(final Parcel parcel) {
            return new UnfinishedInfoV2$$Parcelable(read(parcel, (IdentityCollection)new IdentityCollection()));
        }
        
        // Only allocates the typed array that Android asks for; its slots start null.
        public UnfinishedInfoV2$$Parcelable[] newArray(final int n) {
            return new UnfinishedInfoV2$$Parcelable[n];
        }
    };
    /**
     * The wrapped instance, returned by getParcel and handed to write by writeToParcel.
     */
    private UnfinishedInfoV2 unfinishedInfoV2$$0;
    
    public UnfinishedInfoV2$$Parcelable(final UnfinishedInfoV2 unfinishedInfoV2$$0) {
        this.unfinishedInfoV2$$0 = unfinishedInfoV2$$0;
    }
    
    /**
     * Reads one UnfinishedInfoV2 from the parcel's current position and leaves the position just
     * after it. The first int is the identity emitted by write. If the collection already holds
     * that identity, the earlier instance is returned and no field data is read, because write
     * emitted only the identity in that case.
     */
    public static UnfinishedInfoV2 read(final Parcel parcel, final IdentityCollection identityCollection) {
        // Holds baseDistanceCost, which stays null unless the marker read near the end is
        // non-negative.
        Float value = null;
        final int identity = parcel.readInt();
        UnfinishedInfoV2 result;
        // A known identity that IdentityCollection still reports as reserved means the object is
        // referenced from inside its own unfinished read. This path cannot resolve that, so it
        // aborts with ParcelerRuntimeException.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = identityCollection.get(identity);
        }
        else {
            // The new instance is registered under a reserved slot before any field is read, so
            // nested reads that meet it again find an entry for it.
            final int reservation = identityCollection.reserve();
            final UnfinishedInfoV2 unfinishedInfoV2 = new UnfinishedInfoV2();
            identityCollection.put(reservation, unfinishedInfoV2);
            Float overDistanceCost;
            // Nullable numbers use a marker int: write puts -1 for null, or 1 before the value,
            // and any negative marker is read as null. For example, an overDistanceCost of 2.5
            // arrives as 1 then 2.5, while null arrives as a single -1 with no float after it.
            if (parcel.readInt() < 0) {
                overDistanceCost = null;
            }
            else {
                overDistanceCost = parcel.readFloat();
            }
            unfinishedInfoV2.overDistanceCost = overDistanceCost;
            // Primitive int fields carry no marker, so their value is read directly.
            unfinishedInfoV2.bicycleType = parcel.readInt();
            Integer refreshTime;
            if (parcel.readInt() < 0) {
                refreshTime = null;
            }
            else {
                refreshTime = parcel.readInt();
            }
            unfinishedInfoV2.refreshTime = refreshTime;
            Integer overTime;
            if (parcel.readInt() < 0) {
                overTime = null;
            }
            else {
                overTime = parcel.readInt();
            }
            unfinishedInfoV2.overTime = overTime;
            unfinishedInfoV2.orderStatus = parcel.readInt();
            Float overTimeCost;
            if (parcel.readInt() < 0) {
                overTimeCost = null;
            }
            else {
                overTimeCost = parcel.readFloat();
            }
            unfinishedInfoV2.overTimeCost = overTimeCost;
            unfinishedInfoV2.isDiscount = parcel.readInt();
            Float baseTimeCost;
            if (parcel.readInt() < 0) {
                baseTimeCost = null;
            }
            else {
                baseTimeCost = parcel.readFloat();
            }
            unfinishedInfoV2.baseTimeCost = baseTimeCost;
            Integer isRedPacketArea;
            if (parcel.readInt() < 0) {
                isRedPacketArea = null;
            }
            else {
                isRedPacketArea = parcel.readInt();
            }
            unfinishedInfoV2.isRedPacketArea = isRedPacketArea;
            unfinishedInfoV2.isRepaired = parcel.readInt();
            Integer timeout;
            if (parcel.readInt() < 0) {
                timeout = null;
            }
            else {
                timeout = parcel.readInt();
            }
            unfinishedInfoV2.timeout = timeout;
            // Strings need no marker because Parcel.readString returns null for a string written
            // as null.
            unfinishedInfoV2.changeButton = parcel.readString();
            unfinishedInfoV2.second = parcel.readInt();
            Integer egt;
            if (parcel.readInt() < 0) {
                egt = null;
            }
            else {
                egt = parcel.readInt();
            }
            unfinishedInfoV2.egt = egt;
            Float baseDistance;
            if (parcel.readInt() < 0) {
                baseDistance = null;
            }
            else {
                baseDistance = parcel.readFloat();
            }
            unfinishedInfoV2.baseDistance = baseDistance;
            Float price;
            if (parcel.readInt() < 0) {
                price = null;
            }
            else {
                price = parcel.readFloat();
            }
            unfinishedInfoV2.price = price;
            Float alpha;
            if (parcel.readInt() < 0) {
                alpha = null;
            }
            else {
                alpha = parcel.readFloat();
            }
            unfinishedInfoV2.alpha = alpha;
            // extra, card and pricing travel through Java serialization inside the parcel. Their
            // classes must therefore stay compatible with what was written, and the cast fails if
            // a different type comes back.
            unfinishedInfoV2.extra = (UnlockExtra)parcel.readSerializable();
            Float overDistance;
            if (parcel.readInt() < 0) {
                overDistance = null;
            }
            else {
                overDistance = parcel.readFloat();
            }
            unfinishedInfoV2.overDistance = overDistance;
            // Nested reads consume the parcel at exactly this point and share identityCollection,
            // so a LockInfo referenced elsewhere in the same graph is restored as one object.
            unfinishedInfoV2.lock = LockInfo$$Parcelable.read(parcel, identityCollection);
            Integer model;
            if (parcel.readInt() < 0) {
                model = null;
            }
            else {
                model = parcel.readInt();
            }
            unfinishedInfoV2.model = model;
            Integer baseTime;
            if (parcel.readInt() < 0) {
                baseTime = null;
            }
            else {
                baseTime = parcel.readInt();
            }
            unfinishedInfoV2.baseTime = baseTime;
            unfinishedInfoV2.notice = parcel.readString();
            // area is a nullable array of nullable rows. It is stored as an outer length or -1,
            // then for each row its own length or -1, followed by that many Point entries. For
            // example, a two-row area whose second row is null is read as 2, then the length of
            // row 0, then its points, then -1.
            final int areaLength = parcel.readInt();
            Point[][] area;
            if (areaLength < 0) {
                area = null;
            }
            else {
                area = new Point[areaLength][];
                for (int i = 0; i < areaLength; ++i) {
                    final int pointsLength = parcel.readInt();
                    Point[] array;
                    if (pointsLength < 0) {
                        array = null;
                    }
                    else {
                        array = new Point[pointsLength];
                        for (int j = 0; j < pointsLength; ++j) {
                            array[j] = Point$$Parcelable.read(parcel, identityCollection);
                        }
                    }
                    area[i] = array;
                }
            }
            unfinishedInfoV2.area = area;
            unfinishedInfoV2.unlockProgress = parcel.readInt();
            unfinishedInfoV2.ordernum = parcel.readString();
            unfinishedInfoV2.packet = RedPacket$$Parcelable.read(parcel, identityCollection);
            unfinishedInfoV2.freeInTimeMes = parcel.readString();
            unfinishedInfoV2.continueButton = parcel.readString();
            unfinishedInfoV2.freeInTime = parcel.readInt();
            unfinishedInfoV2.rideFinishUrl = parcel.readString();
            unfinishedInfoV2.pwdRegx = parcel.readString();
            Float s;
            if (parcel.readInt() < 0) {
                s = null;
            }
            else {
                s = parcel.readFloat();
            }
            unfinishedInfoV2.s = s;
            unfinishedInfoV2.t = parcel.readInt();
            unfinishedInfoV2.carno = parcel.readString();
            unfinishedInfoV2.repairTime = parcel.readInt();
            Integer isGsmLock;
            if (parcel.readInt() < 0) {
                isGsmLock = null;
            }
            else {
                isGsmLock = parcel.readInt();
            }
            unfinishedInfoV2.isGsmLock = isGsmLock;
            // activities arrives as a size or -1, followed by that many strings. The result is
            // always an ArrayList, whatever List type was written.
            final int activitiesSize = parcel.readInt();
            ArrayList<String> activities;
            if (activitiesSize < 0) {
                activities = null;
            }
            else {
                activities = new ArrayList<String>(activitiesSize);
                for (int k = 0; k < activitiesSize; ++k) {
                    activities.add(parcel.readString());
                }
            }
            unfinishedInfoV2.activities = activities;
            if (parcel.readInt() >= 0) {
                value = parcel.readFloat();
            }
            unfinishedInfoV2.baseDistanceCost = value;
            unfinishedInfoV2.pwd = parcel.readString();
            unfinishedInfoV2.card = (CardBean)parcel.readSerializable();
            unfinishedInfoV2.pricing = (Response.BillingPricing)parcel.readSerializable();
            // Once every field is read, the instance is also stored under the identity from the
            // parcel. Later occurrences of that identity look it up there.
            identityCollection.put(identity, unfinishedInfoV2);
            result = unfinishedInfoV2;
        }
        return result;
    }
    
    /**
     * Writes unfinishedInfoV2 in the layout read expects. getKey returns -1 for an object not yet
     * written in this operation, and only then are the fields emitted, after the new key from put.
     * A repeat writes just its existing key. The flags value n is passed only to nested writes.
     * unlockPwdDecrypt is not written, so a round trip leaves it null.
     */
    public static void write(final UnfinishedInfoV2 unfinishedInfoV2, final Parcel parcel, final int n, final IdentityCollection identityCollection) {
        final int identity = identityCollection.getKey(unfinishedInfoV2);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityCollection.put(unfinishedInfoV2));
            // Boxed Float and Integer fields write -1 for null, or else 1 and the unboxed value.
            // The unboxing casts are reached only when the field is non-null.
            if (unfinishedInfoV2.overDistanceCost == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.overDistanceCost);
            }
            parcel.writeInt(unfinishedInfoV2.bicycleType);
            if (unfinishedInfoV2.refreshTime == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.refreshTime);
            }
            if (unfinishedInfoV2.overTime == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.overTime);
            }
            parcel.writeInt(unfinishedInfoV2.orderStatus);
            if (unfinishedInfoV2.overTimeCost == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.overTimeCost);
            }
            parcel.writeInt(unfinishedInfoV2.isDiscount);
            if (unfinishedInfoV2.baseTimeCost == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.baseTimeCost);
            }
            if (unfinishedInfoV2.isRedPacketArea == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.isRedPacketArea);
            }
            parcel.writeInt(unfinishedInfoV2.isRepaired);
            if (unfinishedInfoV2.timeout == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.timeout);
            }
            parcel.writeString(unfinishedInfoV2.changeButton);
            parcel.writeInt(unfinishedInfoV2.second);
            if (unfinishedInfoV2.egt == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.egt);
            }
            if (unfinishedInfoV2.baseDistance == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.baseDistance);
            }
            if (unfinishedInfoV2.price == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.price);
            }
            if (unfinishedInfoV2.alpha == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.alpha);
            }
            parcel.writeSerializable((Serializable)unfinishedInfoV2.extra);
            if (unfinishedInfoV2.overDistance == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.overDistance);
            }
            // Nested objects are written inline with the same identityCollection, so their
            // position among the surrounding fields must match read.
            LockInfo$$Parcelable.write(unfinishedInfoV2.lock, parcel, n, identityCollection);
            if (unfinishedInfoV2.model == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.model);
            }
            if (unfinishedInfoV2.baseTime == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.baseTime);
            }
            parcel.writeString(unfinishedInfoV2.notice);
            // A null area writes -1. Otherwise it writes the outer length, then each row as -1, or
            // as its length plus its points, matching the nested loops in read.
            if (unfinishedInfoV2.area == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(unfinishedInfoV2.area.length);
                Point[][] area;
                for (int length = (area = unfinishedInfoV2.area).length, i = 0; i < length; ++i) {
                    final Point[] array = area[i];
                    if (array == null) {
                        parcel.writeInt(-1);
                    }
                    else {
                        parcel.writeInt(array.length);
                        for (int length2 = array.length, j = 0; j < length2; ++j) {
                            Point$$Parcelable.write(array[j], parcel, n, identityCollection);
                        }
                    }
                }
            }
            parcel.writeInt(unfinishedInfoV2.unlockProgress);
            parcel.writeString(unfinishedInfoV2.ordernum);
            RedPacket$$Parcelable.write(unfinishedInfoV2.packet, parcel, n, identityCollection);
            parcel.writeString(unfinishedInfoV2.freeInTimeMes);
            parcel.writeString(unfinishedInfoV2.continueButton);
            parcel.writeInt(unfinishedInfoV2.freeInTime);
            parcel.writeString(unfinishedInfoV2.rideFinishUrl);
            parcel.writeString(unfinishedInfoV2.pwdRegx);
            if (unfinishedInfoV2.s == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.s);
            }
            parcel.writeInt(unfinishedInfoV2.t);
            parcel.writeString(unfinishedInfoV2.carno);
            parcel.writeInt(unfinishedInfoV2.repairTime);
            if (unfinishedInfoV2.isGsmLock == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unfinishedInfoV2.isGsmLock);
            }
            // The list size is written before the elements so that read can presize the ArrayList
            // and knows how many strings to consume.
            if (unfinishedInfoV2.activities == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(unfinishedInfoV2.activities.size());
                final Iterator<String> iterator = unfinishedInfoV2.activities.iterator();
                while (iterator.hasNext()) {
                    parcel.writeString((String)iterator.next());
                }
            }
            if (unfinishedInfoV2.baseDistanceCost == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeFloat((float)unfinishedInfoV2.baseDistanceCost);
            }
            parcel.writeString(unfinishedInfoV2.pwd);
            // card and pricing go through writeSerializable, mirroring the readSerializable casts
            // at the end of read.
            parcel.writeSerializable((Serializable)unfinishedInfoV2.card);
            parcel.writeSerializable((Serializable)unfinishedInfoV2.pricing);
        }
    }
    
    /**
     * Returns 0, reporting no special contents such as file descriptors in the parcel.
     */
    public int describeContents() {
        return 0;
    }
    
    @Override
    public UnfinishedInfoV2 getParcel() {
        // Returns the held reference itself.
        return this.unfinishedInfoV2$$0;
    }
    
    /**
     * A fresh IdentityCollection per call means identity numbers start over for each top-level
     * parcel write.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        write(this.unfinishedInfoV2$$0, parcel, n, new IdentityCollection());
    }
}
