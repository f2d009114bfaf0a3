/*
 * Pairs a match flag with an average distance, both set by the constructor.
 */
package com.dramevan.writing.bean.stroke;

public class StrokeMatchData {
    public boolean isMatch;
    public float avgDist;

    public StrokeMatchData(boolean isMatch, float avgDist) {
        this.isMatch = isMatch;
        this.avgDist = avgDist;
    }
}
