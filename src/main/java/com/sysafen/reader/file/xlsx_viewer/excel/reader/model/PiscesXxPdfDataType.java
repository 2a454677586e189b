/*
 * Holds one file entry and lets Android pass it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must treat the fields in the same order. The two nullable Long fields
 * are each preceded by a 0/1 marker byte so null survives the trip. toString shows only path,
 * lastModified, length and name.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PiscesXxPdfDataType implements Parcelable {

    public String absolutePath;
    public String label;
    public boolean hidden;
    public boolean selected;
    /**
     * Boxed, so null stays distinct from 0 when the entry is parcelled.
     */
    public Long lastModified;
    public Long length;
    public String name;

    public int position;

    public Uri previewUri;
    public Uri uri;


    public PiscesXxPdfDataType() {
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "BaseXX_PdfDataType{" +
                "absolutePath='" + absolutePath + '\'' +
                ", lastModified=" + lastModified +
                ", length=" + length +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Android locates this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name.
     */
    public static final Creator<PiscesXxPdfDataType> CREATOR = new Creator<PiscesXxPdfDataType>() {
        @Override
        public PiscesXxPdfDataType createFromParcel(Parcel in) {
            return new PiscesXxPdfDataType(in);
        }

        @Override
        public PiscesXxPdfDataType[] newArray(int size) {
            return new PiscesXxPdfDataType[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(absolutePath);
        parcel.writeString(label);
        // Each boolean takes one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (hidden ? 1 : 0));
        parcel.writeByte((byte) (selected ? 1 : 0));


        // A 0 byte stands for null with nothing after it. A 1 byte is followed by the long, e.g. a
        // length of 2048 writes 1 and then 2048.
        if (lastModified == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(lastModified);
        }

        if (length == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(length);
        }

        parcel.writeString(name);
        parcel.writeInt(position);

        parcel.writeParcelable(previewUri, flags);
        parcel.writeParcelable(uri, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to only one side, or at a
     * different spot, shifts every later read.
     */
    public PiscesXxPdfDataType(Parcel in) {
        absolutePath = in.readString();
        label = in.readString();
        hidden = in.readByte() != 0;
        selected = in.readByte() != 0;
        if (in.readByte() == 0) {
            lastModified = null;
        } else {
            lastModified = in.readLong();
        }
        if (in.readByte() == 0) {
            length = null;
        } else {
            length = in.readLong();
        }

        name = in.readString();
        position = in.readInt();

        // writeParcelable stores the class name, and this class loader is used to resolve it back
        // to Uri.
        previewUri = in.readParcelable(Uri.class.getClassLoader());
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
