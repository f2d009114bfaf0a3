/*
 * Lists every book returned by WordDao in a RecyclerView. Each row shows a status layout chosen by
 * book number, the sum of the new, review and weak counts, and the course count. Tapping a row
 * opens PlanActivity with that book as a parcelable extra and dismisses this fragment through the
 * selection listener. It then counts that book's words whose practice score is not the literal 无
 * and logs the count. Tapping the empty-state image also dismisses the fragment and opens
 * PlanActivity, but without a book. The book list loaded in onViewCreated is used by both the
 * adapter and the click listener, so a row position selects the same entry in each.
 */
package app.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.ui.activity.PlanActivity;

import app.ui.base.BaseFragment;

import app.database.WordDatabase;
import app.database.WordDao;
import app.model.draft.BookInfo;
import app.ui.binding.ListPageBinding;

import app.ui.list.adapter.BaseListAdapter;
import app.ui.list.adapter.ClickableAdapter;
import app.ui.list.adapter.WordViewHolder;

import java.util.List;

public class BookListFragment extends BaseFragment<ListPageBinding> implements View.OnClickListener {
    public BaseListAdapter adapter;

    @Override
    public ListPageBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // The container and attach flag are not passed on; only the inflater reaches the binding.
        return inflateBinding(inflater);
    }

    public ListPageBinding inflateBinding(LayoutInflater inflater) {
        return ListPageBinding.inflate(inflater);
    }

    @Override
    public void initListeners() {
        binding.emptyImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // The empty image is the only view given this listener, and the id check keeps other views
        // from triggering it.
        if (view.getId() == R.id.empty_image) {
            selectionListener.onCancel();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getActivity(), PlanActivity.class);
            startActivity(intent);
            // The two ids are passed as the enter and exit animations of the transition to
            // PlanActivity.
            getActivity().overridePendingTransition(2130772012, 2130772015);
        }
    }
    public static final String TAG = BookListFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view) {
        List<BookInfo> books = WordDao.instance.getAllBooks(); // 书本列表
        books.size();
        binding.itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first row gets no top offset and every later row gets the dimension as its top
        // offset, so spacing appears only between rows.
        binding.itemList.addItemDecoration(new RecyclerView.ItemDecoration() { // 刷新item布局时的偏移
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Resetting all four sides first matters because the same Rect is reused across
                // calls.
                outRect.set(0, 0, 0, 0); // 设置默认值
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = getResources().getDimensionPixelOffset(2131099744);
                }
            }
        });
        // Rows are filled in convert, which casts each item back to BookInfo, so the list must
        // hold only BookInfo objects.
        adapter = new BaseListAdapter(getContext(), 2131427435, books) { // 列表数据适配器对象
            @Override
            public void convert(WordViewHolder holder, Object data, int position) {
                final BookInfo book = (BookInfo) data;
                holder.setLayout(R.id.book_status, layoutForIndex(book.bookNumber));
                // The three counts are added before the call; for example 3 new, 2 review and 1
                // weak pass 6.
                holder.setText(R.id.book_number, book.newCount + book.reviewCount + book.weakCount);
                holder.setText(R.id.course_count, "共" + book.courseCount + "课"); // 课程数量
            }
        };
        binding.itemList.setAdapter(adapter); // 设置adapter到itemlist，当 itemListView 需要呈现时，BaseListAdapter 将会把需要布局对象给 itemListView 用于呈现
        adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The book goes in as a parcelable extra under the key book, which PlanActivity
                // reads.
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("book", books.get(position));
                intent.putExtras(extras);
                getActivity().startActivity(intent); // 启动 PlanActivity
                BookListFragment.this.selectionListener.onCancel();
                int number = books.get(position).bookNumber;
                // 统计该书已有练习成绩的字数
                WordDatabase wordDatabase = new WordDatabase(WritingApp.instance, "words");
                String[] columns = {"_id"};
                // Both values bind as strings: the book number, for example "3", and the literal
                // 无, which practice_score must not equal for a row to be counted.
                String[] selectionArgs = {"" + number, "无"};
                int doneCount = 0;
                Cursor cursor = wordDatabase.query(columns, "book_number = ?  and practice_score != ? ", selectionArgs, null);
                if (cursor != null) {
                    // Only _id is selected because the row count from getCount is the only result
                    // needed.
                    doneCount = cursor.getCount();
                }
                if (cursor != null) {
                    cursor.close();
                }
                wordDatabase.database.close();
                Log.d(TAG, "doneIndex: " + doneCount);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };
        binding.itemList.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
            }
        });
    }

    /**
     * Book numbers 2 to 12 each map to their own layout id; any other value, including 1, 0 or a
     * negative number, gets the default id.
     */
    private int layoutForIndex(int index) {
        switch (index) {
            case 2:
                return 2131492905;
            case 3:
                return 2131492906;
            case 4:
                return 2131492907;
            case 5:
                return 2131492908;
            case 6:
                return 2131492909;
            case 7:
                return 2131492910;
            case 8:
                return 2131492911;
            case 9:
                return 2131492912;
            case 10:
                return 2131492902;
            case 11:
                return 2131492903;
            case 12:
                return 2131492904;
            default:
                return 2131492901;
        }
    }

}
