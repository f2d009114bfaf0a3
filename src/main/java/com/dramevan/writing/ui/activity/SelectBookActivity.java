/*
 * Lets the user choose a textbook from the list of every book in WordDao and returns it to the
 * caller as the "book" extra with RESULT_OK. Tapping a list item first stores that book's version,
 * grade, term, course count and number in preferences. The image button instead returns the book
 * already saved under "sxs_book_num", or the first book when none is saved, and leaves preferences
 * unchanged.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.ui.binding.RelativeRecyclerBinding;
import app.database.WordDao;
import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.List;

public class SelectBookActivity extends BaseActivity {
    /**
     * Cover images matched to list rows by adapter position, so row n shows entry n.
     */
    public int[] itemLabelIds =
            new int[] { R.mipmap.book_0, R.mipmap.book_1, R.mipmap.book_2, R.mipmap.book_3,
                    R.mipmap.book_4, R.mipmap.book_5, R.mipmap.book_6, R.mipmap.book_7,
                    R.mipmap.book_8, R.mipmap.book_9, R.mipmap.book_10, R.mipmap.book_11 };

    public BaseListAdapter bookAdapter;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return RelativeRecyclerBinding.inflate(inflater);
    }

    @Override
    public void initListeners() {
        ((RelativeRecyclerBinding) binding).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored 0 means no book has been picked yet, so the first book is returned
                // instead.
                final int num = PrefsHelper.getInstance().getValue("sxs_book_num", 0);

                BookInfo book;

                if (num == 0) {
                    book = WordDao.SingletonHolder.instance.getFirstBook();
                }
                else {
                    book = WordDao.SingletonHolder.instance.findBookByNumber(num);
                }

                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();

                bundle1.putParcelable("book", book);

                intent1.putExtras(bundle1);

                setResult(RESULT_OK, intent1);

                finish();
            }
        });

        // Read once when the listeners are set up. Clicks index into this same list, so item
        // positions line up with the adapter's data.
        final List<BookInfo> books = WordDao.SingletonHolder.instance.getAllBooks();

        ((RelativeRecyclerBinding) binding).list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        ((RelativeRecyclerBinding) binding).list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                // Resets the offsets first because the Rect is reused across items. Only the top
                // gap is then set: 0 for the first row and a 16dp gap for every later row.
                outRect.set(0, 0, 0, 0);

                int pos = parent.getChildAdapterPosition(view);

                if (pos == 0) {
                    outRect.top = 0;
                }
                else {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.dim_16);
                }
            }
        });

        bookAdapter = new BaseListAdapter(this, R.layout.layout_book_item, books) {
            @Override
            public void convert(WordViewHolder holder, Object model, int position) {
                BookInfo book = (BookInfo) model;

                holder.setImageResource(R.id.book_item_bg, itemLabelIds[position]);

                // Version, grade and term are joined with no separator to form the title line.
                holder.setText(R.id.book_item_chapter, book.version + book.grade + book.term);

                holder.setText(R.id.book_item_course, "共" + book.courseCount + "课");
            }
        };

        ((RelativeRecyclerBinding) binding).list.setAdapter(bookAdapter);

        bookAdapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // The book is saved to preferences before it is returned, so later launches and
                // the image button see it as the current choice.
                final BookInfo book = books.get(pos);
                onClickBook(book);

                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();

                bundle1.putParcelable("book", books.get(pos));

                intent1.putExtras(bundle1);
                setResult(RESULT_OK, intent1);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        };

        ((RelativeRecyclerBinding) binding).list.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });
    }

    /**
     * Nothing is written when the book is null. The saved number is what the image button looks up
     * later.
     */
    private void onClickBook(BookInfo book) {
        if (book != null) {
            PrefsHelper.getInstance().putValue("sxs_book_version", book.version); // 版本
            PrefsHelper.getInstance().putValue("sxs_book_grade", book.grade); // 年级
            PrefsHelper.getInstance().putValue("sxs_book_term", book.term); // 学期
            PrefsHelper.getInstance().putValue("sxs_course_num", book.courseCount); // 课数
            PrefsHelper.getInstance().putValue("sxs_book_num", book.number);
        }
    }
}
