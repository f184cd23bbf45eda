package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme as the server describes it by key, with its designer.
 */
public class Theme implements Parcelable {
    public String key;
    public String name;
    public String pkgName;
    public String preview;
    public String downloadUrl;
    public Author author;

    public Theme() {
    }

    /**
     * The reading order must match writeToParcel field for field.
     */
    protected Theme(Parcel in) {
        key = in.readString();
        name = in.readString();
        pkgName = in.readString();
        preview = in.readString();
        downloadUrl = in.readString();
        // Author's class loader lets the nested Parcelable be found. A null author written by
        // writeParcelable reads back as null.
        author = in.readParcelable(Author.class.getClassLoader());
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(preview);
        dest.writeString(downloadUrl);
        // Writes the author's class name ahead of its fields, which readParcelable needs to
        // rebuild it.
        dest.writeParcelable(author, flags);
    }

    public static class Author implements Parcelable {
        public String name;
        public String icon;

        public Author() {
        }

        /**
         * Same order as Author.writeToParcel: name, then icon.
         */
        protected Author(Parcel in) {
            name = in.readString();
            icon = in.readString();
        }

        public static final Creator<Author> CREATOR = new Creator<Author>() {
            @Override
            public Author createFromParcel(Parcel in) {
                return new Author(in);
            }

            @Override
            public Author[] newArray(int size) {
                return new Author[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(icon);
        }
    }
}
