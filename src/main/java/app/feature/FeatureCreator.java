/*
 * Parcelable creator that reads the fields of a Feature written in the safe-parcel format and
 * builds a new Feature from them.
 */
package app.feature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a Feature from a parcel. A missing field keeps its default: a null name, 0 for the old
 * version and -1 for the version.
 */
public final class FeatureCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        String name = null;
        long version = -1;
        int oldVersion = 0;
        // The header check returns the position where this object's data ends, and the loop reads
        // fields until it reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is the name, 2 the old version and 3 the version; if a field id repeats, its
            // last value wins.
            if (fieldId == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                oldVersion = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                // Fields with any other id are skipped, so extra fields do not stop the read.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                version = SafeParcelReader.readLong(parcel, header);
            }
        }
        // Confirms that reading stopped exactly at the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, oldVersion, version);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new Feature[size];
    }
}
