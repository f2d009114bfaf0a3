/*
 * Builds a character's stroke data from a WordBean. generateStrokes pairs each SVG outline string
 * with its median coordinate list to make a Stroke. parseCharData then joins each stroke's median
 * points into a polyline Path, wraps it in a PathMeasure, and copies the radical stroke indices
 * that isInRadical checks.
 */
package com.dramevan.writing.bean.stroke;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import androidx.core.graphics.PathParser;

import com.dramevan.writing.bean.WordBean;

import java.util.ArrayList;

public class Character {

    public String symbol;
    public int strokeNum;
    public ArrayList<Integer> radStrokes;
    public ArrayList<PathMeasure> medianMeasures;
    public ArrayList<Stroke> strokes;       //每笔的每个点的坐标

    static public Character parseCharData(String symbol, WordBean char_data) {
        Character c = new Character();
        c.symbol = symbol;
        c.strokes = generateStrokes(char_data);
        // strokeNum counts the strokes actually built, so it is zero when generateStrokes returns
        // early.
        c.strokeNum = c.strokes.size();
        c.radStrokes = new ArrayList<Integer>();
        // A null radStrokes in the bean leaves an empty list, so isInRadical then returns false
        // for every stroke.
        if (char_data.radStrokes != null) {
            c.radStrokes.addAll(char_data.radStrokes);
        }
        ArrayList<Path> medians = new ArrayList<Path>();
        for (int i = 0; i < c.strokeNum; i++) {
            Stroke stroke = c.strokes.get(i);
            Path p = new Path();
            for (int j = 0; j < stroke.points.size(); j++) {
                // The first point starts the polyline and later points add straight segments, so a
                // one-point median gives a zero-length path.
                if (j == 0) {
                    p.moveTo(stroke.points.get(j).x, stroke.points.get(j).y);
                } else {
                    p.lineTo(stroke.points.get(j).x, stroke.points.get(j).y);
                }
            }
            medians.add(p);
        }
        c.medianMeasures = new ArrayList<PathMeasure>();
        for (Path p : medians) {
            // Passing false keeps each median open, so its measured length runs from start to end
            // without a closing segment back.
            c.medianMeasures.add(new PathMeasure(p, false));
        }
        return c;
    }

    /** 由笔画的SVG路径和中线坐标生成每一笔 **/
    public static ArrayList<Stroke> generateStrokes(WordBean character_data) {
        ArrayList<Stroke> res = new ArrayList<Stroke>();

        // More medians than outlines would index past the outline list, so no strokes are built.
        // Fewer medians is allowed, because the loop runs over medians and extra outlines are
        // skipped.
        if (character_data.medians.size() > character_data.strokes.size()) {
            return res;
        }

        ArrayList<Point> res_point;
        for (int i = 0; i < character_data.medians.size(); i++) {
            res_point = new ArrayList<Point>();
            Stroke stroke = new Stroke();
            stroke.path = PathParser.createPathFromPathData(character_data.strokes.get(i));
            stroke.strokeIndex = i;
            for (int j = 0; j < character_data.medians.get(i).size(); j++) {
                Point p = new Point();
                // Each median entry is an [x, y] pair, so [512, 300] becomes Point(512, 300).
                p.x = character_data.medians.get(i).get(j).get(0);
                p.y = character_data.medians.get(i).get(j).get(1);
                res_point.add(p);
            }
            stroke.points = new ArrayList<Point>();
            stroke.points.addAll(res_point);
            res.add(stroke);
        }

        return res;
    }

    /**
     * The argument is a stroke index boxed for indexOf, so with radStrokes [0, 1], stroke 1 gives
     * true and stroke 2 gives false.
     */
    public boolean isInRadical(int stroke) {
        return (radStrokes != null) && (radStrokes.indexOf(stroke) >= 0);
    }

}
