package com.dramevan.writing.bean.stroke;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 笔画匹配
 */
public class StrokeMatchManager {
    /* FRECHET_THRESHOLD: normalized stroke curve's can't deviate more than this from the actual stroke */
    public static float FRECHET_THRESHOLD = 0.4f;

    /* AVG_DIST_THRESHOLD: stroke's points must be within this many pixels from actual stroke */
    public static float AVG_DIST_THRESHOLD = 120f;

    /* START_AND_END_DIST_THRESHOLD: stroke's start and end must be within this many pixels from actual stroke */
    public static float START_AND_END_DIST_THRESHOLD = 180f;

    /* COSINE_SIMILARITY_THRESHOLD: stroke's must match actual stroke's direction by this much */
    public static float COSINE_SIMILARITY_THRESHOLD = .2f;

    /* MIN_LEN: stroke's length must be at least this many percent of stroke's length  */
    public static float MIN_LEN_THRESHOLD = .35f;

    /* Right now, leniency can be tweaked to make the recognition program more lenient or more strict */
    public static float leniency = 1.0f;

    public static double SHAPE_FIT_ROTATIONS[] = new double[]{Math.PI/16, Math.PI/32, 0, -Math.PI/32, -Math.PI/16};



    //region static methods
    /* Run a bunch of tests to see if the stroke matches */
    public static StrokeMatchData getMatchData(List<PointF> normalizedStroke, Stroke compareStroke, float compareStrokeFrech) {
        float avgDist = compareStroke.getAverageDistance(normalizedStroke);
        // Cheap rejection first. With leniency 1 the limit is 120 * 0.5 = 60, and the other checks
        // are skipped. avgDist is still returned so strokeMatches can rank candidate strokes.
        if(avgDist > AVG_DIST_THRESHOLD * 0.5f * compareStrokeFrech)
            return new StrokeMatchData(false, avgDist);

        // All remaining checks run even after one fails; only their conjunction matters.
        boolean startEndMatches = startAndEndMatches(normalizedStroke, compareStroke, compareStrokeFrech);
        boolean directionMatches = directionMatches(normalizedStroke, compareStroke);

        // Builds the List<PointF> that shapeFit takes; normalizeCurve makes its own points, so
        // these are not mutated.
        List<PointF> compareStrokePoints = new ArrayList<>();
        for(int i = 0; i < compareStroke.points.size(); i++) {
            compareStrokePoints.add(new PointF(compareStroke.points.get(i).x, compareStroke.points.get(i).y));
        }
        boolean shapeFits = shapeFit(normalizedStroke, compareStrokePoints, compareStrokeFrech);
        boolean lengthMatches = lengthMatches(normalizedStroke, compareStroke, compareStrokeFrech);
        return new StrokeMatchData(startEndMatches && directionMatches && shapeFits && lengthMatches, avgDist);
    }

    /* Make sure that the drawn stroke is about the same length as the stroke */
    public static boolean lengthMatches(List<PointF> drawnStroke, Stroke compareStroke, float compareStrokeFrech) {
        float pointLength = pointLength(drawnStroke);
        // The +25 on both sides keeps very short strokes from dominating and avoids dividing by
        // zero. Example: drawn 50, stroke 200, frech 1 gives 75 / 225 = 0.33, which is below 0.35
        // and fails.
        return ((pointLength + 25) * compareStrokeFrech / (compareStroke.getLength() + 25) >= MIN_LEN_THRESHOLD);
    }

