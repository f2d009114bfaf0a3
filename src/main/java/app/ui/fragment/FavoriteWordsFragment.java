/*
 * Lists the words flagged as favorite, one per row, and opens the video screen for a tapped word
 * together with the whole list. onViewCreated builds the list, the spacing and the adapter once.
 * onResume then rereads every favorite row from the words table, refills words in place and
 * switches between the list and the empty panel. loadData does nothing, so the data changes only
 * on resume.
 */
package app.ui.fragment;

import common.helper.AppHelper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.ui.activity.VideoActivity;

import app.ui.base.BaseFragment;
import app.database.WordDatabase;
import app.ui.binding.FrameRecyclerBinding;
import app.download.TextFormatUtils;
import app.model.draft.DraftItem;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWordsFragment extends BaseFragment {

    /**
     * Backing list given to the adapter. onResume clears and refills it rather than replacing it,
     * and it is also the list sent to VideoActivity.
     */
    public List<DraftItem> words = new ArrayList<>();
    public BaseListAdapter adapter;

    @Override
    public void onViewCreated(View contentView) {
        ((FrameRecyclerBinding) binding).list.setLayoutManager(new LinearLayoutManager(getContext()));
        ((FrameRecyclerBinding) binding).list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                layoutParams.getViewLayoutPosition();
                // Every row except the first gets a top gap of dimen_dp_60; the first sits flush
                // with the top.
                rect.set(0, 0, 0, 0);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    rect.top = 0;
                } else {
                    rect.top = FavoriteWordsFragment.this.getResources().getDimensionPixelOffset(R.dimen.dimen_dp_60);
                }
            }
        });
        adapter = new BaseListAdapter(getContext(), R.layout.item_list_favorite, words) {
            @Override
            public void convert(WordViewHolder holder, Object item, int position) {
                DraftItem draft = (DraftItem) item;
                // The title joins version, grade and term with no separator.
                holder.setText(R.id.textTitle, draft.bookVersion + draft.bookGrade + draft.bookTerm);
                // The unit number is shown as a Chinese numeral via TextFormatUtils, followed by a
                // space and the course name.
                holder.setText(R.id.info, draft.unitName + TextFormatUtils.toChineseNumeral(draft.unitNumber) + " " + draft.courseName);

                // Concatenating with an empty string turns wordName into text for setText.
                holder.setText(R.id.star, "" + draft.wordName);
            }
        };
        ((FrameRecyclerBinding) binding).list.setAdapter(adapter);
        adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent i = new Intent(FavoriteWordsFragment.this.getContext(), VideoActivity.class);
                Bundle b = new Bundle();
                // The bundle carries the course mode, the tapped index, the tapped word and the
                // full list.
                b.putString("mode", "course");
                b.putInt("wordPosition", position);
                b.putParcelable("word", words.get(position));
                // The cast holds because words is created as an ArrayList. DraftItem must be
                // Parcelable for these extras.
                b.putParcelableArrayList("wordList", (ArrayList) words);
                i.putExtras(b);
                FavoriteWordsFragment.this.startActivity(i);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses do nothing here.
                return false;
            }
        };
        ((FrameRecyclerBinding) binding).list.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped with no current user, before the adapter exists, or while the
        // fragment is not marked visible to the user.
        if(AppHelper.currentUser == null||adapter == null||!getUserVisibleHint()){
            return;
        }
        WordDatabase db = new WordDatabase(WritingApp.instance, "words");
        List<DraftItem> favoriteList = new ArrayList<>();
        // Null columns selects every column, and the favorite flag is matched as the text '1'.
        Cursor cursor = db.query(null, "favorite='1'", null, null);
        if (cursor != null) {
            int _id_index, book_version_index, book_grade_index, book_term_index;
            int unit_name_index, unit_number_index, course_name_index, word_name_index;
            int video_url_index, word_label_index, word_cover_index, practice_time_index;
            int practice_count_index, practice_score_index, FAV_index;
            // Recreated at the row count when the cursor is non-null; with a null cursor the addAll
            // below gets the empty list.
            favoriteList = new ArrayList<>(cursor.getCount());
            // Each lookup throws if the column is missing from the table.
            _id_index = cursor.getColumnIndexOrThrow("_id");
            word_name_index = cursor.getColumnIndexOrThrow("word_name");
            book_version_index = cursor.getColumnIndexOrThrow("book_version");
            book_grade_index = cursor.getColumnIndexOrThrow("book_grade");

            book_term_index = cursor.getColumnIndexOrThrow("book_term");
            unit_name_index = cursor.getColumnIndexOrThrow("unit_name");
            unit_number_index = cursor.getColumnIndexOrThrow("unit_number");
            course_name_index = cursor.getColumnIndexOrThrow("course_name");

            video_url_index = cursor.getColumnIndexOrThrow("video_url");
            word_label_index = cursor.getColumnIndexOrThrow("word_label");
            word_cover_index = cursor.getColumnIndexOrThrow("word_cover");
            practice_time_index = cursor.getColumnIndexOrThrow("practice_time");

            practice_count_index = cursor.getColumnIndexOrThrow("practice_count");
            practice_score_index = cursor.getColumnIndexOrThrow("practice_score");
            FAV_index = cursor.getColumnIndexOrThrow("favorite");
            try {
                while (cursor.moveToNext()) {
                    DraftItem w = new DraftItem();
                    w.id = (cursor.getInt(_id_index));
                    w.bookVersion = (cursor.getString(book_version_index));
                    w.bookGrade = (cursor.getString(book_grade_index));
                    w.bookTerm = (cursor.getString(book_term_index));
                    w.unitName = (cursor.getString(unit_name_index));
                    w.unitNumber = (cursor.getInt(unit_number_index));
                    w.courseName = (cursor.getString(course_name_index));
                    w.wordName = (cursor.getString(word_name_index));
                    w.videoUrl = (cursor.getString(video_url_index));
                    w.wordLabel = (cursor.getString(word_label_index));
                    w.wordCover = (cursor.getString(word_cover_index));
                    w.practiceTime = (cursor.getString(practice_time_index));
                    w.practiceCount = cursor.getInt(practice_count_index);
                    w.practiceScore = cursor.getString(practice_score_index);
                    w.favorite = cursor.getInt(FAV_index);
                    favoriteList.add(w);
                }
            } catch (Exception e) {
                // A failure mid-read is logged, and the rows read so far are still shown.
                Log.e("ContentValues", "ContentValues", e);
            } finally {
                cursor.close();
                db.dbHelper.close();
            }
        }
        // words is refilled in place, so the list held by the adapter gets the new rows before the
        // notify.
        words.clear();
        words.addAll(favoriteList);
        adapter.notifyDataSetChanged();
        // Any favorite shows the list; none shows the empty panel with its title text.
        if (words.size() > 0) {
            ((FrameRecyclerBinding) binding).container.setVisibility(View.INVISIBLE);
            ((FrameRecyclerBinding) binding).list.setVisibility(View.VISIBLE);
        }else {

            ((FrameRecyclerBinding) binding).container.setVisibility(View.VISIBLE);
            ((FrameRecyclerBinding) binding).title.setText("暂无收藏");
            ((FrameRecyclerBinding) binding).list.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.frame_recycler, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        // id tracks the view last looked up, so the exception names the first required view that
        // is missing.
        int id = R.id.contentLayout;
        LinearLayout contentLayout = root.findViewById(id);
        if (contentLayout != null) {
            id = R.id.emptyText;
            TextView emptyText = root.findViewById(id);
            if (emptyText != null) {
                id = R.id.itemList;
                RecyclerView itemList = root.findViewById(id);
                if (itemList != null) {
                    // The layout's root must be a FrameLayout for this cast.
                    return new FrameRecyclerBinding((FrameLayout) root, contentLayout, emptyText, itemList);
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
