/*
 * Holds the parsed version.json and implements Parcelable so it can travel in an Intent or Bundle.
 * The Parcel constructor reads the fields back in the exact order writeToParcel writes them, and
 * the nested lists use their element types' CREATORs.
 */
package com.dramevan.writing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The app's version.json: latest version, per-channel APKs, market flag, forced versions and notes. */
public class DownloadBean implements Parcelable {
    public String version;
    /**
     * Starts as an empty list, which gives readTypedList in the Parcel constructor a list to fill.
     */
    public List<ApkInfo> apk = new ArrayList<>();
    public String showmarket;
    public List<ForceUpdateVersion> forceupdate = new ArrayList<>();
    public VersionInfo vesioninfo;

    public DownloadBean() {
    }

    /**
     * The order here must match writeToParcel exactly: version, apk, showmarket, forceupdate,
     * vesioninfo. If either side changes alone, every later field is read from the wrong bytes.
     */
    public DownloadBean(Parcel in) {
        version = in.readString();
        in.readTypedList(apk, ApkInfo.CREATOR);
        showmarket = in.readString();
        in.readTypedList(forceupdate, ForceUpdateVersion.CREATOR);
        // Rebuilt with VersionInfo's class loader; a null written by writeParcelable comes back as
        // null.
        vesioninfo = in.readParcelable(VersionInfo.class.getClassLoader());
    }

    public String getVersion() {
        return version;
    }

    public List<ApkInfo> getApk() {
        return apk;
    }

    public List<ForceUpdateVersion> getForceupdate() {
        return forceupdate;
    }

    public VersionInfo getVesioninfo() {
        return vesioninfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeTypedList(apk);
        dest.writeString(showmarket);
        dest.writeTypedList(forceupdate);
        dest.writeParcelable(vesioninfo, flags);
    }

    public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
        @Override
        public DownloadBean createFromParcel(Parcel source) {
            return new DownloadBean(source);
        }

        @Override
        public DownloadBean[] newArray(int size) {
            return new DownloadBean[size];
        }
    };
}
