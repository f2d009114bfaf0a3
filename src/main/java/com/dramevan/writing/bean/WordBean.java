/*
 * Plain holder of three volatile stroke-related lists, with no behavior.
 */
package com.dramevan.writing.bean;

import java.util.List;

public class WordBean {
    public volatile List<String> strokes;
    public volatile List<Integer> radStrokes;
    public volatile List<List<List<Integer>>> medians;

}
