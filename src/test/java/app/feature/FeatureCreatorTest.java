/*
 * Reads Feature objects back from Parcels through FeatureCreator. One comes from a Feature's own
 * writeToParcel. The other is a SafeParcel object written field by field, to show that unknown
 * field ids are skipped and absent ones keep their defaults.
 */
package app.feature;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureCreatorTest {
    private final FeatureCreator creator = new FeatureCreator();

    @Test
    public void aWrittenFeatureComesBackWithItsNameAndVersion() {
        Parcel parcel = Parcel.obtain();
        new Feature("camera", 3, 7L).writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding lets the creator read from the start.
        parcel.setDataPosition(0);

        Feature feature = (Feature) creator.createFromParcel(parcel);
        assertEquals("camera", feature.getName());
        // The long version 7 wins over the int version 3 when both were written.
        assertEquals(7L, feature.getVersion());
        assertEquals(4, creator.newArray(4).length);
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingOnesKeepTheirDefaults() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves the header and finishObjectHeader later fills in the size,
        // which tells the reader where this object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 9 is unknown to the creator; it is written first to show it is skipped without
        // disturbing the fields after it.
        SafeParcelWriter.writeString(parcel, 9, "ignored", false);
        SafeParcelWriter.writeString(parcel, 1, "scan", false);
        SafeParcelWriter.writeInt(parcel, 2, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        Feature feature = (Feature) creator.createFromParcel(parcel);
        assertEquals("scan", feature.getName());
        // With no long field the version stays -1, so the int version is given.
        assertEquals(5L, feature.getVersion());
    }
}
