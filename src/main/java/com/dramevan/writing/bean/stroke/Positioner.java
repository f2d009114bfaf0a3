package com.dramevan.writing.bean.stroke;

import android.graphics.PointF;

/**
 * Maps a point on a square board back to character units. The views draw a character of 1024
 * units with y pointing up, so unit (x, y) sits at (s * x, s * (896 - y)) on screen, s being the
 * board side over 1024; this undoes that, inside the given padding.
 */
public class Positioner {
    public final int padding;
    public final float scale;

    public Positioner(int padding, int width, int height) {
        this.padding = padding;
        this.scale = (Math.min(width, height) - 2 * padding) / 1024f;
    }

    public PointF convertExternalPoint(PointF point) {
        return new PointF((point.x - padding) / scale, 896 - (point.y - padding) / scale);
    }
}
