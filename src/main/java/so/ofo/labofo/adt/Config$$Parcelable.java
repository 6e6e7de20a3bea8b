/*
 * Flattens a Config and everything it holds into a Parcel and rebuilds it as a Parcelable. write
 * and read walk the same fixed field sequence and pass one identity map down to the nested
 * wrappers, so an object reached twice is written once and read back as one instance. Nullable
 * Integers, the abtest map and each map value carry a count or marker before their data, and
 * booleans travel as 1 or 0. Adding or moving a field means changing both methods at the same
 * position.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$$Parcelable
        implements Parcelable, ParcelWrapper<Config>
{

    public static final Parcelable.Creator<Config$$Parcelable> CREATOR = new Parcelable.Creator<Config$$Parcelable>() {

        @Override
        public Config$$Parcelable createFromParcel(Parcel parcel) {
            // Every top-level read and write gets its own identity map, so identities are never
            // shared between parcels.
            return new Config$$Parcelable(Config$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Config$$Parcelable[] newArray(int size) {
            return new Config$$Parcelable[size];
        }
    };
    private Config config$$0;

    public Config$$Parcelable(Config config) {
        config$$0 = config;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(config$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Config config, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(config);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(config));
            // Nested objects go through their own wrappers with the same identity map, so a nested
            // object already seen costs only its identity int.
            ResourceConfig$$Parcelable.write(config.resource, parcel, flags, identityMap);
            parcel.writeInt(config.httpDNSEnabled ? 1 : 0);
            parcel.writeInt(config.vagrantCarEnable ? 1 : 0);
            // Null writes only -1. A value writes 1 and then the int, so voiceType 2 becomes 1, 2.
            if (config.voiceType == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(config.voiceType);
            }
            Config$Feedback$$Parcelable.write(config.feedback, parcel, flags, identityMap);
            parcel.writeInt(config.http2Enabled ? 1 : 0);
            // The size doubles as the null marker: -1 for a null map, otherwise the entry count,
            // then each key followed by its value marker. For example, {a=3, b=null} writes 2, a,
            // 1, 3, b, -1.
            if (config.abtest == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(config.abtest.size());
                for (Map.Entry<String, Integer> entry : config.abtest.entrySet()) {
                    parcel.writeString(entry.getKey());
                    if (entry.getValue() == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(entry.getValue().intValue());
                    }
                }
            }
            parcel.writeString(config.valuation);
            RedPacketAreaConfig$$Parcelable.write(config.redPacketArea, parcel, flags, identityMap);
            AdoptConfig$$Parcelable.write(config.adopt, parcel, flags, identityMap);
            Config$BLEGuideConfig$$Parcelable.write(config.hint, parcel, flags, identityMap);
            ReportConfig$$Parcelable.write(config.report, parcel, flags, identityMap);
            if (config.inputType == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(config.inputType);
            }
            // douglas is a primitive double, so it is always written and needs no marker.
            parcel.writeDouble(config.douglas);
            VagrantInfo$$Parcelable.write(config.vagrantInfo, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Config getParcel() {
        return config$$0;
    }

    public static Config read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Config config;
        if (identityMap.containsKey(identity)) {
            // A known identity that is still only reserved belongs to an object whose fields are
            // being read, so a loop is detected and read throws.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            config = (Config) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            config = new Config();
            identityMap.put(reservation, config);
            config.resource = ResourceConfig$$Parcelable.read(parcel, identityMap);
            // Only 1 reads as true. write produces nothing but 1 or 0.
            config.httpDNSEnabled = parcel.readInt() == 1;
            config.vagrantCarEnable = parcel.readInt() == 1;
            // A negative marker means null, and no int follows. Otherwise the next int is boxed.
            config.voiceType = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            config.feedback = Config$Feedback$$Parcelable.read(parcel, identityMap);
            config.http2Enabled = parcel.readInt() == 1;
            int abtestSize = parcel.readInt();
            HashMap<String, Integer> abtest;
            // Any negative size gives a null map, and 0 gives an empty map.
            if (abtestSize < 0) {
                abtest = null;
            } else {
                abtest = new HashMap<>(MapsUtil.initialHashMapCapacity(abtestSize));
                for (int index = 0; index < abtestSize; index++) {
                    // Java evaluates the arguments left to right, so the key is read before the
                    // value marker and value, matching write's order.
                    abtest.put(parcel.readString(), parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt()));
                }
            }
            config.abtest = abtest;
            config.valuation = parcel.readString();
            config.redPacketArea = RedPacketAreaConfig$$Parcelable.read(parcel, identityMap);
            config.adopt = AdoptConfig$$Parcelable.read(parcel, identityMap);
            config.hint = Config$BLEGuideConfig$$Parcelable.read(parcel, identityMap);
            config.report = ReportConfig$$Parcelable.read(parcel, identityMap);
            config.inputType = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            config.douglas = parcel.readDouble();
            config.vagrantInfo = VagrantInfo$$Parcelable.read(parcel, identityMap);
            // Stored under the identity read at the start, so later references to it return this
            // instance.
            identityMap.put(identity, config);
        }
        return config;
    }
}
