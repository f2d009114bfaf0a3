/*
 * Parcelable result of one OCR detection: a list of polygon points, the recognised label and a
 * confidence score. The parcel constructor must read points, label and confidence in exactly the
 * order writeToParcel writes them, so that CREATOR rebuilds an equal object on the receiving side.
 */
package com.syronix.practicewordlib.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OcrResultInfo implements Parcelable {

    public OcrResultInfo() {
        points = new ArrayList<>();
    }

    public OcrResultInfo(Parcel in) {//此处读的数据必须与writeToParcel中写入的数据顺序一致！
        points = in.createTypedArrayList(Point.CREATOR);
        label = in.readString();
        confidence = in.readFloat();
    }

    /**
     * Recreates the list when it is null, since the public points field can be set to null from
     * outside, then appends the new point.
     */
    public void addPoints(int x, int y) {
        Point pt = new Point(x, y);
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(pt);
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public List<Point> points;
    public String label;
    public float confidence;

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {//写的数据一定要与OcrResultInfo(Parcel in)一致！
        dest.writeTypedList(points);
        dest.writeString(label);
        dest.writeFloat(confidence);
    }

    public static final Creator<OcrResultInfo> CREATOR = new Creator<OcrResultInfo>() {
        @Override
        public OcrResultInfo createFromParcel(Parcel in) {
            return new OcrResultInfo(in);
        }

        @Override
        public OcrResultInfo[] newArray(int size) {
            return new OcrResultInfo[size];
        }
    };
}
