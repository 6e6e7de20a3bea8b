/*
 * Flattens a Config object tree into an Android Parcel and rebuilds it, field by field in a fixed
 * order that read must mirror exactly. Nested config objects go through their own wrappers' static
 * write and read with the same IdentityCollection. As a result, an instance referenced from two
 * fields is written once and read back as one shared object. Nullable values and collections are
 * prefixed with an int: -1 for null, otherwise 1 or the element count. Push settings are the
 * exception, copied with Java serialization; writeToParcel and CREATOR are the entry points and
 * each uses a fresh collection.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$$Parcelable
    implements Parcelable, ParcelWrapper<Config>
{

    private Config config;
    public static final Creator<Config$$Parcelable> CREATOR = new Creator<Config$$Parcelable>() {


        public Config$$Parcelable createFromParcel(Parcel parcel) {
            return new Config$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Config$$Parcelable[] newArray(int size) {
            return new Config$$Parcelable[size];
        }

    }
    ;

    public Config$$Parcelable(Config config) {
        this.config = config;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(config, parcel, flags, new IdentityCollection());
    }

    public static void write(Config config, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(config);
        // If this Config was already written in this pass, only its key goes out and none of its
        // fields are written.
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        // put assigns the key written here, and read stores the rebuilt object under this same
        // number.
        parcel.writeInt(identityCollection.put(config));
        // Nested objects are written inline at this point in the stream, so moving this call means
        // moving the matching read call too.
        ResourceConfig$$Parcelable.write(config.resource, parcel, flags, identityCollection);
        int httpDNSEnabledValue = ( config.httpDNSEnabled?1:0 );
        parcel.writeInt(httpDNSEnabledValue);
        int vagrantCarEnableValue = ( config.vagrantCarEnable?1:0 );
        parcel.writeInt(vagrantCarEnableValue);
        if (config.voiceType == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(config.voiceType);
        }
        // push goes through writeSerializable, which compiles only because PushConfig, through
        // Base, is Serializable; read casts the result back.
        parcel.writeSerializable(config.push);
        Config$Feedback$$Parcelable.write(config.feedback, parcel, flags, identityCollection);
        int http2EnabledValue = ( config.http2Enabled?1:0 );
        parcel.writeInt(http2EnabledValue);
        // Map layout is the size, or -1 for null, then for each entry the key string and a flagged
        // Integer. For example, {"a":1,"b":null} writes 2, "a", 1, 1, "b", -1. Entry order follows
        // HashMap iteration, which does not matter because read reinserts entries by key.
        if (config.abtest == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(config.abtest.size());
            java.util.Iterator abtestIterator = config.abtest.entrySet().iterator();
            while (abtestIterator.hasNext()) {
                Map.Entry abtestEntry = ((Map.Entry)abtestIterator.next());
                parcel.writeString(((String)abtestEntry.getKey()));
                if (abtestEntry.getValue() == null)
                {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeInt(((Integer)abtestEntry.getValue()));
                }
            }
        }
        parcel.writeString(config.valuation);
        BlutoothConfig$$Parcelable.write(config.bluetooth, parcel, flags, identityCollection);
        RedPacketAreaConfig$$Parcelable.write(config.redPacketArea, parcel, flags, identityCollection);
        AdoptConfig$$Parcelable.write(config.adopt, parcel, flags, identityCollection);
        Config$BLEGuideConfig$$Parcelable.write(config.hint, parcel, flags, identityCollection);
        ReportConfig$$Parcelable.write(config.report, parcel, flags, identityCollection);
        // List layout is the count, or -1 for null, then the strings. An empty list writes 0 and
        // so reads back as an empty list, not as null.
        if (config.jumpHostWhiteList == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(config.jumpHostWhiteList.size());
            java.util.Iterator hostIterator = config.jumpHostWhiteList.iterator();
            while (hostIterator.hasNext()) {
                parcel.writeString(((String)hostIterator.next()));
            }
        }
        if (config.inputType == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(config.inputType);
        }
        // douglas and splashWaitTime are primitives and are written with no null flag.
        parcel.writeDouble(config.douglas);
        parcel.writeInt(config.splashWaitTime);
        VagrantInfo$$Parcelable.write(config.vagrantInfo, parcel, flags, identityCollection);
    }

    public int describeContents() {
        return 0;
    }

    public Config getParcel() {
        return config;
    }

    public static Config read(Parcel parcel, IdentityCollection identityCollection)
    {
        Config config;
        int identity = parcel.readInt();
        if ( !(identityCollection.containsKey(identity)) ) {
            // For an unseen identity, a slot is reserved and the new Config is registered there
            // before any field is read.
            int reservation = identityCollection.reserve();
            config = new Config();
            identityCollection.put(reservation, config);
            config.resource = ResourceConfig$$Parcelable.read(parcel, identityCollection);
            config.httpDNSEnabled = (parcel.readInt() == 1);
            config.vagrantCarEnable = (parcel.readInt() == 1);
            int voiceTypeFlag = parcel.readInt();
            config.voiceType = (((voiceTypeFlag < 0)?null:Integer.valueOf(parcel.readInt())));
            config.push = ((PushConfig)parcel.readSerializable());
            config.feedback = Config$Feedback$$Parcelable.read(parcel, identityCollection);
            config.http2Enabled = (parcel.readInt() == 1);
            HashMap abtest;
            int abtestSize = parcel.readInt();
            if (abtestSize < 0)
            {
                abtest = null;
            } else {
                // The map is presized from the entry count through MapsUtil, then filled with each
                // key and its possibly null Integer.
                abtest = new HashMap((org.parceler.MapsUtil.initialHashMapCapacity(abtestSize)));
                for (int index = 0; index < abtestSize; index += 1) {
                    String key = parcel.readString();
                    Integer value;
                    int valueFlag = parcel.readInt();
                    value = (((valueFlag < 0)?null:Integer.valueOf(parcel.readInt())));
                    abtest.put(key, value);
                }
            }
            config.abtest = abtest;
            config.valuation = parcel.readString();
            config.bluetooth = BlutoothConfig$$Parcelable.read(parcel, identityCollection);
            config.redPacketArea = RedPacketAreaConfig$$Parcelable.read(parcel, identityCollection);
            config.adopt = AdoptConfig$$Parcelable.read(parcel, identityCollection);
            config.hint = Config$BLEGuideConfig$$Parcelable.read(parcel, identityCollection);
            config.report = ReportConfig$$Parcelable.read(parcel, identityCollection);
            Object jumpHostWhiteList;
            int jumpHostWhiteListSize = parcel.readInt();
            if (jumpHostWhiteListSize < 0)
            {
                jumpHostWhiteList = null;
            } else {
                // Whatever List type was written, the list is rebuilt as an ArrayList presized to
                // the count.
                jumpHostWhiteList = new ArrayList(jumpHostWhiteListSize);
                for (int index = 0; index < jumpHostWhiteListSize; index += 1) {
                    ((List)jumpHostWhiteList).add(parcel.readString());
                }
            }
            config.jumpHostWhiteList = ((List)jumpHostWhiteList);
            Integer inputType;
            int inputTypeFlag = parcel.readInt();
            inputType = (((inputTypeFlag < 0)?null:Integer.valueOf(parcel.readInt())));
            config.inputType = inputType;
            config.douglas = (parcel.readDouble());
            config.splashWaitTime = parcel.readInt();
            // vagrantInfo is the last value in the stream, and its read must stay last to match
            // write.
            config.vagrantInfo = VagrantInfo$$Parcelable.read(parcel, identityCollection);
            // Only now, after every nested read, is the Config stored under its parcel identity,
            // so later back-references return it.
            identityCollection.put(identity, config);
            return config;
        }
        // A known identity that is still only reserved belongs to an object whose read has not
        // finished, so deserialization stops with an error.
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        config = (Config)identityCollection.get(identity);
        return config;
    }


}
