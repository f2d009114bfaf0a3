/*
 * Carries a preview activity reference as a ReportFragment.PreviewCallback and adds no behavior of
 * its own.
 */
package app.camera.callback;

import com.dramevan.writing.ui.activity.PreviewActivity;

import app.ui.fragment.ReportFragment;

public class PreviewActivityHolder implements ReportFragment.PreviewCallback {
    public final PreviewActivity activity;

    public PreviewActivityHolder(PreviewActivity activity) {
        this.activity = activity;
    }
}
