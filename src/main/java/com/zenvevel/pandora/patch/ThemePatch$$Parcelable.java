/*
 * Flattens a ThemePatch into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an instance already written in the same pass is written again only as
 * its integer identity. write emits that identity first. It then writes the two collections, each
 * as a size (-1 for null) followed by its entries, and then the scalar and string fields in a
 * fixed order. read consumes exactly the same sequence, so a field that is added, removed or
 * reordered must be changed in both methods together. writeToParcel and CREATOR each start from a
 * fresh IdentityCollection.
 */
package com.zenvevel.pandora.patch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThemePatch$$Parcelable implements Parcelable, ParcelWrapper<ThemePatch>
{

    /**
     * The instance that writeToParcel serializes and getParcel hands back.
     */
    private ThemePatch themePatch;

    public ThemePatch$$Parcelable(ThemePatch themePatch$ )
    {
        themePatch = themePatch$ ;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags )
    {
        write(themePatch, parcel$, flags, new IdentityCollection());
    }

    public static void write( ThemePatch themePatch$, Parcel parcel$, int flags, IdentityCollection identityMap$ )
    {
        // getKey gives -1 when this instance has not been put into the collection yet; otherwise
        // only the earlier identity is written and none of the fields follow, so the reader
        // resolves it from its own map.
        int identity$ = identityMap$.getKey(themePatch$ );
        if( identity$ != -1 )
        {
            parcel$.writeInt(identity$);
        }
        else
        {
            // put registers the instance and returns its new identity, which is written ahead of
            // the fields so read can map the identity to the object it rebuilds.
            parcel$.writeInt(identityMap$.put(themePatch$ ) );
            if ( themePatch$ .resource_expand == null )
            {
                // -1 marks a null list, distinct from size 0, which reads back as an empty list.
                parcel$.writeInt( -1 );
            }
            else
            {
                parcel$.writeInt( themePatch$ .resource_expand.size() );
                for ( java.lang.String string$ : themePatch$ .resource_expand )
                {
                    parcel$.writeString( string$ );
                }
            }
            if ( themePatch$ .resourceLocationMap == null )
            {
                parcel$.writeInt( -1 );
            }
            else
            {
                // Entries are written as key then value, pair by pair; read depends on that exact
                // order.
                parcel$.writeInt( themePatch$ .resourceLocationMap.size() );
                for ( Map.Entry<java.lang.String, java.lang.String> entry$ : themePatch$ .resourceLocationMap.entrySet() )
                {
                    parcel$.writeString( entry$.getKey() );
                    parcel$.writeString( entry$.getValue() );
                }
            }
            // From here on, the fields must stay in the same order in which read assigns them.
            parcel$.writeInt(themePatch$ .lastUnzipTime);
            parcel$.writeInt(themePatch$ .themeId);
            parcel$.writeLong(themePatch$ .startTime);
            parcel$.writeLong(themePatch$ .endTime);
            parcel$.writeInt(themePatch$ .onlyWifi);
            parcel$.writeString(themePatch$ .url);
            parcel$.writeString(themePatch$ .md5);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ThemePatch getParcel()
    {
        return themePatch;
    }

    public static final Creator<ThemePatch$$Parcelable> CREATOR = new Creator<ThemePatch$$Parcelable>()
    {
        @Override
        public ThemePatch$$Parcelable createFromParcel( Parcel parcel$ )
        {
            // Each top-level parcel gets its own IdentityCollection, so identities never carry
            // over between separate parcels.
            return new ThemePatch$$Parcelable(read( parcel$, new IdentityCollection() ) );
        }

        @Override
        public ThemePatch$$Parcelable[] newArray( int size )
        {
            return new ThemePatch$$Parcelable[size];
        }
    };

    public static ThemePatch read( Parcel parcel$, IdentityCollection identityMap$ )
    {
        ThemePatch themePatch;
        int identity$ = parcel$.readInt();
        if( identityMap$.containsKey(identity$ ) )
        {
            // A reserved identity that has no instance yet refers back to an object still being
            // built, which cannot be resolved, so deserialization stops.
            if ( identityMap$.isReserved( identity$ ) )
            {
                throw new ParcelerRuntimeException( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory." );
            }
            themePatch = (ThemePatch) identityMap$.get(identity$ );
        }
        else
        {
            // The empty instance is stored under a reserved slot before any field is read, so
            // references met while reading its fields can resolve to it.
            int registration$ = identityMap$.reserve();
            themePatch = new ThemePatch();
            identityMap$.put(registration$, themePatch );
            ArrayList<java.lang.String> string$;
            int j$ = parcel$.readInt();
            // Any negative count, as written for a null list, restores null instead of an empty
            // list.
            if ( j$ < 0 )
            {
                string$ = null;
            }
            else
            {
                string$ = new ArrayList<>( j$ );
                for ( int i$ = 0; i$ < j$; i$++ )
                {
                    string$.add( parcel$.readString() );
                }
            }
            themePatch .resource_expand = string$;
            HashMap<java.lang.String, java.lang.String> string$1;
            int j$1 = parcel$.readInt();
            if ( j$1 < 0 )
            {
                string$1 = null;
            }
            else
            {
                // The map is presized from the entry count j$1 read just above.
                string$1 = new HashMap<>( MapsUtil.initialHashMapCapacity( j$1 ) );
                for ( int i$1 = 0; i$1 < j$1; i$1++ )
                {
                    // Java evaluates arguments left to right, so the key is read before the value,
                    // which matches the order write used.
                    string$1.put( parcel$.readString(), parcel$.readString() );
                }
            }
            themePatch .resourceLocationMap = string$1;
            themePatch .lastUnzipTime = parcel$.readInt();
            themePatch .themeId = parcel$.readInt();
            themePatch .startTime = parcel$.readLong();
            themePatch .endTime = parcel$.readLong();
            themePatch .onlyWifi = parcel$.readInt();
            themePatch .url = parcel$.readString();
            themePatch .md5 = parcel$.readString();
            // Also storing the instance under the identity read from the parcel lets later
            // references written as that integer resolve to this same object.
            identityMap$.put(identity$, themePatch );
        }
        return themePatch;
    }

}
