/*
 * Consumes every touch on its view by returning true, so neither the view's own touch handling nor
 * its click listeners run.
 */
package app.camera.callback;

import android.view.MotionEvent;
import android.view.View;

import com.dramevan.writing.ui.activity.MainActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(MainActivity activity) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
