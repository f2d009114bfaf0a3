/*
 * Holds one detected pen's id, state label, key point and bounding rectangle.
 */
package com.syronix.handkeypoint;

import android.graphics.Rect;

/**
 * 笔的信息：ID、状态标签、关键点及矩形框
 */

public class AwPenInfo {
    /** 笔的ID，默认ID为0.*/
    public int id=0;
    /**
     * 笔的状态标签，默认-1
     */
    public int label=-1;
    /** 关键点坐标。*/
    public float pointX;
    public float pointY;
    /** 笔矩形框。 */
    public Rect penRect = new Rect();

    public Rect getPenRect() {
        return penRect;
    }

    /**
     * Turns width and height into edges, for example l=10, t=20, width=30, height=40 gives
     * Rect(10, 20, 40, 60).
     */
    public void setPenRect(int l, int t, int width, int height) {
        if(penRect == null){
            penRect = new Rect();
        }
        int r=l+width;
        int b = t + height;
        penRect.set(l, t, r, b);
    }
}
