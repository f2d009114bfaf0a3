/*
 * Bundles what one scoring pass needs: the preview activity, the bitmap that is scored, the OCR
 * results, the bitmap that is drawn on, and the x and y factors that map OCR coordinates onto that
 * bitmap. ScoreDrawTask reads these fields.
 */
package app.camera.callback;

import android.graphics.Bitmap;

import com.dramevan.writing.ui.activity.PreviewActivity;

import app.ui.fragment.EvaluationPreviewFragment;

import java.util.ArrayList;

public class DrawParams implements EvaluationPreviewFragment.Callback {
    public final PreviewActivity activity;
    public final Bitmap srcBitmap;
    public final ArrayList ocrResults;
    public final Bitmap canvasBitmap;
    public final float scaleX;
    public final float scaleY;

    public DrawParams(PreviewActivity activity, Bitmap srcBitmap, ArrayList ocrResults,
                      Bitmap canvasBitmap, float scaleX, float scaleY) {
        this.activity = activity;
        this.srcBitmap = srcBitmap;
        this.ocrResults = ocrResults;
        this.canvasBitmap = canvasBitmap;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
