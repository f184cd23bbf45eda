/*
 * One key/value entry of the online config; it can be parceled and is saved into the shared
 * preferences through ConfigObject.put.
 */
package com.bralerix.plugin.config.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConfigPair extends ConfigObject implements Parcelable {

    @Override
    public String toString() {
        return "ConfigPair{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    public static final Creator<ConfigPair> CREATOR = new Creator<ConfigPair>() {
        @Override
        public ConfigPair createFromParcel(Parcel in) {
            return new ConfigPair(in);
        }

        @Override
        public ConfigPair[] newArray(int size) {
            return new ConfigPair[size];
        }
    };
    private String key;
    private String value;

    /**
     * Reads key then value, the order writeToParcel writes them; changing one side alone would
     * swap the two fields.
     */
    protected ConfigPair(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Delegates to put, so a pair with an empty key or value is not stored.
     */
    public void save() {
        put(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        // An empty value falls back to the stored one: key "x" with value "" returns the saved
        // value of "x", or "invalid" if nothing was saved.
        return TextUtils.isEmpty(value) ? get(key, "invalid") : value;
    }
}