    /* Two strokes have the same shape if the Stroke curve can be rotated by one of the
     * SHAPE_FIT_ROTATIONS to make it "fit" the drawn stroke. If the distance (using a variation of the Frechet method)
     * between the drawn stroke and the Stroke is small enough, the shape is a match */
    public static boolean shapeFit(List<PointF> drawnStroke, List<PointF> compareStroke, float compareStrokeFrech){
        // Both curves are normalized, so FRECHET_THRESHOLD is in normalized units, independent of
        // position and size.
        List<PointF> pointsA = normalizeCurve(drawnStroke);
        List<PointF> pointsB = normalizeCurve(compareStroke);

        float minDist = Float.MAX_VALUE;
        for(int i = 0; i < SHAPE_FIT_ROTATIONS.length; i++) {
            float rotation = (float) SHAPE_FIT_ROTATIONS[i];
            List<PointF> pointsBcopy = new ArrayList<>();
            // rotatePath mutates the points, so each rotation works on its own copies
            for(PointF p : pointsB) pointsBcopy.add(new PointF(p.x, p.y));
            rotatePath(pointsBcopy, rotation);

            float dist = frechetDist(pointsA, pointsBcopy);
            if(dist < minDist) minDist = dist;
        }
        // A larger compareStrokeFrech loosens this, as it does every threshold in getMatchData.
        return (minDist <= FRECHET_THRESHOLD * compareStrokeFrech);
    }

    /* Matrix rotation */
    public static void rotatePath(List<PointF> points, float rotation) {
        float sin = (float) Math.sin(rotation);
        float cos = (float) Math.cos(rotation);

        for(int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            float x = point.x;
            float y = point.y;
            point.set(x * cos - y * sin, x * sin + y * cos);
            // Redundant with set() above; the PointF is changed in place, so callers must pass
            // copies.
            points.set(i, point);
        }
    }

    /* Compute frechet distance between two paths */
    public static float frechetDist(List<PointF> P, List<PointF> Q){
        // -1 marks an uncomputed cell, which is safe because distances are never negative. Both
        // lists must be non-empty, or the index at size()-1 is -1.
        float fd[][] = new float[P.size()][Q.size()];
        for(int i=0;i<P.size();i++){
            Arrays.fill(fd[i],-1.0f);
        }
        return recursiveCalc(P.size()-1,Q.size()-1,fd, P, Q);
    }
    /**
     * Discrete Fréchet distance: each cell is the larger of this pair's distance and the cheapest
     * way to reach it. The recursion depth is about P.size() + Q.size().
     */
    public static float recursiveCalc(int i, int j, float fd[][], List<PointF> P, List<PointF> Q){

        if(fd[i][j]>-1.0f){
            return fd[i][j];
        }
        if(i==0&&j==0){
            fd[i][j]= PointF.length(P.get(0).x-Q.get(0).x,P.get(0).y-Q.get(0).y);

        }else if(i>0&&j==0){
            fd[i][j]=Math.max(recursiveCalc(i-1,0,fd,P,Q),PointF.length(P.get(i).x-Q.get(0).x,P.get(i).y-Q.get(0).y));
        }else if(i==0&&j>0){
            fd[i][j]=Math.max(recursiveCalc(0,j-1,fd,P,Q),PointF.length(P.get(0).x-Q.get(j).x,P.get(0).y-Q.get(j).y));
        }else if(i>0&&j>0){
            float min1=recursiveCalc(i-1,j,fd,P,Q);
            float min2=recursiveCalc(i-1,j-1,fd,P,Q);
            float min3=recursiveCalc(i,j-1,fd,P,Q);
            float dist = PointF.length(P.get(i).x-Q.get(j).x,P.get(i).y-Q.get(j).y);
            float minVal = Math.min(Math.min(min1,min2),min3);
            fd[i][j]=Math.max(minVal, dist);
        }else
            fd[i][j]=Float.MAX_VALUE;
        return fd[i][j];
    }

    /* Get the Euclidean length of the path */
    public static float pointLength(List<PointF> drawnStroke) {
        float length = 0;
        // Throws on an empty list; a single point gives 0.
        PointF curPoint = drawnStroke.get(0);
        for(int i = 1; i < drawnStroke.size(); i++) {
            length += PointF.length(drawnStroke.get(i).x - curPoint.x, drawnStroke.get(i).y - curPoint.y);
            curPoint = drawnStroke.get(i);
        }
        return length;
    }

