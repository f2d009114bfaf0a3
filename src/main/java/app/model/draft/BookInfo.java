/*
 * Moves a book's fields between screens through a Parcel: writeToParcel writes them and CREATOR
 * rebuilds a BookInfo by reading them back.
 */
package app.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book of the words table (one row per book_number), passed between screens as extra "book".
 * courseCount is the number of word rows of the book.
 */
public class BookInfo implements Parcelable {

    public int id;
    public String version;
    public int number;
    public String grade;
    public String term;
    public String name;
    public int courseCount;

    public BookInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, three strings, int.
     * Changing one order without the other shifts every later value into the wrong field.
     */
    public BookInfo(Parcel in) {
        this.id = in.readInt();
        this.version = in.readString();
        this.number = in.readInt();
        this.grade = in.readString();
        this.term = in.readString();
        this.name = in.readString();
        this.courseCount = in.readInt();
    }

    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            // The array's elements start out null.
            return new BookInfo[size];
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
        dest.writeString(this.version);
        dest.writeInt(this.number);
        dest.writeString(this.grade);
        dest.writeString(this.term);
        dest.writeString(this.name);
        dest.writeInt(this.courseCount);
    }
}
