package com.dramevan.writing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that holds the place of the video screen's seek bar area; nothing reads from it.
 */
public class SeekBarView extends View {

    public SeekBarView(Context context) {
        super(context);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
