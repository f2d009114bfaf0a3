/*
 * Serializable holder for one recognised character's features: its label, per-grid heat values,
 * inner and outer full-score ratios per grid, and corner coordinates of the character box and the
 * full-score box. The centroid, ratio and area fields are deprecated but keep working accessors.
 * Every setter stores the given value directly and every getter hands back that same value, so
 * arrays are shared with the caller rather than copied.
 */
package com.syronix.keyscorelib.util;

import java.io.Serializable;

/**
 * 文字信息，包括质心、面积、占比、角点等信息
 */
public class WordFeatureData implements Serializable,Cloneable {
    /**
     * 质心信息，包括坐标（x,y）和是否倾斜
     */
    @Deprecated
    public float[] wordPos;
    /**
     * 占比信息
     */
    @Deprecated
    public float wordRate;
    /**
     * 面积信息
     */
    @Deprecated
    public int wordArea;
    /**
     * 字体信息：返回文字的label
     */
    public String wordLabel;

    /**
     * 映射到评测图中每个格子的热力信息
     */
    public int[] gridPoints;
    /**
     * 映射到评测图中每个格子的外部满分比信息
     */
    public int[] outConF;
    /**
     * 映射到评测图中每个格子的内部满分比信息
     */
    public int[] inConF;

    /**
     * 文字矩形框的顶点坐标，左上，右上，右下，左下
     */
    public int[] wordRect;
    /**
     * 满分区域的矩形框顶点坐标，左上，右上，右下，左下
     */
    public int[] centerRect;

    public float[] getWordPos() {
        return wordPos;
    }

    /**
     * Keeps the caller's array itself, so later writes into that array show through getWordPos.
     */
    public void setWordPos(float[] wordPos) {
        this.wordPos = wordPos;
    }
    public float getWordRate() {
        return wordRate;
    }

    public void setWordRate(float wordRate) {
        this.wordRate = wordRate;
    }
    public int getWordArea() {
        return wordArea;
    }

    public void setWordArea(int wordArea) {
        this.wordArea = wordArea;
    }

    public String getWordLabel() {
        return wordLabel;
    }

    public void setWordLabel(String wordLabel) {
        this.wordLabel = wordLabel;
    }

    public int[] getGridPoints() {
        return gridPoints;
    }

    public void setGridPoints(int[] gridPoints) {
        this.gridPoints = gridPoints;
    }

    public int[] getInConF() {
        return inConF;
    }
    /**
     * Inner and outer ratio arrays are set independently, and no setter checks their length
     * against gridPoints.
     */
    public void setInConF(int[] inConF) {
        this.inConF = inConF;
    }
    
    public int[] getOutConF() {
        return outConF;
    }
    public void setOutConF(int[] outConF) {
        this.outConF = outConF;
    }

    public int[] getWordRect() {
        return wordRect;
    }

    public void setWordRect(int[] wordRect) {
        this.wordRect = wordRect;
    }

    public int[] getCenterRect() {
        return centerRect;
    }

    public void setCenterRect(int[] centerRect) {
        this.centerRect = centerRect;
    }
}
