/*
 * Holds the list of ConfigPair entries that the online config request returns. save writes each
 * pair to the shared preferences, and the parcel methods copy the whole list, each pair through
 * ConfigPair's own parcel code.
 */
package com.bralerix.plugin.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.ListIterator;

public class ContentList extends ConfigObject implements Parcelable {

    private List<ConfigPair> content_list;

    public static final Creator<ContentList> CREATOR = new Creator<ContentList>() {
        @Override
        public ContentList createFromParcel(Parcel in) {
            return new ContentList(in);
        }

        @Override
        public ContentList[] newArray(int size) {
            return new ContentList[size];
        }
    };

    protected ContentList(Parcel in) {
        // createTypedArrayList reads back what writeTypedList wrote, rebuilding each pair with
        // ConfigPair.CREATOR.
        content_list = in.createTypedArrayList(ConfigPair.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content_list);
    }

    public void save() {
        // A null or empty list saves nothing; inside the loop each pair with an empty key or value
        // is still skipped by put.
        if (content_list != null && content_list.size() > 0) {
            for (ListIterator<ConfigPair> itemListIterator = content_list.listIterator();
                 itemListIterator.hasNext(); ) {
                itemListIterator.next().save();
            }
        }
    }

    @Override
    public String toString() {
        return "ContentList{" +
                "content_list=" + content_list +
                '}';
    }

    /**
     * Returns the held list itself, which may be null.
     */
    public List<ConfigPair> getContentList() {
        return content_list;
    }
}
