/*
 * Writes a ResourceConfig into a Parcel and rebuilds it. The layout is an int id, then, the first
 * time the instance is met, imgurl, link and the int id field. writeToParcel and the CREATOR each
 * create a fresh IdentityCollection. That way a repeated instance within one parcel is sent only
 * as its id and rebuilt as one object.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ResourceConfig$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.ResourceConfig> {

    /**
     * The held config, stored by reference; getParcel returns it as is.
     */
    private so.ofo.labofo.adt.ResourceConfig resourceConfig$$0;

    public ResourceConfig$$Parcelable(so.ofo.labofo.adt.ResourceConfig resourceConfig$$2) {
        resourceConfig$$0 = resourceConfig$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        so.ofo.labofo.adt.ResourceConfig$$Parcelable.write(resourceConfig$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.ResourceConfig resourceConfig$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(resourceConfig$$3);
        // Already written in this pass: only the id goes out.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            // This identity number is separate from the object's own id field, which is written
            // last.
            parcel$$3.writeInt(identityMap$$0.put(resourceConfig$$3));
            parcel$$3.writeString(resourceConfig$$3.imgurl);
            parcel$$3.writeString(resourceConfig$$3.link);
            // Primitive int, no null marker.
            parcel$$3.writeInt(resourceConfig$$3.id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.ResourceConfig getParcel() {
        return resourceConfig$$0;
    }

    public static so.ofo.labofo.adt.ResourceConfig read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known but still reserved id marks an object whose read is unfinished, so reading
            // stops with an exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.ResourceConfig) identityMap$$1.get(identity$$1);
        } else {
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.ResourceConfig resourceConfig$$1 = new so.ofo.labofo.adt.ResourceConfig();
            identityMap$$1.put(identity$$3, resourceConfig$$1);
            resourceConfig$$1.imgurl = parcel$$4.readString();
            resourceConfig$$1.link = parcel$$4.readString();
            // The read order imgurl, link, id must match write exactly.
            resourceConfig$$1.id = parcel$$4.readInt();
            identityMap$$1.put(identity$$1, resourceConfig$$1);
            return resourceConfig$$1;
        }
    }

    public static final Parcelable.Creator<ResourceConfig$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.ResourceConfig$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.ResourceConfig$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Fresh id table per parcel, matching writeToParcel.
            return new so.ofo.labofo.adt.ResourceConfig$$Parcelable(so.ofo.labofo.adt.ResourceConfig$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.ResourceConfig$$Parcelable[] newArray(int size) {
            return new so.ofo.labofo.adt.ResourceConfig$$Parcelable[size];
        }
    };
}
