/*
 * Returns the TextViews to fill for a DateBean item on a view.
 */
package app.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.dramevan.writing.bean.DateBean;

public interface DateViewBinder {

    TextView[] createViews(View view, DateBean item);

}
