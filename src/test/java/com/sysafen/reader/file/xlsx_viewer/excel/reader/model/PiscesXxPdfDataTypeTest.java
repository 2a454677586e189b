/*
 * Round-trips PiscesXxPdfDataType through an Android Parcel and compares the copy with the object
 * that was written. roundTrip writes the object, sets the data position back to zero, because
 * reading starts where writing stopped, and then recycles the parcel. One test fills every field,
 * so reading fields in a different order than they were written shows up as a mismatch. The other
 * test leaves the boxed numbers unset and expects null back, not zero.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PiscesXxPdfDataTypeTest {

    private static PiscesXxPdfDataType roundTrip(PiscesXxPdfDataType file) {
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PiscesXxPdfDataType copy = PiscesXxPdfDataType.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelKeepsEveryFieldInOrder() {
        PiscesXxPdfDataType file = new PiscesXxPdfDataType();
        file.setAbsolutePath("/sdcard/Download/report.xlsx");
        file.label = "label";
        file.selected = true;
        file.setLastModified(1700000000000L);
        file.setLength(2048L);
        file.setName("report.xlsx");
        file.position = 7;
        file.setPreviewUri(Uri.parse("content://preview/1"));
        file.setUri(Uri.parse("content://media/external/file/1"));

        PiscesXxPdfDataType copy = roundTrip(file);

        assertEquals(file.toString(), copy.toString());
        assertEquals("label", copy.label);
        assertEquals(true, copy.selected);
        assertEquals(7, copy.position);
        assertEquals(file.previewUri, copy.previewUri);
        assertEquals(file.getUri(), copy.getUri());
    }

    @Test
    public void parcelKeepsMissingNumbersMissing() {
        PiscesXxPdfDataType file = new PiscesXxPdfDataType();
        file.setName("empty.xls");

        PiscesXxPdfDataType copy = roundTrip(file);

        // The getters return boxed values, so null here tells an absent timestamp or length apart
        // from 0.
        assertNull(copy.getLastModified());
        assertNull(copy.getLength());
        assertEquals("empty.xls", copy.getName());
    }
}