    /* Get the vector of every stroke line between consecutive points */
    public static List<PointF> getEdgeVectors(List<PointF> drawnStroke) {
        List<PointF> edgeVectors = new ArrayList<>();

        PointF curPoint = drawnStroke.get(0);
        for(int i = 1; i < drawnStroke.size(); i++) {
            edgeVectors.add(new PointF(drawnStroke.get(i).x - curPoint.x, drawnStroke.get(i).y - curPoint.y));
            curPoint = drawnStroke.get(i);
        }
        return edgeVectors;
    }

    /* Make sure each line in the drawn graph matches ONE line from the Stroke's data points
     * making a direction match */
    public static boolean directionMatches(List<PointF> drawnStroke, Stroke compareStroke) {
        List<PointF> edgeVectors = getEdgeVectors(drawnStroke);
        List<Point> strokeVectors = compareStroke.getVectors();

        List<Float> maxCosineSims = new ArrayList<>();
        for(int i = 0; i < edgeVectors.size(); i++) {
            float maxCosineSim = -1;
            for(int j = 0; j < strokeVectors.size(); j++) {
                float cosineSim = cosineSimilarity(strokeVectors.get(j), edgeVectors.get(i));
                if(cosineSim > maxCosineSim) maxCosineSim = cosineSim;
            }
            maxCosineSims.add(maxCosineSim);
        }

        // A stroke with fewer than two points has no edges. A NaN similarity from a zero-length
        // vector never beats the running max, so that edge scores -1.
        if(maxCosineSims.size() == 0) return false;
        float average = 0;
        for(int i = 0; i < maxCosineSims.size(); i++) average += maxCosineSims.get(i);
        average /= maxCosineSims.size();

        return average > COSINE_SIMILARITY_THRESHOLD;
    }

    /* Cosine similarity between two vectors */
    public static float cosineSimilarity(PointF a, PointF b) {
        float dotProduct = a.x * b.x + a.y * b.y;
        // NaN if either vector has zero length.
        return dotProduct / a.length() / b.length();
    }

    /* See if cosine similarity of one stroke vector is similar to compare stroke */
    public static float cosineSimilarity(Point s, PointF e) {
        // First compute dot product
        float dotProduct = s.x * e.x + s.y * e.y;
        PointF strokeVector = new PointF(s.x, s.y);
        return dotProduct / strokeVector.length() / e.length();
    }

    /* See if points in the drawn graph are within a certain distance from the start and end
     * of the actual stroke. Lower threshold value means more scrutiny */
    public static boolean startAndEndMatches(List<PointF> drawnStroke, Stroke compareStroke, float compareStrokeFrech) {
        Point compStart = compareStroke.getStartingPoint();
        Point compEnd = compareStroke.getEndingPoint();

        float startDist = PointF.length(compStart.x - drawnStroke.get(0).x, compStart.y - drawnStroke.get(0).y);
        float endDist = PointF.length(compEnd.x - drawnStroke.get(drawnStroke.size()-1).x, compEnd.y - drawnStroke.get(drawnStroke.size()-1).y);

        return (startDist <= (START_AND_END_DIST_THRESHOLD * compareStrokeFrech) && endDist <= (START_AND_END_DIST_THRESHOLD * compareStrokeFrech));
    }

