/*
 * Holds a LinearLayout with an icon and six RelativeLayout panels, each kept as its own field;
 * getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearGridBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView iconView;
    public final RelativeLayout topPanel;
    public final RelativeLayout midPanel;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final RelativeLayout bottomPanel;
    public final RelativeLayout footerPanel;

    /**
     * All six panels share the RelativeLayout type and are matched purely by position, topPanel
     * first and footerPanel last. Reordering the arguments compiles but rebinds the panels; for
     * example, if leftPanel and midPanel swap, a click handler meant for leftPanel lands on
     * midPanel.
     */
    public LinearGridBinding(LinearLayout rootView,
                             ImageView iconView,
                             RelativeLayout topPanel,
                             RelativeLayout midPanel,
                             RelativeLayout leftPanel,
                             RelativeLayout rightPanel,
                             RelativeLayout bottomPanel,
                             RelativeLayout footerPanel) {
        this.root = rootView;
        this.iconView = iconView;
        this.topPanel = topPanel;
        this.midPanel = midPanel;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bottomPanel = bottomPanel;
        this.footerPanel = footerPanel;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
