/*
 * Shows a searchable list of books and opens the screen for the chosen book or searched character.
 * inflateBinding builds a SearchInputBinding from the layout, and initViews wires its hint text,
 * input field and list. The book list is read once from the WordDao singleton and shared by the
 * adapter and the item click listener, so a row's position selects the same book in both.
 * Submitting the input, by tapping the hint text or pressing Enter, runs onSearchClick, which
 * looks up a single character and opens VideoActivity when it has a video.
 */
package com.dramevan.writing.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.ui.activity.BookActivity;
import com.dramevan.writing.ui.activity.VideoActivity;

import app.ui.binding.SearchInputBinding;
import app.database.WordDao;
import app.download.DateUtils;
import app.util.AppUtils;
import app.model.draft.BookInfo;
import app.model.draft.DraftItem;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.List;

public class CourseListActivity extends BaseActivity {

    /**
     * Created in initViews and given its click listener there, so it is null until initViews has
     * run.
     */
    public BaseListAdapter adapter;
    /**
     * Holds one image resource per list row, read by row position in convert; the first book gets
     * the first entry, the second book the second, and so on.
     */
    public int[] resIds = {2131492901, 2131492905, 2131492906,
            2131492907, 2131492908, 2131492909,
            2131492910, 2131492911, 2131492912,
            2131492902, 2131492903, 2131492904};

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        // Inflated with no parent, so the root keeps no parent layout params until it is attached.
        View root = inflater.inflate(2131427417, null, false);
        // Tracks the id of the first required view that could not be found
        int missingId = 2131230859;
        // Each lookup runs only if the one before it succeeded, so missingId always names the
        // first view found absent.
        TextView hintText = (TextView) root.findViewById(2131230859);
        if (hintText != null) {
            missingId = 2131231300;
            RecyclerView suggestionList = (RecyclerView) root.findViewById(2131231300);
            if (suggestionList != null) {
                missingId = 2131231509;
                EditText searchInput = (EditText) root.findViewById(2131231509);
                if (searchInput != null) {
                    return new SearchInputBinding((LinearLayout) root, hintText, suggestionList, searchInput);
                }
            }
        }
        // Turns the missing id into its resource name so the exception message names the view
        // rather than a bare number.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initViews() {
        ((SearchInputBinding) binding).searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((SearchInputBinding) binding).hintText.setOnClickListener(this::onSearchClick);
        ((SearchInputBinding) binding).searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of Enter, so one key press gives one search; consuming
                // it with true keeps the key from reaching the EditText, while other keys return
                // false and type normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ((SearchInputBinding) binding).hintText.performClick();
                    return true;
                }
                return false;
            }
        });

        // Captured as final so the click listener below can index the same list the adapter draws
        // from.
        final List books = WordDao.SingletonHolder.instance.getAllBooks();

        ((SearchInputBinding) binding).suggestionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((SearchInputBinding) binding).suggestionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();

                // Resets all sides first because the rect may hold offsets from an earlier call.
                outRect.set(0, 0, 0, 0);
                // Only the first row gets no top gap; every later row is pushed down by the
                // dimension offset, which spaces rows without a gap above the list.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = getResources().getDimensionPixelOffset(2131099744);
                }
            }
        });
        adapter = new BaseListAdapter(this, 2131427387, books) {

            @Override
            public void convert(WordViewHolder holder, Object item, int position) {
                BookInfo book = (BookInfo) item;
                // The row position picks the cover image, so the book's place in the DAO's result
                // decides its picture.
                holder.setImageResource(2131231092, resIds[position]);
                // Joins the three fields with no separator between them.
                holder.setText(2131230850, book.version + book.grade + book.term);
                // Shows the lesson count as a total, e.g. courseCount 12 gives "共12课".
                holder.setText(2131230931, "共" + book.courseCount + "课");
            }
        };
        ((SearchInputBinding) binding).suggestionList.setAdapter(adapter);
        adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // Passes the tapped book as a Parcelable under the "book" key, taken from the same
                // list and position the adapter displayed.
                Intent intent = new Intent(CourseListActivity.this, BookActivity.class);
                Bundle bundle = new Bundle();
                String bookKey = BookActivity.EXTRA_BOOK;
                bundle.putParcelable("book", (Parcelable) books.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        };

        ((SearchInputBinding) binding).suggestionList.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });
    }

    public void onSearchClick(View view) {
        Editable text = ((SearchInputBinding) binding).searchInput.getText();
        // Searches only when exactly one character is entered and isChineseCharacter accepts it;
        // an input of "ab" has length 2 and falls to the generic toast.
        if (text != null && text.length() == 1 && DateUtils.isChineseCharacter(text.toString())) {
            DraftItem draftItem = WordDao.SingletonHolder.instance.findWordByName(text.toString());
            // A word found without a video URL is treated the same as no match.
            if (draftItem != null && draftItem.videoUrl != null) {
                Intent intent = new Intent(CourseListActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                String wordKey = VideoActivity.KEY_WORD;
                bundle.putParcelable("word", draftItem);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Tells the user no matching Chinese character was found.
                AppUtils.showToast("未搜索到对应汉字");
            }
        } else {
            // Shown for empty, multi-character or rejected input.
            AppUtils.showToast(getString(2131689523));
        }
    }

    /**
     * Left empty because the list data is loaded inside initViews.
     */
    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {

    }
}
