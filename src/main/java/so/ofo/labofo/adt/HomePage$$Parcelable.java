/*
 * Flattens a HomePage into an Android Parcel and rebuilds it, handing each element of its three
 * collections to the matching element wrapper's static write and read. One IdentityCollection is
 * passed down to every nested call instead of a new one per element. The layout is the identity
 * key, then operationList, focusList and adList, each written as a count followed by its elements.
 * read depends on that exact order. The two arrays and the ArrayList share one count encoding,
 * with -1 for null.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HomePage$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.HomePage> {

  private so.ofo.labofo.adt.HomePage homePage;

  public HomePage$$Parcelable(so.ofo.labofo.adt.HomePage homePage) {
    this.homePage = homePage;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(homePage, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.HomePage homePage, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(homePage);
    // A HomePage already recorded in this collection is written only as its key, and none of its
    // lists are written again.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(homePage));
      if (homePage.operationList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(homePage.operationList.length);
        for (so.ofo.labofo.adt.OperationList operation : homePage.operationList) {
          // Element writers write straight into the parcel after this count, so their output must
          // end before the focusList count begins.
          OperationList$$Parcelable.write(operation, parcel, flags, identityCollection);
        }
      }
      if (homePage.focusList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(homePage.focusList.length);
        for (so.ofo.labofo.adt.FocusList focus : homePage.focusList) {
          FocusList$$Parcelable.write(focus, parcel, flags, identityCollection);
        }
      }
      if (homePage.adList == null) {
        parcel.writeInt(-1);
      } else {
        // The list writes size() where the arrays write length; the reader rebuilds it as an
        // ArrayList presized to that count.
        parcel.writeInt(homePage.adList.size());
        for (so.ofo.labofo.adt.AdList ad : homePage.adList) {
          AdList$$Parcelable.write(ad, parcel, flags, identityCollection);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.HomePage getParcel() {
    return homePage;
  }

  public static final Parcelable.Creator<HomePage$$Parcelable> CREATOR = new Parcelable.Creator<HomePage$$Parcelable>() {
    public HomePage$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Each top-level unparcel gets a fresh collection, so keys resolve only within one parcel.
      return new HomePage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public HomePage$$Parcelable[] newArray(int size) {
      return new HomePage$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.HomePage read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key still reserved belongs to an object whose fields are still being read, so reading
      // stops with an exception rather than returning it half built.
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.HomePage) identityCollection.get(identity));
    }
    // The empty HomePage is registered under a reserved key before any list is read, and under the
    // parcel's key at the end.
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.HomePage homePage = new so.ofo.labofo.adt.HomePage();
    identityCollection.put(reservation, homePage);
    so.ofo.labofo.adt.OperationList[] operationLists;
    int operationLength = parcel.readInt();
    // A negative count means null; a count of 0 gives an empty array, not null.
    if (operationLength < 0) {
      operationLists = null;
    } else {
      operationLists = new so.ofo.labofo.adt.OperationList[operationLength];
      for (int i = 0 ; i < operationLength; i++) {
        // Element reads consume the parcel in place, so this loop must run before the focusList
        // count is read.
        operationLists[i] = OperationList$$Parcelable.read(parcel, identityCollection);
      }
    }
    homePage.operationList = operationLists;
    so.ofo.labofo.adt.FocusList[] focusLists;
    int focusLength = parcel.readInt();
    if (focusLength < 0) {
      focusLists = null;
    } else {
      focusLists = new so.ofo.labofo.adt.FocusList[focusLength];
      for (int i = 0 ; i < focusLength; i++) {
        focusLists[i] = FocusList$$Parcelable.read(parcel, identityCollection);
      }
    }
    homePage.focusList = focusLists;
    java.util.ArrayList<so.ofo.labofo.adt.AdList> adLists;
    int adLength = parcel.readInt();
    if (adLength < 0) {
      adLists = null;
    } else {
      adLists = new java.util.ArrayList<so.ofo.labofo.adt.AdList>(adLength);
      for (int i = 0 ; i < adLength; i++) {
        adLists.add(AdList$$Parcelable.read(parcel, identityCollection));
      }
    }
    homePage.adList = adLists;
    identityCollection.put(identity, homePage);
    return homePage;
  }
}
