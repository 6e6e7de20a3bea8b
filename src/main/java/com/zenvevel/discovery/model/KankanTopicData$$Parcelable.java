/*
 * Wraps a KankanTopicData for Android Parcels through Parceler, using the same identity-collection
 * scheme: an id int precedes each new instance, and a repeat is written as its id alone. The only
 * field, topic_kankan_list, travels through Java serialization, so its nested topic and news items
 * are not shared through the identity collection. write and read must stay in step, since the
 * parcel holds nothing but the id and that one serialized object.
 */
package com.zenvevel.discovery.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class KankanTopicData$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.discovery.model.KankanTopicData>
{


    public KankanTopicData$$Parcelable(com.zenvevel.discovery.model.KankanTopicData topicData) {
        kankanTopicData = topicData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(kankanTopicData, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.discovery.model.KankanTopicData topicData, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(topicData);
        // getKey gives -1 when this object has not been written in the current pass.
        if (identity != -1) {
            // Already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(topicData));
            parcel .writeSerializable(topicData .topic_kankan_list);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.zenvevel.discovery.model.KankanTopicData getParcel() {
        return kankanTopicData;
    }

    public static com.zenvevel.discovery.model.KankanTopicData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        // An id already present is a back-reference; a reserved one means the object is still
        // being built, which stops reading.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap .get(identity);
        }
        // Reserve a slot first so that instance loops are detected
        int key = identityMap .reserve();
        // Registered under the reserved key before its field is read, so nested references to it
        // can be detected.
        com.zenvevel.discovery.model.KankanTopicData topicData = new com.zenvevel.discovery.model.KankanTopicData();
        identityMap .put(key, topicData);
        topicData.topic_kankan_list = ((com.zenvevel.discovery.model.KankanTopicData.KankanTopic) parcel .readSerializable());
        // Stored under the parcel's id as well, for later back-references.
        identityMap .put(identity, topicData);
        return topicData;
    }

    public static final Parcelable.Creator<KankanTopicData$$Parcelable> CREATOR = new Creator<KankanTopicData$$Parcelable>() {


        @Override
        public KankanTopicData$$Parcelable createFromParcel(Parcel parcel) {
            // Fresh identity collection per parcel, matching writeToParcel.
            return new KankanTopicData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public KankanTopicData$$Parcelable[] newArray(int size) {
            return new KankanTopicData$$Parcelable[size] ;
        }

    }
    ;
    private com.zenvevel.discovery.model.KankanTopicData kankanTopicData;

}
