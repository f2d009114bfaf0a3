/*
 * Callback reporting that a DateBean item's checked state changed on a view.
 */
package app.ui.callback;

import android.view.View;

import com.dramevan.writing.bean.DateBean;

public interface DateCheckListener {

    void onCheckChanged(View view, DateBean item, boolean isChecked);

}
