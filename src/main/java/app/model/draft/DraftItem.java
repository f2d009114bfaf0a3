/*
 * Parcelable record of one practice entry: book, unit, course and word details, practice
 * statistics, a cover thumbnail and a small bit set of flags. Equality and hashing rest only on id
 * and wordName, so items that agree on those two match in sets and maps whatever else differs.
 * Parcelling writes a fixed sequence of fields, and the Parcel constructor must read them back in
 * exactly that order. Fields are volatile, so each single read or write is visible across threads.
 */
package app.model.draft;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DraftItem implements Parcelable {

    public volatile int id;
    public volatile String bookVersion;
    public volatile int wordCount;
    public volatile String bookGrade;
    public volatile String bookTerm;
    public volatile String bookName;
    public volatile int unitNumber;
    public volatile String unitName;
    public volatile int courseNumber;
    public volatile String courseName;
    public volatile int wordNumber;
    public volatile String wordName;
    public volatile String wordCover;
    public volatile String practiceScore = "无";
    public volatile String practiceTime;
    public volatile int hintCount;
    public volatile int favorite;
    public volatile int practiceDone;
    public volatile Bitmap thumbnail;
    public volatile String wordLabel;
    public volatile int practiceCount;
    public volatile boolean countPractice = false;
    public volatile int flags;
    public volatile String videoUrl;
    
    public DraftItem() {
    }

    /**
     * Enabling sets the bit at {@code position} (keeping only bit 0 of the old flags when position > 0);
     * disabling masks the flags with 7 minus that bit.
     */
    public void setFlag(boolean isEnable, int position) {

        if (isEnable) {
            // Worked example: flags 3 (bits 0 and 1) with position 2 gives 1 & 3 = 1, then 1 | 4 =
            // 5, so the bits above 0 act as one exclusive choice. Position 0 only ORs in bit 0, so
            // 4 becomes 5.
            int data = 1 << position;
            if (position > 0) {
                flags = 1 & flags;
            }
            flags |= data;
        } else {
            // Mask is 7 minus 2 to the position. Position 2 gives 3, turning 7 into 3, and
            // position 0 gives 6; for positions 0 to 2 every bit above 2 is cleared as well.
            // Position 3 gives -1 and leaves flags unchanged.
            int data = (int) (7 - Math.pow(2D, position));
            flags = data & flags;
        }
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DraftItem)) {
            return false;
        }

        final DraftItem list = (DraftItem) obj;
        // Identity is id plus wordName only; hashCode must use the same pair.
        if (this.id != list.id || !Objects.equals(this.wordName, list.wordName)) {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.wordName);
    }

    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the Parcel
     * constructor, so that constructor's read order must match writeToParcel.
     */
    public static final Parcelable.Creator<DraftItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new DraftItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DraftItem[size];
        }

    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes only these fields, in this order; countPractice, thumbnail and flags are not written, so
     * they keep their defaults after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.id);
        dest.writeString(this.bookVersion);
        dest.writeInt(this.wordCount);
        dest.writeString(this.bookGrade);
        dest.writeString(this.bookTerm);
        dest.writeString(this.bookName);
        dest.writeInt(this.unitNumber);
        dest.writeString(this.unitName);
        dest.writeInt(this.courseNumber);
        dest.writeString(this.courseName);
        dest.writeInt(this.wordNumber);
        dest.writeString(this.wordName);
        dest.writeString(this.videoUrl);
        dest.writeString(this.wordLabel);
        dest.writeString(this.wordCover);
        dest.writeString(this.practiceTime);
        dest.writeInt(this.practiceCount);
        dest.writeString(this.practiceScore);
        dest.writeInt(this.favorite);
        dest.writeInt(this.practiceDone);
        dest.writeInt(this.hintCount);

    }

    /**
     * Reads fields in exactly writeToParcel's order; adding, moving or dropping a field on one
     * side only shifts every later read onto the wrong value.
     */
    public DraftItem(Parcel in) {

        this.id = in.readInt();
        this.bookVersion = in.readString();
        this.wordCount = in.readInt();
        this.bookGrade = in.readString();
        this.bookTerm = in.readString();
        this.bookName = in.readString();
        this.unitNumber = in.readInt();
        this.unitName = in.readString();
        this.courseNumber = in.readInt();
        this.courseName = in.readString();
        this.wordNumber = in.readInt();
        this.wordName = in.readString();
        this.videoUrl = in.readString();
        this.wordLabel = in.readString();
        this.wordCover = in.readString();
        this.practiceTime = in.readString();
        this.practiceCount = in.readInt();
        // A null practiceScore written here comes back null, not the field's default.
        this.practiceScore = in.readString();
        this.favorite = in.readInt();
        this.practiceDone = in.readInt();
        this.hintCount = in.readInt();
    }

}
