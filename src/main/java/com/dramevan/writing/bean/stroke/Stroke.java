/*
 * Holds one stroke's outline path, index and median points, and measures the median: its polyline
 * length, its segment vectors, and its mean nearest distance to another point set.
 * getStartingPoint, getLength and getVectors read the first point, so an empty list throws.
 */
package com.dramevan.writing.bean.stroke;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Stroke {
    public Path path;
    public int strokeIndex;
    public ArrayList<Point> points;

    public Point getStartingPoint() {
        return points.get(0);
    }

    public Point getEndingPoint() {
        return points.get(points.size() - 1);
    }

    /**
     * Sums Euclidean segment lengths, so (0,0), (3,4), (3,10) gives 5 + 6 = 11.
     */
    public float getLength() {
        Point prev = points.get(0);
        float length = 0f;
        for (int i = 1; i < points.size(); i++) {
            length += PointF.length(points.get(i).x - prev.x, points.get(i).y - prev.y);
            prev = points.get(i);
        }
        return length;
    }

    /**
     * Returns one integer displacement per segment, so (0,0), (3,4), (3,10) gives (3,4) and (0,6).
     */
    public List<Point> getVectors() {
        Point prev = points.get(0);
        List<Point> vectors = new ArrayList<Point>();
        for (int i = 1; i < points.size(); i++) {
            Point v = new Point(points.get(i).x - prev.x, points.get(i).y - prev.y);
            vectors.add(v);
            prev = points.get(i);
        }
        return vectors;
    }

    /**
     * Averages, over this stroke's points, the distance to the nearest matched point. An empty
     * matched list leaves each minimum at Float.MAX_VALUE, and an empty own list divides 0 by 0,
     * giving NaN.
     */
    public float getAverageDistance(List<PointF> points_matched) {
        float distanceSum = 0f;
        for (Point p1 : points) {
            float minDist = Float.MAX_VALUE;
            for (PointF p2 : points_matched) {
                float distance = PointF.length(p1.x - p2.x, p1.y - p2.y);
                if (distance < minDist) {
                    minDist = distance;
                }
            }
            distanceSum += minDist;
        }
        return distanceSum / points.size();
    }
}
