/*
 * Shows the user's favorited words in a vertical list and opens VideoActivity when a row is
 * tapped. inflateBinding builds the FrameListAltBinding that every other method casts `binding`
 * to. onViewCreated then sets up the layout manager, the row spacing, the adapter over
 * favoriteWords and the click handler. Each onResume re-reads rows marked favorite='1' from the
 * local "words" storage into that same list. It then switches between the list and an empty-state
 * title. Data is never loaded through loadData.
 */
package app.account.ui;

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
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.ui.activity.VideoActivity;

import app.ui.base.BaseFragment;
import app.ui.binding.FrameListAltBinding;
import app.core.main.db.StoragePaths;
import app.core.main.model.WordItem;
import app.core.main.ui.adapter.base.AdapterCallbacks;
import app.core.main.ui.adapter.base.BaseRecyclerAdapter;
import app.core.main.ui.adapter.base.GroupViewHolder;
import app.core.main.util.UnitFormat;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWordsFragment extends BaseFragment {

    /**
     * The adapter is built around this list, and onResume refills it in place with clear/addAll
     * instead of replacing it. It is also sent whole as the "wordList" extra through a cast to
     * ArrayList, so it must stay an ArrayList.
     */
    public List<WordItem> favoriteWords = new ArrayList<>();
    /**
     * Stays null until onViewCreated runs, and onResume skips loading entirely while it is null.
     */
    public BaseRecyclerAdapter wordAdapter;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflates with attachToRoot false and adds the view to the container by hand only when
        // asked, so the returned view is always the layout root.
        View view = inflater.inflate(R.layout.frame_list_alt, container, false);
        if (attachToRoot) {
            container.addView(view);
        }
        // Tracks the first view that could not be found
        int missingId = R.id.container;
        // The three lookups are nested, so the exception below names only the first view that is
        // missing.
        LinearLayout container1 = view.findViewById(R.id.container);
        if (container1 != null) {
            missingId = R.id.title;
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                missingId = R.id.recycler_view;
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    // Casts the root to FrameLayout, so the layout's root element must be a
                    // FrameLayout or this throws ClassCastException.
                    return new FrameListAltBinding((FrameLayout) view, container1, title, recyclerView);
                }
            }
        }
        // getResourceName returns the full "package:type/entry" form, which makes the missing view
        // easy to find.
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * Loading happens in onResume, so this hook does nothing.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(View view) {
        ((FrameListAltBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((FrameListAltBinding) binding).recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view2, RecyclerView parent, RecyclerView.State state) {
                ((RecyclerView.LayoutParams) view2.getLayoutParams()).getViewLayoutPosition();
                // Every offset starts at zero, and only top is set below. It uses
                // course_item_spacing unless this child is at adapter position 0.
                outRect.set(0, 0, 0, 0);
                if (parent.getChildAdapterPosition(view2) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = FavoriteWordsFragment.this.getResources().getDimensionPixelOffset(R.dimen.course_item_spacing);
                }
            }
        });
        // Each row is bound from the WordItem at the same adapter position in favoriteWords, using
        // the word_item layout.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(getContext(), R.layout.word_item, favoriteWords) {
            @Override
            public void bindView(GroupViewHolder holder, Object data, int position) {
                WordItem w = (WordItem) data;
                // Version, grade and term are joined with no separator; a null field turns into
                // the text "null" through string concatenation.
                holder.setText(R.id.book_name, w.bookVersion + w.bookGrade + w.bookTerm);
                // The unit label is unitName, then UnitFormat's rendering of unitNumber, then a
                // single space, then courseName.
                holder.setText(R.id.unit_course, w.unitName + UnitFormat.format(w.unitNumber) + " " + w.courseName);
                StringBuilder wordText = new StringBuilder();
                wordText.append(w.wordName);
                holder.setText(R.id.word, wordText.toString());
            }
        };
        wordAdapter = adapter;
        ((FrameListAltBinding) binding).recyclerView.setAdapter(adapter);
        // Set after setAdapter. A long click returns false, so it is not consumed and other
        // handlers still see it.
        wordAdapter.itemClickListener = new AdapterCallbacks.ItemClickListener() {
            @Override
            public boolean onItemLongClick(View view2, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view2, RecyclerView.ViewHolder holder, int position) {
                // VideoActivity gets mode "course", the tapped position, that word and the full
                // favorites list. The position is used directly as an index into favoriteWords, so
                // adapter positions must line up with list indexes.
                Intent intent = new Intent(FavoriteWordsFragment.this.getContext(), VideoActivity.class);
                Bundle extras = new Bundle();
                String modeKey = VideoActivity.MODE_KEY;
                extras.putString("mode", "course");
                String wordPositionKey = VideoActivity.WORD_POSITION_KEY;
                extras.putInt("wordPosition", position);
                String wordKey = VideoActivity.WORD_KEY;
                extras.putParcelable("word", favoriteWords.get(position));
                String wordListKey = VideoActivity.WORD_LIST_KEY;
                extras.putParcelableArrayList("wordList", (ArrayList) favoriteWords);
                intent.putExtras(extras);
                FavoriteWordsFragment.this.startActivity(intent);
            }
        };
        ((FrameListAltBinding) binding).recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
            }
        });
    }

    /**
     * Left empty, without calling super, so nothing happens at this point.
     */
    @Override
    public void onStart() {
    }

    /**
     * Left empty, without calling super.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Loads only when a user is logged in, the adapter exists and the fragment is marked
        // visible. Otherwise both the list and the visibility state stay as they were.
        super.onResume();
        if (AppHelper.currentUser != null && wordAdapter != null && getUserVisibleHint()) {
            StoragePaths d = new StoragePaths(WritingApp.context, "words");
            List<WordItem> words = null;
            // A null projection returns every column. Only rows whose favorite column is the
            // string '1' are selected.
            Cursor c = d.query(null, "favorite='1'", null, null);
            if (c != null) {
                words = new ArrayList<>(c.getCount());
                // All column indexes are looked up once before the loop. A missing column throws
                // here instead of returning -1.
                int idIdx = c.getColumnIndexOrThrow("_id");
                int wordNameIdx = c.getColumnIndexOrThrow("word_name");
                int bookVersionIdx = c.getColumnIndexOrThrow("book_version");
                int bookGradeIdx = c.getColumnIndexOrThrow("book_grade");
                int bookTermIdx = c.getColumnIndexOrThrow("book_term");
                int unitNameIdx = c.getColumnIndexOrThrow("unit_name");
                int unitNumberIdx = c.getColumnIndexOrThrow("unit_number");
                int courseNameIdx = c.getColumnIndexOrThrow("course_name");
                int videoUrlIdx = c.getColumnIndexOrThrow("video_url");
                int wordLabelIdx = c.getColumnIndexOrThrow("word_label");
                int wordCoverIdx = c.getColumnIndexOrThrow("word_cover");
                int practiceTimeIdx = c.getColumnIndexOrThrow("practice_time");
                int practiceCountIdx = c.getColumnIndexOrThrow("practice_count");
                int practiceScoreIdx = c.getColumnIndexOrThrow("practice_score");
                int favoriteIdx = c.getColumnIndexOrThrow("favorite");
                // If any row fails to read, the error is logged and the rows read so far are kept.
                try {
                    while (c.moveToNext()) {
                        WordItem item = new WordItem();
                        item.id = c.getInt(idIdx);
                        item.bookVersion = c.getString(bookVersionIdx);
                        item.bookGrade = c.getString(bookGradeIdx);
                        item.bookTerm = c.getString(bookTermIdx);
                        item.unitName = c.getString(unitNameIdx);
                        item.unitNumber = c.getInt(unitNumberIdx);
                        item.courseName = c.getString(courseNameIdx);
                        item.wordName = c.getString(wordNameIdx);
                        item.videoUrl = c.getString(videoUrlIdx);
                        item.wordLabel = c.getString(wordLabelIdx);
                        item.wordCover = c.getString(wordCoverIdx);
                        item.practiceTime = c.getString(practiceTimeIdx);
                        item.practiceCount = c.getInt(practiceCountIdx);
                        item.practiceScore = c.getString(practiceScoreIdx);
                        item.favorite = c.getInt(favoriteIdx);
                        words.add(item);
                    }
                } catch (Exception e) {
                    Log.e("ContentValues", "ContentValues", e);
                } finally {
                    // The cursor and the storage helper are closed whether reading succeeded or
                    // failed, so each resume opens and releases its own connection.
                    c.close();
                    d.helper.close();
                }
            }
            // Replaces the old contents and notifies the adapter so it redraws from the refilled
            // list.
            favoriteWords.clear();
            favoriteWords.addAll(words);
            wordAdapter.notifyDataSetChanged();
            // INVISIBLE keeps the hidden view's layout space. With no favorites, the container and
            // its empty-state title are shown instead of the list.
            if (favoriteWords.size() > 0) {
                ((FrameListAltBinding) binding).container.setVisibility(View.INVISIBLE);
                ((FrameListAltBinding) binding).recyclerView.setVisibility(View.VISIBLE);
            } else {
                ((FrameListAltBinding) binding).container.setVisibility(View.VISIBLE);
                ((FrameListAltBinding) binding).title.setText("暂无收藏");
                ((FrameListAltBinding) binding).recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
