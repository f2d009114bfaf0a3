/*
 * Lists the words the user has practiced. Each time the fragment resumes, it reads the matching
 * rows of the "words" database into DraftItem objects and shows them in a RecyclerView. The words
 * list is shared with the adapter, so onResume refills it in place and then tells the adapter to
 * redraw. When the list is empty, a "暂无记录" placeholder replaces it. Loading needs a signed-in user
 * and an adapter created by initView.
 */
package app.ui.fragment;

import android.database.Cursor;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;

import common.helper.AppHelper;
import app.ui.binding.FrameListBinding;
import app.model.draft.DraftItem;
import app.database.WordDatabase;
import app.download.TextFormatUtils;
import app.download.DateUtils;
import app.ui.base.BaseFragment;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecordFragment extends BaseFragment {
    /**
     * The adapter is built over this same list, so it must be changed in place and never replaced
     * by a new list.
     */
    public List<DraftItem> words = new ArrayList<>();
    public BaseListAdapter wordAdapter;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return FrameListBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void initView(View view) {
        ((FrameListBinding) binding).list.setLayoutManager(new LinearLayoutManager(getContext()));

        ((FrameListBinding) binding).list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 得到当前item布局参数
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // 得到是第几个
                int position = params.getViewLayoutPosition();
                // 看我们的需求，对左右上下分别进行设置
                outRect.set(0, 0, 0, 0);
                // Only the first adapter position gets no top gap. Every later row gets
                // item_margin_top, so the spacing appears between rows and not above the list.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.item_margin_top);
                }
            }
        });

        wordAdapter = new BaseListAdapter(getContext(), R.layout.item_word, words) {
            @Override
            public void convert(@NonNull WordViewHolder holder, @NonNull Object item, int position) {
                DraftItem v1 = (DraftItem) item;
                // The book version, grade and term are joined with no separator into one label.
                holder.setText(R.id.week_text, v1.bookVersion + v1.bookGrade + v1.bookTerm);
                // The unit number is turned into Chinese numerals and placed between the unit name
                // and the course name, with a space before the course name.
                holder.setText(R.id.word_text, v1.unitName + TextFormatUtils.toChineseNumeral(v1.unitNumber) + " " + v1.courseName);
                // The "" + concatenation turns a null wordName into the text "null" instead of
                // failing.
                holder.setText(R.id.score_text, "" + v1.wordName);
                // The formatted practice time gets the suffix "学过" (learned).
                holder.setText(R.id.time_text, DateUtils.formatPracticeTime(v1.practiceTime) + "学过");
            }
        };

        ((FrameListBinding) binding).list.setAdapter(wordAdapter);
        wordAdapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // A tap only logs its position and redraws the whole list; no item is opened.
                Log.e("vary", "onItemClick: pos = " + pos);
                wordAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // wordAdapter is null until initView has run, so this check keeps onResume from filling a
        // list that has no adapter yet.
        if ((AppHelper.currentUser != null) && wordAdapter != null) {
            //写字数
            if (getUserVisibleHint()) {
                WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
                // Uses the same selection as the practiced-word counter in MineFragment, so this
                // list and that count describe the same rows.
                Cursor cursor = wordDatabase.query(null, "practice_count>'0'", null, null);

                // 遍历 Cursor 中的数据
                List<DraftItem> infos = null;
                if (cursor != null) {
                    // The list is sized to the row count up front, so adding rows does not have to
                    // grow it.
                    infos = new ArrayList<>(cursor.getCount());
                    // getColumnIndexOrThrow throws IllegalArgumentException if any of these
                    // columns is missing. The indexes are found once here so the loop does not
                    // look up names for every row.
                    int iIndex = cursor.getColumnIndexOrThrow("_id");
                    int nameIndex = cursor.getColumnIndexOrThrow("word_name");
                    int bIndex = cursor.getColumnIndexOrThrow("book_version");
                    int gIndex = cursor.getColumnIndexOrThrow("book_grade");
                    int tIndex = cursor.getColumnIndexOrThrow("book_term");
                    int uIndex = cursor.getColumnIndexOrThrow("unit_name");
                    int unIndex = cursor.getColumnIndexOrThrow("unit_number");
                    int cIndex = cursor.getColumnIndexOrThrow("course_name");
                    int vIndex = cursor.getColumnIndexOrThrow("video_url");
                    int lIndex = cursor.getColumnIndexOrThrow("word_label");
                    int coverIndex = cursor.getColumnIndexOrThrow("word_cover");
                    int pIndex = cursor.getColumnIndexOrThrow("practice_time");
                    int cntIndex = cursor.getColumnIndexOrThrow("practice_count");
                    int scoreIndex = cursor.getColumnIndexOrThrow("practice_score");
                    int favoriteIndex = cursor.getColumnIndexOrThrow("favorite");
                    try {
                        while (cursor.moveToNext()) {
                            DraftItem course = new DraftItem();
                            // Each column goes into the DraftItem field of the same name.
                            course.id = cursor.getInt(iIndex);
                            course.bookVersion = cursor.getString(bIndex);
                            course.bookGrade = cursor.getString(gIndex);
                            course.bookTerm = cursor.getString(tIndex);
                            course.unitName = cursor.getString(uIndex);
                            course.unitNumber = cursor.getInt(unIndex);
                            course.courseName = cursor.getString(cIndex);
                            course.wordName = cursor.getString(nameIndex);
                            course.videoUrl = cursor.getString(vIndex);
                            course.wordLabel = cursor.getString(lIndex);
                            course.wordCover = cursor.getString(coverIndex);
                            course.practiceTime = cursor.getString(pIndex);
                            course.practiceCount = cursor.getInt(cntIndex);
                            course.practiceScore = cursor.getString(scoreIndex);
                            course.favorite = cursor.getInt(favoriteIndex);
                            // If a row fails to read, the catch below keeps the rows already added
                            // and drops the rest.
                            infos.add(course);
                        }
                    } catch (Exception e) {
                        Log.e("ContentValues", "ContentValues", e);
                    } finally {
                        // 关闭Cursor和数据库
                        cursor.close();
                        // The finally block closes the cursor and database helper after a normal
                        // end or a caught exception.
                        wordDatabase.dbHelper.close();
                    }
                }
                // The list is cleared even when the cursor is null. In that case infos stays null
                // and the empty placeholder is shown.
                words.clear();
                if (infos != null) {
                    words.addAll(infos);
                }
                wordAdapter.notifyDataSetChanged();
                // INVISIBLE rather than GONE keeps each hidden view's space in the layout while
                // the other one is shown.
                if (words.size() > 0) {
                    ((FrameListBinding) binding).container.setVisibility(View.INVISIBLE);
                    ((FrameListBinding) binding).list.setVisibility(View.VISIBLE);
                } else {
                    ((FrameListBinding) binding).container.setVisibility(View.VISIBLE);
                    ((FrameListBinding) binding).title.setText("暂无记录");
                    ((FrameListBinding) binding).list.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initObserver() {

    }
}
