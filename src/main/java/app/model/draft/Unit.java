/*
 * Moves a unit's id, book number, unit number and name between screens through a Parcel, rebuilt
 * by CREATOR.
 */
package app.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One unit of a book, passed to its page as argument "unit".
 */
public class Unit implements Parcelable {

    public int id;
    public int bookNumber;
    public int unitNumber;
    public String unitName;

    public Unit() {
    }

    /**
     * Must read in writeToParcel's order, three ints then one string; any mismatch assigns values
     * to the wrong fields.
     */
    public Unit(Parcel in) {
        this.id = in.readInt();
        this.bookNumber = in.readInt();
        this.unitNumber = in.readInt();
        this.unitName = in.readString();
    }

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.bookNumber);
        dest.writeInt(this.unitNumber);
        dest.writeString(this.unitName);
    }
}
