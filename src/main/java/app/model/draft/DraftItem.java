package app.model.draft;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DraftItem implements Parcelable {

    public volatile int draftId;
    public volatile String title;
    public volatile int wordCount;
    public volatile String createTime;
    public volatile String updateTime;
    public volatile String filePath;
    public volatile int type;
    public volatile String content;
    public volatile int state;
    public volatile String coverUrl;
    public volatile int sortOrder;
    public volatile String dateKey;
    public volatile String tag;
    public volatile String label = "无";
    public volatile String remark;
    public volatile int color;
    public volatile int fontSize;
    public volatile int lineSpacing;
    public volatile Bitmap thumbnail;
    public volatile String summary;
    public volatile int version;
    public volatile boolean checked = false;
    public volatile int flags;
    public volatile String author;
    
    public DraftItem() {
    }

    /**
     * Enabling sets the bit at {@code position} (keeping only bit 0 of the old flags when position > 0);
     * disabling masks the flags with 7 minus that bit.
     */
    public void setFlag(boolean isEnable, int position) {

        if (isEnable) {
            int data = 1 << position;
            if (position > 0) {
                // Clears every bit except bit 0 before the new bit is set, so at most bit 0 and
                // one other bit stay on.
                flags = 1 & flags;
            }
            flags |= data;
        } else {
            // Example: position 1 gives 7 - 2 = 5, so bits 0 and 2 survive; bits above 2 are
            // always cleared.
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
        // Identity is draftId plus dateKey only; hashCode must use the same pair.
        if (this.draftId != list.draftId || !Objects.equals(this.dateKey, list.dateKey)) {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(this.draftId, this.dateKey);
    }

    public static final Parcelable.Creator<DraftItem> CREATOR = new Parcelable.Creator() {
        // Rebuilds a DraftItem by reading fields in the exact order writeToParcel writes them.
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
        return 0;
    }

    /**
     * Writes only these fields, in this order; checked, thumbnail and flags are not written, so
     * they keep their defaults after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.draftId);
        dest.writeString(this.title);
        dest.writeInt(this.wordCount);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.filePath);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.state);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.dateKey);
        dest.writeString(this.author);
        dest.writeString(this.summary);
        dest.writeString(this.tag);
        dest.writeString(this.remark);
        dest.writeInt(this.version);
        dest.writeString(this.label);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.lineSpacing);
        dest.writeInt(this.color);

    }

    /**
     * Reads must match writeToParcel one to one; any added, removed or reordered field on one side
     * shifts every later value.
     */
    public DraftItem(Parcel in) {

        this.draftId = in.readInt();
        this.title = in.readString();
        this.wordCount = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.filePath = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.state = in.readInt();
        this.coverUrl = in.readString();
        this.sortOrder = in.readInt();
        this.dateKey = in.readString();
        this.author = in.readString();
        this.summary = in.readString();
        this.tag = in.readString();
        this.remark = in.readString();
        this.version = in.readInt();
        // A null label written here comes back null, not the field's default.
        this.label = in.readString();
        this.fontSize = in.readInt();
        this.lineSpacing = in.readInt();
        this.color = in.readInt();
    }

}
