/*
 * Converts a UserInfoV4_profile to and from an Android Parcel through a static write and read pair
 * keyed by an IdentityCollection. After the identity key, write emits month, year and day behind
 * null markers, then school, sex and grade, and read takes them back in that same order.
 * writeToParcel and CREATOR each use a fresh collection.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4_profile$$Parcelable implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.UserInfoV4_profile> {

  private com.zenvevel.usercenter.model.UserInfoV4_profile wrapped;

  public UserInfoV4_profile$$Parcelable(com.zenvevel.usercenter.model.UserInfoV4_profile wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zenvevel.usercenter.model.UserInfoV4_profile object, android.os.Parcel parcel, int flags, IdentityCollection identitySet) {
    // -1 marks an instance not yet written; a repeat writes only its key.
    int identity = identitySet.getKey(object);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identitySet.put(object);

      parcel.writeInt(identity);

    // Birth parts are nullable: -1 for null, else 1 and the value. Example: bmonth 7 writes 1 then
    // 7, and null writes only -1.
    if (object.bmonth == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.bmonth);
        }

    if (object.byear == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.byear);
        }

    if (object.bday == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.bday);
        }
    parcel.writeString(object.school);
    // sex is a primitive int written without a marker, so an unset profile sends 0, which matches
    // neither SEX_MALE nor SEX_FEMALE.
    parcel.writeInt(object.sex);
    parcel.writeString(object.grade);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.zenvevel.usercenter.model.UserInfoV4_profile getParcel() {
    return wrapped;
  }

  public static final Parcelable.Creator<UserInfoV4_profile$$Parcelable> CREATOR = new Parcelable.Creator<UserInfoV4_profile$$Parcelable>() {
    @Override
    public UserInfoV4_profile$$Parcelable createFromParcel(Parcel parcel) {
      return new UserInfoV4_profile$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public UserInfoV4_profile$$Parcelable[] newArray(int size) {
      return new UserInfoV4_profile$$Parcelable[size];
    }
  };

  /**
   * Must read exactly what write produced, in order; a mismatch shifts every following value.
   */
  public static com.zenvevel.usercenter.model.UserInfoV4_profile read(android.os.Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zenvevel.usercenter.model.UserInfoV4_profile) identitySet.get(identity);
    } else {
      // Registered before its fields are filled, so a key seen again maps to this object.
      int reservation = identitySet.reserve();
      com.zenvevel.usercenter.model.UserInfoV4_profile object = new com.zenvevel.usercenter.model.UserInfoV4_profile();
      identitySet.put(reservation, object);

    object.bmonth = parcel.readInt() < 0 ? null : parcel.readInt();
    object.byear = parcel.readInt() < 0 ? null : parcel.readInt();
    object.bday = parcel.readInt() < 0 ? null : parcel.readInt();
    object.school = parcel.readString();
    object.sex = parcel.readInt();
    object.grade = parcel.readString();
      identitySet.put(identity, object);
      return object;
    }
  }
}
