/*
 * Converts UnfinishedInfo_v2 objects to and from an Android Parcel through Parceler's wrapper
 * pattern. The static write emits the fields in one fixed order. Each nullable boxed number gets a
 * -1/1 presence flag, and each array or list is preceded by its length or -1. The static read must
 * consume the same values in exactly the same order. Both methods thread one IdentityCollection
 * through nested LockInfo, Point and RedPacket wrappers, so an object reached twice is written
 * once and afterwards stands only as its key. writeToParcel and ParcelCreator each start a fresh
 * map for one top-level write or read.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one UnfinishedInfo_v2 so it can go wherever a Parcelable is needed; getParcel hands the
 * same instance back after unwrapping.
 */
public class UnfinishedInfo_v2$$Parcelable
    implements Parcelable, ParcelWrapper<UnfinishedInfo_v2>
{

    /**
     * Android finds a Parcelable's creator by reflection on a public static field named CREATOR,
     * so the field's name and modifiers must stay as they are.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    /**
     * Writes the identity key first and then, only on first sight, every field in a fixed order
     * that read mirrors; the flags i go unchanged to the nested writers. For example, if the same
     * instance appears twice in one graph, the first call writes a new key plus all fields, and
     * the second writes just that key.
     */
    public static void write(UnfinishedInfo_v2 info, Parcel parcel, int i, IdentityCollection identitymap)
    {
        // getKey yields the key assigned earlier in this map, or -1 if info has not been written
        // yet.
        int j = identitymap.getKey(info);
        if (j != -1)
        {
            // Already written once: only its identity key goes into the parcel.
            parcel.writeInt(j);
        } else
        {
            // put registers info and returns its new key; the key goes out before the fields so
            // read can register the instance before it decodes them.
            parcel.writeInt(identitymap.put(info));
            // Nullable Float pattern: null writes only -1, otherwise 1 then the value; e.g. 2.5
            // writes int 1, float 2.5. read treats any negative flag as null, so null stays
            // distinct from 0.
            if (info.overDistanceCost == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.overDistanceCost.floatValue());
            }
            if (info.refreshTime == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.refreshTime.intValue());
            }
            if (info.overTime == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.overTime.intValue());
            }
            // Primitive int fields cannot be null, so they are written bare with no presence flag.
            parcel.writeInt(info.orderStatus);
            if (info.overTimeCost == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.overTimeCost.floatValue());
            }
            parcel.writeInt(info.isDiscount);
            if (info.baseTimeCost == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.baseTimeCost.floatValue());
            }
            if (info.isRedPacketArea == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.isRedPacketArea.intValue());
            }
            if (info.timeout == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.timeout.intValue());
            }
            // Parcel.writeString accepts null itself, so String fields need no flag of their own.
            parcel.writeString(info.changeButton);
            parcel.writeInt(info.second);
            if (info.egt == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.egt.intValue());
            }
            if (info.baseDistance == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.baseDistance.floatValue());
            }
            if (info.price == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.price.floatValue());
            }
            if (info.alpha == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.alpha.floatValue());
            }
            // extra goes through Java serialization; if its runtime class is not serializable,
            // Parcel.writeSerializable throws a RuntimeException and the whole write fails.
            parcel.writeSerializable(info.extra);
            if (info.overDistance == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.overDistance.floatValue());
            }
            // The nested lock shares this identitymap, so an object it also references keeps a
            // single key across the whole parcel.
            LockInfo$$Parcelable.write(info.lock, parcel, i, identitymap);
            if (info.model == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.model.intValue());
            }
            if (info.baseTime == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.baseTime.intValue());
            }
            parcel.writeString(info.notice);
            // Jagged array: outer length or -1, then for each row its length or -1, then its
            // points. E.g. {{p1, p2}, null} writes 2, 2, p1, p2, -1.
            if (info.area == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(info.area.length);
                Point areaRows[][] = info.area;
                int rowCount = areaRows.length;
                int rowIndex = 0;
                while (rowIndex < rowCount)
                {
                    Point row[] = areaRows[rowIndex];
                    // A null row is kept as -1 so read can restore the hole at the same index.
                    if (row == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(row.length);
                        Point rowPoints[] = row;
                        int pointCount = rowPoints.length;
                        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
                        {
                            Point point = rowPoints[pointIndex];
                            // Each point goes through Point's wrapper with the shared map, so a
                            // point repeated in several rows is written once.
                            Point$$Parcelable.write(point, parcel, i, identitymap);
                        }

                    }
                    rowIndex++;
                }
            }
            parcel.writeString(info.ordernum);
            // packet is written inline in the middle of the field sequence, so read must call
            // RedPacket's reader at exactly this position.
            RedPacket$$Parcelable.write(info.packet, parcel, i, identitymap);
            parcel.writeString(info.freeInTimeMes);
            parcel.writeString(info.continueButton);
            parcel.writeInt(info.freeInTime);
            if (info.s == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.s.floatValue());
            }
            parcel.writeInt(info.t);
            parcel.writeString(info.carno);
            parcel.writeInt(info.repairTime);
            if (info.isGsmLock == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(info.isGsmLock.intValue());
            }
            // List pattern: size or -1 for null, then each string in iteration order.
            if (info.activities == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(info.activities.size());
                Iterator iterator = info.activities.iterator();
                while (iterator.hasNext()) 
                {
                    String s = (String)iterator.next();
                    parcel.writeString(s);
                }
            }
            if (info.baseDistanceCost == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(info.baseDistanceCost.floatValue());
            }
            parcel.writeString(info.pwd);
            // card is the last value; read stops after reading it, so any field added here must
            // also be added at the end of read.
            parcel.writeSerializable(info.card);
        }
    }

    @Override
    public UnfinishedInfo_v2 getParcel()
    {
        // Returns whatever was passed to the constructor, which may be null.
        return unfinishedInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per call keeps keys meaningful only within this one parcel;
        // they are never shared between separate writes.
        write(unfinishedInfo, parcel, i, new IdentityCollection());
    }

    private UnfinishedInfo_v2 unfinishedInfo;

    public UnfinishedInfo_v2$$Parcelable(UnfinishedInfo_v2 unfinishedinfo_v2)
    {
        unfinishedInfo = unfinishedinfo_v2;
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads the identity key, then either builds a new instance field by field in write's exact
     * order or returns the one already built for that key. Reading any value out of turn shifts
     * every later value and corrupts the result.
     */
    public static UnfinishedInfo_v2 read(Parcel parcel, IdentityCollection identitymap)
    {
        // The identity key that write put before the fields, or alone for a repeat.
        int i = parcel.readInt();
        UnfinishedInfo_v2 unfinishedInfo_v2;
        // An unknown key means the full field sequence follows in the parcel.
        if (!identitymap.containsKey(i))
        {
            // The slot is reserved and filled with the empty instance before any field is read, so
            // a nested object referring back to this key resolves to the same instance instead of
            // recursing.
            int j = identitymap.reserve();
            unfinishedInfo_v2 = new UnfinishedInfo_v2();
            identitymap.put(j, unfinishedInfo_v2);
            Float overDistanceCost;
            Float overTimeCost;
            Float baseTimeCost;
            Float baseDistance;
            Float price;
            Float alpha;
            Float overDistance;
            Float sValue;
            Float baseDistanceCost;
            Integer refreshTime;
            Integer overTime;
            Integer isRedPacketArea;
            Integer timeout;
            Integer egt;
            Integer model;
            Integer baseTime;
            Integer isGsmLock;
            Point area[][];
            int areaLength;
            int rowIndex;
            Point row[];
            int pointIndex;
            ArrayList<String> activities;
            int activitiesSize;
            // Any negative flag means null; otherwise the value follows. This mirrors write's -1/1
            // flags.
            if (parcel.readInt() < 0)
            {
                overDistanceCost = null;
            } else
            {
                overDistanceCost = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.overDistanceCost = overDistanceCost;
            if (parcel.readInt() < 0)
            {
                refreshTime = null;
            } else
            {
                refreshTime = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.refreshTime = refreshTime;
            if (parcel.readInt() < 0)
            {
                overTime = null;
            } else
            {
                overTime = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.overTime = overTime;
            // Primitive ints carry no flag and are read directly, as write emitted them.
            unfinishedInfo_v2.orderStatus = parcel.readInt();
            if (parcel.readInt() < 0)
            {
                overTimeCost = null;
            } else
            {
                overTimeCost = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.overTimeCost = overTimeCost;
            unfinishedInfo_v2.isDiscount = parcel.readInt();
            if (parcel.readInt() < 0)
            {
                baseTimeCost = null;
            } else
            {
                baseTimeCost = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.baseTimeCost = baseTimeCost;
            if (parcel.readInt() < 0)
            {
                isRedPacketArea = null;
            } else
            {
                isRedPacketArea = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.isRedPacketArea = isRedPacketArea;
            if (parcel.readInt() < 0)
            {
                timeout = null;
            } else
            {
                timeout = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.timeout = timeout;
            unfinishedInfo_v2.changeButton = parcel.readString();
            unfinishedInfo_v2.second = parcel.readInt();
            if (parcel.readInt() < 0)
            {
                egt = null;
            } else
            {
                egt = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.egt = egt;
            if (parcel.readInt() < 0)
            {
                baseDistance = null;
            } else
            {
                baseDistance = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.baseDistance = baseDistance;
            if (parcel.readInt() < 0)
            {
                price = null;
            } else
            {
                price = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.price = price;
            if (parcel.readInt() < 0)
            {
                alpha = null;
            } else
            {
                alpha = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.alpha = alpha;
            // The deserialized object is cast; a stream holding any other type raises
            // ClassCastException here.
            unfinishedInfo_v2.extra = (UnlockExtra)parcel.readSerializable();
            if (parcel.readInt() < 0)
            {
                overDistance = null;
            } else
            {
                overDistance = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.overDistance = overDistance;
            // Nested readers take the same identitymap, so objects they meet that were already
            // built come back as shared references.
            unfinishedInfo_v2.lock = LockInfo$$Parcelable.read(parcel, identitymap);
            if (parcel.readInt() < 0)
            {
                model = null;
            } else
            {
                model = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.model = model;
            if (parcel.readInt() < 0)
            {
                baseTime = null;
            } else
            {
                baseTime = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.baseTime = baseTime;
            unfinishedInfo_v2.notice = parcel.readString();
            // A negative outer length restores a null area; otherwise the rows follow.
            areaLength = parcel.readInt();
            if (areaLength < 0)
            {
                area = null;
            } else
            {
                // Only the outer array is allocated here; each row is sized from its own length,
                // and -1 leaves a null row in place.
                area = new Point[areaLength][];
                rowIndex = 0;
                while (rowIndex < areaLength) 
                {
                    int rowLength = parcel.readInt();
                    if (rowLength < 0)
                    {
                        row = null;
                    } else
                    {
                        row = new Point[rowLength];
                        pointIndex = 0;
                        while (pointIndex < rowLength) 
                        {
                            row[pointIndex] = Point$$Parcelable.read(parcel, identitymap);
                            pointIndex++;
                        }
                    }
                    area[rowIndex] = row;
                    rowIndex++;
                }
            }
            unfinishedInfo_v2.area = area;
            unfinishedInfo_v2.ordernum = parcel.readString();
            unfinishedInfo_v2.packet = RedPacket$$Parcelable.read(parcel, identitymap);
            unfinishedInfo_v2.freeInTimeMes = parcel.readString();
            unfinishedInfo_v2.continueButton = parcel.readString();
            unfinishedInfo_v2.freeInTime = parcel.readInt();
            if (parcel.readInt() < 0)
            {
                sValue = null;
            } else
            {
                sValue = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.s = sValue;
            unfinishedInfo_v2.t = parcel.readInt();
            unfinishedInfo_v2.carno = parcel.readString();
            unfinishedInfo_v2.repairTime = parcel.readInt();
            if (parcel.readInt() < 0)
            {
                isGsmLock = null;
            } else
            {
                isGsmLock = Integer.valueOf(parcel.readInt());
            }
            unfinishedInfo_v2.isGsmLock = isGsmLock;
            // Negative size gives a null list. Otherwise an ArrayList is presized to the count and
            // filled in parcel order.
            activitiesSize = parcel.readInt();
            if (activitiesSize < 0)
            {
                activities = null;
            } else
            {
                activities = new ArrayList<>(activitiesSize);
                for (int index = 0; index < activitiesSize; index++)
                {
                    String activity = parcel.readString();
                    activities.add(activity);
                }

            }
            unfinishedInfo_v2.activities = activities;
            if (parcel.readInt() < 0)
            {
                baseDistanceCost = null;
            } else
            {
                baseDistanceCost = Float.valueOf(parcel.readFloat());
            }
            unfinishedInfo_v2.baseDistanceCost = baseDistanceCost;
            unfinishedInfo_v2.pwd = parcel.readString();
            // Last value in the stream, matching the final writeSerializable in write.
            unfinishedInfo_v2.card = (CardBean)parcel.readSerializable();
            return unfinishedInfo_v2;
        }
        // A key that is reserved but not yet filled belongs to an object still under construction,
        // so read throws instead of returning a half-built instance.
        if (identitymap.isReserved(i))
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else
        {
            // A key seen earlier returns the instance already built, so shared references stay
            // shared after the read.
            return (UnfinishedInfo_v2)identitymap.get(i);
        }
    }

    public static final class ParcelCreator
        implements Parcelable.Creator<UnfinishedInfo_v2$$Parcelable>
    {

        @Override
        public UnfinishedInfo_v2$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read starts a fresh identity map, matching writeToParcel.
            return new UnfinishedInfo_v2$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UnfinishedInfo_v2$$Parcelable[] newArray(int i)
        {
            // Returns an array of nulls of length i; Android fills the slots later.
            return new UnfinishedInfo_v2$$Parcelable[i];
        }
    }

}
