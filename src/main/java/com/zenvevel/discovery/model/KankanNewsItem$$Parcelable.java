/*
 * Lets a KankanNewsItem cross Android Parcel boundaries through the Parceler library.
 * writeToParcel and CREATOR wrap the static write and read, and each call starts a fresh
 * IdentityCollection that maps objects to int ids, so an instance met twice is written once and
 * afterwards referenced by its id. write and read must visit the fields in exactly the same order
 * and with the same types, because a Parcel carries no field names. The nested pics list shares
 * that identity collection through PicsBean$$Parcelable.
 */
package com.zenvevel.discovery.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class KankanNewsItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.discovery.model.KankanNewsItem>
{


    /**
     * Wraps an existing item; getParcel hands back this same reference.
     */
    public KankanNewsItem$$Parcelable(com.zenvevel.discovery.model.KankanNewsItem newsItem) {
        kankanNewsItem = newsItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means identities are only shared within one top-level
        // write.
        write(kankanNewsItem, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.discovery.model.KankanNewsItem newsItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written in this pass.
        int identity = identityMap .getKey(newsItem);
        if (identity != -1) {
            // Already written once: only its identity is stored
            parcel .writeInt(identity);
        } else {
            // put registers the item and returns its new id, which is written before the fields so
            // read can recognise it.
            parcel .writeInt(identityMap .put(newsItem));
            parcel .writeString(newsItem.detail_url);
            parcel .writeString(newsItem.publishTime);
            // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel .writeInt(newsItem.is_thumbs_up ? 1 : 0);
            // ad, topic_list and each tag are written with Java serialization, outside the
            // identity collection, so two references to one such object come back as two separate
            // copies.
            parcel .writeSerializable(newsItem .ad);
            parcel .writeInt(newsItem.thumbs_num);
            parcel .writeString(newsItem.author);
            parcel .writeString(newsItem.label);
            parcel .writeString(newsItem.source);
            parcel .writeString(newsItem.title);
            parcel .writeSerializable(newsItem .topic_list);
            parcel .writeString(newsItem .h5Type);
            parcel .writeInt(newsItem.is_top ? 1 : 0);
            // A null list is written as size -1, distinct from an empty list of size 0; read
            // restores null for any negative size.
            if (newsItem .tags == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(newsItem .tags.size());
                for (com.zenvevel.discovery.model.KankanNewsItem.TagsBean tagsBean : newsItem .tags) {
                    parcel .writeSerializable(tagsBean);
                }
            }
            parcel .writeInt(newsItem.is_video ? 1 : 0);
            parcel .writeString(newsItem.content_type);
            parcel .writeString(newsItem.share_url);
            parcel .writeInt(newsItem.cell_style);
            parcel .writeString(newsItem.id);
            parcel .writeString(newsItem.text);
            parcel .writeLong(newsItem.time);
            if (newsItem .pics == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(newsItem .pics.size());
                // Each pic goes through the same identityMap, so a pic referenced twice in one
                // write is stored once and then by id.
                for (com.zenvevel.pandora.model.PicsBean picsBean : newsItem .pics) {
                    com.zenvevel.pandora.model.PicsBean$$Parcelable.write(picsBean, parcel, flags, identityMap);
                }
            }
            parcel .writeInt(newsItem.share_num);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

    @Override
    public com.zenvevel.discovery.model.KankanNewsItem getParcel() {
        return kankanNewsItem;
    }

    public static com.zenvevel.discovery.model.KankanNewsItem read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is either the id stored before a new item's fields or a back-reference to
        // an item already read.
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A slot that is still reserved belongs to an object under construction, so it cannot
            // be returned and reading stops with an exception.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Back-reference: returns the instance already rebuilt for this id without reading any
            // fields.
            return identityMap .get(identity);
        }
        // Reserve a slot first so that instance loops are detected
        int key = identityMap .reserve();
        // The empty item is registered before its fields are read, so nested reads that refer back
        // to it can find it.
        com.zenvevel.discovery.model.KankanNewsItem newsItem = new com.zenvevel.discovery.model.KankanNewsItem();
        identityMap .put(key, newsItem);
        newsItem.detail_url = parcel .readString();
        newsItem.publishTime = parcel .readString();
        // Only 1 maps to true, matching how write encodes the flag.
        newsItem.is_thumbs_up = (parcel .readInt() == 1);
        newsItem.ad = ((com.zenvevel.pandora.model.commercial.AdDetail) parcel .readSerializable());
        newsItem.thumbs_num = parcel .readInt();
        newsItem.author = parcel .readString();
        newsItem.label = parcel .readString();
        newsItem.source = parcel .readString();
        newsItem.title = parcel .readString();
        newsItem.topic_list = ((com.zenvevel.discovery.model.KankanNewsItem.TopicItem) parcel .readSerializable());
        newsItem.h5Type = parcel .readString();
        newsItem.is_top = (parcel .readInt() == 1);
        // A negative size restores null and 0 gives an empty list; for example, size 2 reads
        // exactly two serialized tags.
        int tagsSize = parcel .readInt();
        java.util.ArrayList<com.zenvevel.discovery.model.KankanNewsItem.TagsBean> tagsList;
        if (tagsSize < 0) {
            tagsList = null;
        } else {
            tagsList = new java.util.ArrayList<com.zenvevel.discovery.model.KankanNewsItem.TagsBean>(tagsSize);
            for (int index = 0; index < tagsSize; index++) {
                tagsList .add(((com.zenvevel.discovery.model.KankanNewsItem.TagsBean) parcel .readSerializable()));
            }
        }
        newsItem.tags = tagsList;
        newsItem.is_video = (parcel .readInt() == 1);
        newsItem.content_type = parcel .readString();
        newsItem.share_url = parcel .readString();
        newsItem.cell_style = parcel .readInt();
        newsItem.id = parcel .readString();
        newsItem.text = parcel .readString();
        newsItem.time = parcel .readLong();
        int picsSize = parcel .readInt();
        java.util.ArrayList<com.zenvevel.pandora.model.PicsBean> picsList;
        if (picsSize < 0) {
            picsList = null;
        } else {
            picsList = new java.util.ArrayList<com.zenvevel.pandora.model.PicsBean>(picsSize);
            for (int index = 0; index < picsSize; index++) {
                // Nested pics share identityMap, so back-references written by
                // PicsBean$$Parcelable resolve here.
                picsList .add(com.zenvevel.pandora.model.PicsBean$$Parcelable.read(parcel, identityMap));
            }
        }
        newsItem.pics = picsList;
        newsItem.share_num = parcel .readInt();
        // Also records the item under the id read from the parcel, keeping it findable by later
        // back-references.
        identityMap .put(identity, newsItem);
        return newsItem;
    }

    public static final Parcelable.Creator<KankanNewsItem$$Parcelable> CREATOR = new Creator<KankanNewsItem$$Parcelable>() {


        @Override
        public KankanNewsItem$$Parcelable createFromParcel(Parcel parcel) {
            // Each incoming parcel starts with an empty identity collection, mirroring
            // writeToParcel.
            return new KankanNewsItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public KankanNewsItem$$Parcelable[] newArray(int size) {
            return new KankanNewsItem$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The single item this wrapper writes and returns.
     */
    private com.zenvevel.discovery.model.KankanNewsItem kankanNewsItem;

}