    /* Equalize distance between points in a stroke
     * Shift the curve so that the center of "mass" is on the origin
     * We compensate for closely clustered points by normalizing again, this time only taking
     * into account distance between starting point and ending point */
    public static List<PointF> normalizeCurve(List<PointF> drawnStroke) {
        List<PointF> equallySpacedStroke = outlineCurve(drawnStroke);

        // Shift the curve so that the center of "mass" is on the origin
        float avgX = 0;
        for(int i = 0; i < equallySpacedStroke.size(); i++) {
            avgX += equallySpacedStroke.get(i).x;
        }
        // After outlineCurve the stroke always has 30 points, so there is no division by zero
        // here.
        avgX /= equallySpacedStroke.size();

        float avgY = 0;
        for(int i = 0; i < equallySpacedStroke.size(); i++) {
            avgY += equallySpacedStroke.get(i).y;
        }
        avgY /= equallySpacedStroke.size();

        List<PointF> translatedPoints = new ArrayList<>();
        for(int i = 0; i < equallySpacedStroke.size(); i++) {
            translatedPoints.add(new PointF(equallySpacedStroke.get(i).x - avgX, equallySpacedStroke.get(i).y - avgY));
        }

        // We compensate for closely clustered points by normalizing again, this time only taking
        // into account distance between starting point and ending point
        float startSquared = (float)Math.pow(translatedPoints.get(0).x, 2) + (float)Math.pow(translatedPoints.get(0).y, 2);
        // RMS distance of the start and end points from the centroid. Example: start (3,4), end
        // (0,5) gives sqrt((25 + 25) / 2) = 5, after which both lie at distance 1.
        float proportion = (float)Math.sqrt(((float)Math.pow(translatedPoints.get(translatedPoints.size()-1).x, 2) + (float)Math.pow(translatedPoints.get(translatedPoints.size()-1).y, 2) + startSquared) / 2);

        List<PointF> normalizedPoints = new ArrayList<>();
        for(int i = 0; i < translatedPoints.size(); i++) {
            PointF p = translatedPoints.get(i);
            normalizedPoints.add(new PointF(p.x / proportion, p.y / proportion));
        }

        return subdivideCurve(normalizedPoints);
    }

    /* Draw a point on an imaginary "outline" of the closed graph
     * that are at least "interval" length away */
    public static List<PointF> outlineCurve(List<PointF> drawnStroke) {
        // 30 points means 29 equal gaps: the first point, 28 interpolated points from the loop
        // below, and the last point.
        float interval = pointLength(drawnStroke) / (30 - 1);
        List<PointF> outlinePoints = new ArrayList<>();
        outlinePoints.add(drawnStroke.get(0));

        PointF lastPoint = drawnStroke.get(drawnStroke.size()-1);

        List<PointF> dsCopy = new ArrayList<>();
        dsCopy.addAll(drawnStroke);
        // dsCopy is consumed as the walk passes points; the caller's list is left untouched.
        dsCopy.remove(0);

        for(int i = 0; i < 28; i++) {
            PointF previousPoint = outlinePoints.get(outlinePoints.size() - 1);
            float segDist = interval;

            boolean segDistWalked = false;
            while(segDistWalked == false) {
                float dist = PointF.length(previousPoint.x - dsCopy.get(0).x, previousPoint.y - dsCopy.get(0).y);
                // Whole segments shorter than the remaining distance are skipped, and the walk
                // restarts at their end point.
                if(dist < segDist) {
                    segDist -= dist;
                    previousPoint = dsCopy.get(0);
                    dsCopy.remove(0);
                }
                else {
                    // segDist - dist is not positive, so the point is pulled back from
                    // dsCopy.get(0) toward previousPoint and lands segDist from previousPoint.
                    outlinePoints.add(_extendPointOnLine(previousPoint, dsCopy.get(0), segDist - dist));
                    segDistWalked = true;
                }
            }
        }
        outlinePoints.add(lastPoint);
        return outlinePoints;
    }

    /* Interpolate between 2 points */
    public static PointF _extendPointOnLine(PointF p1, PointF p2, float distToTravel) {
        PointF lineVector = new PointF(p2.x - p1.x, p2.y - p1.y);
        float moveRatio = distToTravel / lineVector.length();
        // A positive distToTravel moves past p2, away from p1; a negative one moves back toward
        // p1.
        return new PointF(p2.x + lineVector.x * moveRatio, p2.y + lineVector.y * moveRatio);
    }

