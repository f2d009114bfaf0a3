/*
 * Carries a Chinese and an English string together and is Parcelable, so it can be passed in
 * Bundles or Intents.
 */
package com.dramevan.writing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable{

    public volatile String cn;
    public volatile String en;

    public VersionInfo(String cn,String en){
        this.cn = cn;
        this.en = en;
    }

    public String getCn() {
        return cn;
    }

    public String getEn() {
        return en;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setEn(String en) {
        this.en = en;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, cn then en, must match the reads in the Parcel constructor, or the two
        // strings swap.
        dest.writeString(cn);
        dest.writeString(en);
    }

    public VersionInfo(Parcel in) {

        cn = in.readString();
        en = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels them.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
