/*
 * A one-string Parcelable that DownloadBean carries in its forceupdate list.
 */
package com.dramevan.writing.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An installed version that version.json marks as forced to update. */
public class ForceUpdateVersion implements Parcelable {
    public String version;

    public ForceUpdateVersion() {
    }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    public ForceUpdateVersion(Parcel in) {
        version = in.readString();
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
    }

    /**
     * DownloadBean's Parcel constructor passes this to readTypedList to rebuild each entry of its
     * forceupdate list.
     */
    public static final Creator<ForceUpdateVersion> CREATOR = new Creator<ForceUpdateVersion>() {
        @Override
        public ForceUpdateVersion createFromParcel(Parcel source) {
            return new ForceUpdateVersion(source);
        }

        @Override
        public ForceUpdateVersion[] newArray(int size) {
            return new ForceUpdateVersion[size];
        }
    };
}
