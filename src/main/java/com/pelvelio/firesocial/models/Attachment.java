/*
 * Carries one message attachment between the stored model and Android components. The bean
 * constructor and accessors hold the four values, and the Parcelable half flattens them into a
 * Parcel and rebuilds them through CREATOR. The parcel constructor must read name, data, url and
 * bytesCount in exactly the order writeToParcel writes them, because a Parcel holds values by
 * position, not by name.
 */
package com.pelvelio.firesocial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a message: its file name, optional inline data (location JSON, vCard text),
 * the download url ("loading" while the upload runs) and its size in bytes.
 */
public class Attachment implements Parcelable {

    private String name;
    private String data;
    private String url;
    private long bytesCount;

    /**
     * Left empty so an object can be built first and filled through the setters afterwards; every
     * field then starts null or 0.
     */
    public Attachment() {
    }

    public Attachment(String name, String data, String url, long bytesCount) {
        this.name = name;
        this.data = data;
        this.url = url;
        this.bytesCount = bytesCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getBytesCount() {
        return bytesCount;
    }

    public void setBytesCount(long bytesCount) {
        this.bytesCount = bytesCount;
    }

    /**
     * Mirrors writeToParcel step by step; moving or adding a field in one method and not the other
     * shifts every later value read back.
     */
    protected Attachment(Parcel in) {
        name = in.readString();
        data = in.readString();
        url = in.readString();
        bytesCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(data);
        dest.writeString(url);
        dest.writeLong(bytesCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
