/*
 * Carries one version.json entry across Parcels, so it can be put in an Intent or Bundle.
 */
package com.dramevan.writing.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One channel's APK in version.json: its channel name, download URL and MD5. */
public class ApkInfo implements Parcelable {
    public String channel;
    public String url;
    public String md5;

    public ApkInfo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: channel, url, md5; changing
     * one order without the other shifts every field.
     */
    public ApkInfo(Parcel in) {
        channel = in.readString();
        url = in.readString();
        md5 = in.readString();
    }

    public String getChannel() {
        return channel;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(url);
        dest.writeString(md5);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel source) {
            return new ApkInfo(source);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
