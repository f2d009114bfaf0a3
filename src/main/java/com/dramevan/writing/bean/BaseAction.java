package com.dramevan.writing.bean;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.List;

/**
 * One drawing action on a board: it grows point by point and draws itself in its colour.
 */
public abstract class BaseAction {
    public int color;

    public BaseAction() {
    }

    public BaseAction(int color) {
        this.color = color;
    }

    public abstract void draw(Canvas canvas);

    public abstract List<PointF> getPoints();

    public abstract void move(float x, float y);
}
