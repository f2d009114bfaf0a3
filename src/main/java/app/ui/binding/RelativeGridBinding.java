/*
 * Holds a LinearLayout root, an icon and six RelativeLayout cells named A to F, so code can set
 * listeners or content on each cell directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class RelativeGridBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final RelativeLayout cellA;
    public final RelativeLayout cellB;
    public final RelativeLayout cellC;
    public final RelativeLayout cellD;
    public final RelativeLayout cellE;
    public final RelativeLayout cellF;

    /**
     * Arguments are stored in the order given, so a caller must pass the cells in the same A-to-F
     * order it later reads them in. Swapping two arguments swaps the two fields.
     */
    public RelativeGridBinding(LinearLayout root, ImageView icon, RelativeLayout cellA, RelativeLayout cellB, RelativeLayout cellC, RelativeLayout cellD, RelativeLayout cellE, RelativeLayout cellF) {
        this.root = root;
        this.icon = icon;
        this.cellA = cellA;
        this.cellB = cellB;
        this.cellC = cellC;
        this.cellD = cellD;
        this.cellE = cellE;
        this.cellF = cellF;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
