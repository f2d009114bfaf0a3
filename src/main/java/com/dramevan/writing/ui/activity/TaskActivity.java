/*
 * Shows the words still to practise, each with its view count and best score, under a header
 * naming the book, course and unit. initData sets up the RecyclerView and an adapter around
 * taskList. loadData refills that same list in place and notifies the adapter, so initData has to
 * run before loadData or adapter is still null. Each row's practice button gets a
 * TaskItemClickListener built from the adapter and the row's item, while a tap elsewhere on the
 * row is only logged. The back image closes this screen and opens MainActivity.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.database.WordDao;
import app.model.draft.DraftItem;
import app.ui.binding.ConstraintListBinding;
import app.camera.callback.TaskItemClickListener;

import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = TaskActivity.class.getSimpleName();
    /**
     * Handed to the adapter as its data, so loadData clears and refills it instead of replacing
     * it; a new list object would not reach the adapter.
     */
    public List<DraftItem> taskList = new ArrayList<>();
    public BaseListAdapter<DraftItem> adapter;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return ConstraintListBinding.inflate(inflater);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListeners(){
        ((ConstraintListBinding) binding).backImg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ((ConstraintListBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ((ConstraintListBinding) binding).recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                outRect.set(0, 0, 0, 0);

                // Only the top offset is set: the first row uses one dimension and every later row
                // another, with no bottom spacing.
                if (parent.getChildAdapterPosition(view) == 0) {//第一个
                    outRect.top = getResources().getDimensionPixelOffset(2131099852);
                }else {//其他
                    outRect.top = getResources().getDimensionPixelOffset(2131099851);
                }
            }
        });
        adapter = new TaskAdapter(TaskActivity.this,
                2131427436, taskList){
            @Override
            public void convert(WordViewHolder viewHolder, DraftItem item, int position) {

                viewHolder.setText(2131231568, item.wordName);
                viewHolder.setText(2131231132, "课程观看" + item.practiceCount + "次");
                viewHolder.setText(2131231158, "最高评分" + item.practiceScore);
                Button practiceBtn = (Button) viewHolder.getView(2131231403);
                // Here this is the TaskAdapter, not the activity, so the listener receives the
                // adapter, with its activity field, together with the row's item.
                practiceBtn.setOnClickListener(new TaskItemClickListener(this, item));

            }
        };

        ((ConstraintListBinding) binding).recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Log.d(TAG, "onItemClick: pos = " + position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };
    }
    @Override
    public void loadData(){
        taskList.clear();
        taskList.addAll(WordDao.SingletonHolder.instance.getWordsToPractice());

        if(taskList.size() > 0){
            // The header uses only the first task, taking its unit name without the first two
            // characters and placing it after the book name and course name.
            String homework = taskList.get(0).unitName.substring(2);
            // The words query selects no book_name, so the book's name comes from the book the
            // query read (the stored book number, 0 meaning the first book).
            int bookNum = PrefsHelper.getInstance().getValue("sxs_book_num", 0);
            BookInfo book = bookNum == 0 ? WordDao.SingletonHolder.instance.getFirstBook() : WordDao.SingletonHolder.instance.findBookByNumber(bookNum);
            ((ConstraintListBinding) binding).headerTv.setText(book.name + taskList.get(0).courseName + " " +homework);
        }
        // Called even when the list comes back empty, so rows left from an earlier load are
        // removed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view){
        // Only backImg is registered with this listener, and its id is the one case that sets a
        // target and flags before the startActivity call after the switch.
        Intent mainIntent = new Intent();
        switch (view.getId()) {
            case 2131230837:
                Log.d(TAG,"back ");
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.setClass(TaskActivity.this, MainActivity.class);
                // finish() only marks this screen to close; the startActivity call below still
                // opens MainActivity, and the transition override animates the change.
                finish();
                break;
            default:break;
        }
        startActivity(mainIntent);
        overridePendingTransition(R.anim.anim_wait_short_time, R.anim.anim_top_out);

    }

    /** The task list's adapter: the item buttons start the practice screen from activity. */
    public abstract static class TaskAdapter extends BaseListAdapter<DraftItem> {
        /**
         * Set once in the constructor; the adapter itself is what convert passes to each
         * TaskItemClickListener.
         */
        public final TaskActivity activity;

        public TaskAdapter(TaskActivity activity, int layoutId, List<DraftItem> data) {
            super(activity, layoutId, data);
            this.activity = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
