/*
 * Moves a PicsBean across a Parcel field by field. write and read share an IdentityCollection, so
 * a bean met twice in one parcel is written once and later referred to by its identity number. The
 * field order in write must match read exactly, with bounds last as a nested Parcelable Rect.
 */
package com.zenvevel.pandora.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Written in the form of Parceler's output for PicsBean (the processor is not run in this build).
 */
public class PicsBean$$Parcelable
    implements Parcelable, ParcelWrapper<PicsBean>
{

    private PicsBean picsBean;

    public final static Parcelable.Creator<PicsBean$$Parcelable> CREATOR = new Creator<PicsBean$$Parcelable>() {

        public PicsBean$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a fresh IdentityCollection, so identities are shared only
            // within one parcel.
            return new PicsBean$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PicsBean$$Parcelable[] newArray(int size) {
            return new PicsBean$$Parcelable[size] ;
        }

    };

    public PicsBean$$Parcelable(PicsBean picsBean) {
        this.picsBean = picsBean;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(picsBean, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.pandora.model.PicsBean picsBean, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this bean has not been written yet in this parcel.
        int identity = identityMap.getKey(picsBean);
        if (identity!= -1) {
            // Seen before: only its identity number goes out, and read looks the bean up by it.
            parcel.writeInt(identity);
        } else {
            // put registers the bean and returns its new identity, written first so read can match
            // it.
            parcel.writeInt(identityMap.put(picsBean));
            // The flag goes as 1 or 0.
            parcel.writeInt(picsBean.is_vedio ? 1 : 0);
            parcel.writeString(picsBean.url);
            parcel.writeInt(picsBean.width);
            parcel.writeInt(picsBean.height);
            parcel.writeString(picsBean.ptype);
            // bounds is written even though PicsBean marks it transient; that keyword does not
            // affect this path.
            parcel.writeParcelable(picsBean.bounds, flags);
        }
    }

    public int describeContents() {
        return 0;
    }

    public PicsBean getParcel() {
        return picsBean;
    }

    public static com.zenvevel.pandora.model.PicsBean read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is the identity the writer gave; a known one means the bean was already
        // built.
        int identity = parcel.readInt();
        PicsBean picsBean  ;
        if (identityMap.containsKey(identity)) {
            // Reserved but not yet filled means this bean is still being read, which would be a
            // loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            picsBean = (PicsBean)identityMap.get(identity);
        } else {
            // The slot is reserved before the fields are read, so a reference back to this bean is
            // caught as a loop.
            int key = identityMap.reserve();
            picsBean  = new PicsBean();
            identityMap.put(key, picsBean );
            // Any value other than 1 reads as false.
            picsBean.is_vedio = (parcel.readInt() == 1);
            picsBean.url = parcel.readString();
            picsBean.width = parcel.readInt();
            picsBean.height = parcel.readInt();
            picsBean.ptype = parcel.readString();
            // Rect's class loader is passed so the nested Parcelable can be rebuilt.
            picsBean.bounds = parcel.readParcelable(Rect.class.getClassLoader());
            identityMap.put(identity, picsBean );
        }
        return picsBean;
    }

}
