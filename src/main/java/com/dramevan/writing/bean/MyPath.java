/*
 * A freehand stroke built point by point: the constructor starts it at one point, move appends
 * further points, and draw joins consecutive points with round-capped lines in the inherited color
 * at width size. Every point goes into both path and points, but draw reads only the list.
 */
package com.dramevan.writing.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class MyPath extends BaseAction{
    public Path path = new Path();
    public int size = 1;
    public List<PointF> points = new ArrayList<PointF>();

    public MyPath() {
        super();
    }

    public MyPath(float x, float y, int size,int color) {
        super(color);
        this.size = size;
        path.moveTo(x, y);
        path.lineTo(x, y);
        points.add(new PointF(x,y));
    }

    @Override
    public void draw(Canvas canvas) {

        Paint mPen = new Paint();
        mPen.setAntiAlias(true);
        mPen.setDither(true);
        mPen.setColor(color);
        mPen.setStrokeWidth(size);
        mPen.setStyle(Paint.Style.STROKE);
        mPen.setStrokeJoin(Paint.Join.ROUND);
        mPen.setStrokeCap(Paint.Cap.ROUND);

        // One segment is drawn per neighbouring pair, so three points give two lines and a
        // single-point stroke draws nothing here.
        for(int i = 0;i < points.size() - 1;i++){
            PointF start = points.get(i);
            PointF end = points.get(i + 1);
            canvas.drawLine(start.x, start.y, end.x, end.y, mPen);
        }

    }

    @Override
    public List<PointF> getPoints() {
        return points;
    }

    @Override
    public void move(float x, float y) {
        path.lineTo(x, y);
        points.add(new PointF(x,y));
    }
}
