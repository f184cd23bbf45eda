package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme of a server list, as the preview cards and the recommend row show it.
 */
public class Item implements Parcelable {
    public String key;
    public String pkgName;
    public String name;
    public String image;
    public String downloadUrl;
    /**
     * Position of the item in the list the server sent, kept for the click and show events.
     */
    public int mOriginPosition;

    public Item() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one must
     * be added to the other at the same place.
     */
    protected Item(Parcel in) {
        key = in.readString();
        pkgName = in.readString();
        name = in.readString();
        image = in.readString();
        downloadUrl = in.readString();
        mOriginPosition = in.readInt();
    }

    /**
     * Android uses this to rebuild items passed in an Intent or a Bundle.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(pkgName);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(downloadUrl);
        dest.writeInt(mOriginPosition);
    }
}
