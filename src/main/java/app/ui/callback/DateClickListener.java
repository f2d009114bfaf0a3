/*
 * Callback for a click on a view that shows a DateBean item.
 */
package app.ui.callback;

import android.view.View;

import com.dramevan.writing.bean.DateBean;

public interface DateClickListener {

    void onClick(View view, DateBean item);

}
