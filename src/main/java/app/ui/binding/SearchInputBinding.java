package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.ClearEditText;

/**
 * Root LinearLayout with an icon, a title and a ClearEditText input.
 */
public final class SearchInputBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView iconView;
    public final TextView titleText;
    public final ClearEditText inputField;

    /** The course list's search bar: the search button text, the book list and the one-character input. */
    public TextView hintText;
    public RecyclerView suggestionList;
    public EditText searchInput;

    /**
     * summary is accepted but not stored, so that TextView is not reachable from this binding.
     */
    public SearchInputBinding(LinearLayout rootView,
                              ImageView iconView,
                              TextView titleText,
                              ClearEditText inputField,
                              TextView summary) {
        this.root = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.inputField = inputField;
    }

    /**
     * The course list screen's layout: hintText starts the search, suggestionList shows the books
     * and searchInput takes the character. The icon and ClearEditText of the other form are absent.
     */
    public SearchInputBinding(LinearLayout rootView, TextView hintText, RecyclerView suggestionList,
                              EditText searchInput) {
        this.root = rootView;
        this.iconView = null;
        this.titleText = hintText;
        this.inputField = null;
        this.hintText = hintText;
        this.suggestionList = suggestionList;
        this.searchInput = searchInput;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