    public static List<PointF> subdivideCurve(List<PointF> stroke) {
        // When there is more than one point, the threshold is the point count, e.g. 30 for a curve
        // from normalizeCurve. A single point uses 0.05.
        float avgSubdivisionLength = stroke.size() > 1 ? stroke.size() : 0.05f;
        List<PointF> subdivideCurve = new ArrayList<>();
        subdivideCurve.add(stroke.get(0));

        for(int i = 1; i < stroke.size(); i++) {
            PointF currentPoint = stroke.get(i);
            PointF lastValidPoint = subdivideCurve.get(subdivideCurve.size()-1);
            float distance = PointF.length(currentPoint.x - lastValidPoint.x, currentPoint.y - lastValidPoint.y);

            if(distance > avgSubdivisionLength) {
                float neededSpaces = (float)Math.ceil(distance / avgSubdivisionLength);
                float segmentVecLength = distance / neededSpaces;

                for(int n = 0; n < neededSpaces; n++) {
                    // Steps back from lastValidPoint toward currentPoint. The final step, n =
                    // neededSpaces - 1, covers the whole distance and lands on currentPoint.
                    PointF newPoint = _extendPointOnLine(currentPoint, lastValidPoint, -1.0f * segmentVecLength * (n+1));
                    subdivideCurve.add(newPoint);
                }
            }
            else subdivideCurve.add(currentPoint);
        }
        return subdivideCurve;
    }

    /* removes subsequential duplicates - would break frechet distance equation */
    public static List<PointF> stripDuplicates(List<PointF> stroke) {
        // Returns the same list, not a copy.
        if(stroke.size() < 2) return stroke;
        List<PointF> filteredStroke = new ArrayList<>();
        PointF lastPoint = stroke.get(0);
        filteredStroke.add(lastPoint);

        for(int i = 1; i < stroke.size(); i++) {
            // Only consecutive repeats are removed, via PointF.equals on x and y. A return to an
            // earlier point is kept.
            if(!stroke.get(i).equals(lastPoint)) {
                lastPoint = stroke.get(i);
                filteredStroke.add(lastPoint);
            }
        }
        return filteredStroke;
    }

    /* Checks whether the drawn stroke matches the stroke at index compareStroke of the character.
     * If a later stroke of the character fits better, the check is repeated with reduced leniency. */
    public static boolean strokeMatches(List<PointF> drawnStroke, Character c, int compareStroke) {
        if(c.strokes.size() <= compareStroke) return false; // if compareStroke doesn't exist

        drawnStroke = stripDuplicates(drawnStroke);
        // At least three distinct consecutive points are required, so every edge vector has a
        // non-zero length.
        if(drawnStroke.size() <= 2) return false;

        StrokeMatchData curMatchData = getMatchData(drawnStroke, c.strokes.get(compareStroke), leniency);
        if(curMatchData.isMatch == false) return false; // shortcut for a test

        // With no later stroke there is nothing to compete against.
        if(!(c.strokes.size() > compareStroke + 1)) return true; // if this is the last stroke
        List<Stroke> comparedStrokes = new ArrayList<>();
        for(int i = compareStroke+1; i < c.strokes.size(); i++) { comparedStrokes.add(c.strokes.get(i)); }

        float bestAvgDist = curMatchData.avgDist;
        for(int i = 0; i < comparedStrokes.size(); i++) {
            StrokeMatchData otherMatchData = getMatchData(drawnStroke, comparedStrokes.get(i), leniency);
            // Only later strokes that pass all checks can claim the drawn stroke.
            if(otherMatchData.isMatch && otherMatchData.avgDist < bestAvgDist) {
                bestAvgDist = otherMatchData.avgDist;
            }
        }

        if(bestAvgDist < curMatchData.avgDist) {
            float inclination = 0.6f;
            // Because bestAvgDist < avgDist, the factor lies between 0.3 and 0.6, so the retry is
            // always stricter. Example: avgDist 100, best 50 gives 150 * 0.6 / 200 = 0.45.
            float newLeniency = leniency * ((bestAvgDist + curMatchData.avgDist) * inclination / (2 * curMatchData.avgDist));
            curMatchData = getMatchData(drawnStroke, c.strokes.get(compareStroke), newLeniency);
            if(curMatchData.isMatch == false) return false;
        }

        return true;
    }
    //endregion
}
