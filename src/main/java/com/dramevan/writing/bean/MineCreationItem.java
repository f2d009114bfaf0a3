/*
 * Holds one creation entry: a name, cover bitmap, count, numeric id and selection flag, all as
 * public fields. Equality depends on _id alone, which neither constructor sets, so _id must be
 * assigned before items are compared.
 */
package com.dramevan.writing.bean;

import android.graphics.Bitmap;

public class MineCreationItem {
    public String creationName;
    public Bitmap creationCover;
    public int creationCount;
    public int _id;
    /**
     * Selection flag; it plays no part in equals.
     */
    public boolean isSelected;

    public int getCreationCount() {
        return creationCount;
    }

    public Bitmap getCreationCover() {
        return creationCover;
    }

    public String getCreationName() {
        return creationName;
    }

    public void setCreationCount(int creationCount) {
        this.creationCount = creationCount;
    }

    public void setCreationCover(Bitmap creationCover) {
        this.creationCover = creationCover;
    }

    public void setCreationName(String creationName) {
        this.creationName = creationName;
    }

    public MineCreationItem() {
    }

    public MineCreationItem(String creationName, Bitmap creationCover, int creationCount) {
        this.creationName = creationName;
        this.creationCover = creationCover;
        this.creationCount = creationCount;
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MineCreationItem) {
            MineCreationItem s = (MineCreationItem)obj;
            // Only ids count here: items with different names or covers but the same _id are
            // equal.
            return s._id == this._id;
        }
        return super.equals(obj);
    }
}
