/*
 * Shows the saved creations as a three-column grid of rows that have a cover, highest id first,
 * and lets the user multi-select them to delete their rows or save their image data to the
 * gallery. onViewCreated, loadData and onResume each count all rows to choose between the empty
 * panel and the list, then rebuild an id-only item list. The grid itself is built 300 ms after
 * view creation. The fragment shares items, selectedItems and selectMode with
 * CreationItemListener, and it wires the activity's edit-bar buttons in setupViews. So
 * mainActivity must be set before setupViews runs, and the handlers are detached again in
 * onDestroyView.
 */
package app.ui.fragment;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.MineCreationItem;
import com.dramevan.writing.ui.activity.MainActivity;

import app.ui.base.BaseFragment;
import app.database.CreationDatabase;
import app.ui.binding.CalendarHomeBinding;
import app.ui.binding.FrameListBinding;
import app.download.ImageSaver;
import app.util.AppUtils;
import app.ui.adapter2.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreationFragment extends BaseFragment {

    /**
     * Backing list given to the adapter as the same object. It is cleared and refilled in place
     * rather than replaced, and each entry carries only an _id.
     */
    public List<MineCreationItem> items = new ArrayList<>(1);
    public BaseListAdapter adapter;
    /**
     * Items picked in select mode. The click listener and the select-all and cancel handlers keep
     * it in step with each item's isSelected flag.
     */
    public List<MineCreationItem> selectedItems = new ArrayList<>();
    /**
     * True while the edit bar is up. While it is set, a tap in CreationItemListener toggles
     * selection instead of opening the share screen.
     */
    public boolean selectMode;
    /**
     * Set in onViewCreated and cleared in onDestroyView. The delayed setup checks it, so
     * setupViews is skipped when the view went away during the delay.
     */
    public MainActivity mainActivity;

    @Override
    public void onViewCreated(View contentView) {
        // The cast assumes the host is MainActivity; its binding is later used as a
        // CalendarHomeBinding for the edit bar.
        mainActivity = (MainActivity) getActivity();
        CreationDatabase db = new CreationDatabase(WritingApp.instance, "creations");
        // Counts every row, with or without a cover, only to choose the empty panel or the list. A
        // null cursor counts as zero.
        Cursor cursor = db.query(new String[]{"_id", "creations_score", "creations_cover", "creations_time"}, null, null, null);
        if ((cursor == null ? 0 : cursor.getCount()) > 0) {
            ((FrameListBinding) binding).contentLayout.setVisibility(View.INVISIBLE);
            ((FrameListBinding) binding).itemList.setVisibility(View.VISIBLE);
        } else {
            ((FrameListBinding) binding).contentLayout.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).emptyText.setText("暂无作品");
            ((FrameListBinding) binding).itemList.setVisibility(View.INVISIBLE);
        }
        // setupViews runs 300 ms later on the view's message queue. The runnable skips it if
        // mainActivity was cleared in the meantime.
        contentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mainActivity != null) {
                    initViewsOnPost(CreationFragment.this, contentView);
                }
            }

        }, 300L);
    }

    /**
     * The view argument is unused; this only runs setupViews on the given fragment.
     */
    public static void initViewsOnPost(CreationFragment fragment, View view) {
        fragment.setupViews();
    }

    @Override
    public void loadData() {
        // With AppHelper.currentUser null nothing is loaded, and the list and panel keep their
        // current state.
        if (AppHelper.currentUser == null) {
            return;
        }
        CreationDatabase db = new CreationDatabase(WritingApp.instance, "creations");
        Cursor cursor = db.query(new String[]{"_id", "creations_score", "creations_cover", "creations_time"}, null, null, null);
        // The same all-row count as in onViewCreated decides whether to reload at all.
        if ((cursor == null ? 0 : cursor.getCount()) > 0) {
            items.clear();
            ArrayList arrayList = new ArrayList();
            db = new CreationDatabase(WritingApp.instance, "creations");
            // Only rows with a cover are listed, highest _id first. For example, covered ids 3, 7
            // and 5 come back as 7, 5, 3.
            cursor = db.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
            if (cursor != null) {
                int _id_index = cursor.getColumnIndexOrThrow("_id");
                try {
                    while (cursor.moveToNext()) {
                        MineCreationItem m = new MineCreationItem();
                        m._id = cursor.getInt(_id_index);
                        arrayList.add(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read failure drops the partial list, which switches the screen to the
                    // empty panel below.
                    arrayList = null;
                } finally {
                    // Cursor and helper are closed whether or not the loop threw.
                    cursor.close();
                    db.dbHelper.close();
                }
            }
            // A null second cursor leaves arrayList empty, so the list is shown with no items
            // rather than the empty panel.
            if (arrayList == null) {
                ((FrameListBinding) binding).contentLayout.setVisibility(View.VISIBLE);
                ((FrameListBinding) binding).emptyText.setText("暂无作品");
                ((FrameListBinding) binding).itemList.setVisibility(View.INVISIBLE);
            } else {
                ((FrameListBinding) binding).contentLayout.setVisibility(View.INVISIBLE);
                ((FrameListBinding) binding).itemList.setVisibility(View.VISIBLE);
                items.addAll(arrayList);
                // adapter stays null until setupViews runs, and setupViews fills items itself in
                // that case.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ((FrameListBinding) binding).contentLayout.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).emptyText.setText("暂无作品");
            ((FrameListBinding) binding).itemList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs loadData 100 ms later on the list's message queue. Nothing is scheduled when the
     * binding or the list is absent.
     */
    public void scheduleLoadData() {
        if(binding != null && ((FrameListBinding) binding).itemList != null) ((FrameListBinding) binding).itemList.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 100);
    }

    public final void setupViews() {
        // GridLayoutManager extends LinearLayoutManager. Here 3 is the span count and orientation
        // 1 is vertical.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 3);
        linearLayoutManager.setOrientation(1);
        ((FrameListBinding) binding).itemList.setLayoutManager(linearLayoutManager);
        List<MineCreationItem> arrayList = new ArrayList();
        CreationDatabase db2 = new CreationDatabase(WritingApp.instance, "creations");
        // Same query as loadData: ids of rows that have a cover, highest first.
        Cursor cursor = db2.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
        if (cursor != null) {
            int _id_index = cursor.getColumnIndexOrThrow("_id");
            try {
                // The update clause adds w after the body has filled it, so the initial null is
                // never added.
                for (MineCreationItem w = null; cursor.moveToNext(); arrayList.add(w)) {
                    w = new MineCreationItem();
                    w._id = cursor.getInt(_id_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure items is left as it was instead of being cleared.
                arrayList = null;
            } finally {
                cursor.close();
                db2.dbHelper.close();
            }
        }
        if (arrayList != null) {
            items.clear();
            items.addAll(arrayList);
        }
        ((FrameListBinding) binding).itemList.addItemDecoration(new SpacingDecoration(this));

        // The adapter is given the items list object itself, so the in-place edits made elsewhere
        // act on the same list.
        adapter = new CreationListAdapter(this, getContext(), R.layout.item_creation_grid_list, items);
        ((FrameListBinding) binding).itemList.setAdapter(adapter);
        // Taps and long presses go to CreationItemListener, which reads and writes this fragment's
        // selection state.
        adapter.itemClickListener = new CreationItemListener(this);
        ((FrameListBinding) binding).itemList.setRecyclerListener(new CreationRecycleListener(this));

        ((CalendarHomeBinding) mainActivity.binding).cancelIcon.setOnClickListener(v -> {
            // Cancel leaves select mode and resets all selection state. Delete, save and onPause
            // reach it through callOnClick, so every operation ends the same way.
            selectMode = false;
            ((CalendarHomeBinding) mainActivity.binding).editBar.setVisibility(View.GONE);
            if (((CalendarHomeBinding) mainActivity.binding).selectAllButton.isSelected()) {
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setSelected(false);
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setText("全选");
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setButtonDrawable(R.mipmap.img_source_44);
            }
            for (MineCreationItem item : items) {
                item.isSelected = false;
            }
            // After clearing, the count text shows 0.
            selectedItems.clear();
            ((CalendarHomeBinding) mainActivity.binding).selectedText.setText("已选 " + selectedItems.size() + " 个作品");
            // Full redraw after the flags change. After a delete it also reflects the items
            // removed from items.
            adapter.notifyDataSetChanged();
        });
        ((CalendarHomeBinding) mainActivity.binding).deleteButton.setOnClickListener(this::onDeleteClick);
        ((CalendarHomeBinding) mainActivity.binding).creationSaveButton.setOnClickListener(this::onSaveClick);
        ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setOnClickListener(view -> {
            ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setSelected(!((CalendarHomeBinding) mainActivity.binding).selectAllButton.isSelected());
            // The button state was flipped just above, so this tests the new state: selected means
            // select everything.
            if (((CalendarHomeBinding) mainActivity.binding).selectAllButton.isSelected()) {
                for (MineCreationItem item : items) {
                    item.isSelected = true;
                }
                selectedItems.clear();
                // selectedItems becomes a copy of items. For example, five items give a count of 5
                // in the text.
                selectedItems.addAll(items);
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setText("全不选");
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setButtonDrawable(R.mipmap.img_source_43);
            } else {
                for (MineCreationItem item : items) {
                    item.isSelected = false;
                }
                selectedItems.clear();
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setText("全选");
                ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setButtonDrawable(R.mipmap.img_source_44);
            }
            ((CalendarHomeBinding) mainActivity.binding).selectedText.setText("已选 " + selectedItems.size() + " 个作品");
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Deletes each selected creation from items and from the database by _id, opening one helper
     * per row. It then runs the cancel handler to clear selection and redraw.
     */
    public void onDeleteClick(View v) {
        // With nothing selected, only the cancel handler runs.
        if (selectedItems.size() > 0) {
            for (MineCreationItem item : selectedItems) {
                items.remove(item);
                int _id = item._id;

                CreationDatabase db = new CreationDatabase(WritingApp.instance, "creations");
                // The id is quoted as text in the where clause, for example _id='12'.
                String selection = "_id" + "=\'" + _id + "\'";
                String table = db.tableName;
                if (table != null) {
                    // Writes are serialized on the shared CreationDatabase.LOCK. A failure is
                    // logged and the loop goes on with the next item.
                    synchronized (CreationDatabase.LOCK) {
                        try {
                            db.dbHelper.getWritableDatabase().delete(table, selection, null);
                        } catch (Exception e) {
                            Log.e("CreationDatabase", "CreationDatabase", e);
                        }
                    }
                }
                db.dbHelper.close();
            }
            // The toast appears once whenever anything was selected, whatever the outcome of each
            // delete.
            AppUtils.showToast("已删除");
        }
        ((CalendarHomeBinding) mainActivity.binding).cancelIcon.callOnClick();
    }

    /**
     * For each selected id, reads its creations_data blob, decodes it as a bitmap and hands it to
     * ImageSaver. It then ends select mode via the cancel handler.
     */
    public void onSaveClick(View v) {
        if (selectedItems.size() > 0) {
            for (MineCreationItem item : selectedItems) {
                int _id = item._id;
                byte[] b = null;
                CreationDatabase db = new CreationDatabase(WritingApp.instance, "creations");
                String[] columns = new String[]{"creations_data"};
                String selection = "_id" + "=\'" + _id + "\'";
                Cursor cursor = db.query(columns, selection, null, null);
                if (cursor != null) {
                    int data = cursor.getColumnIndexOrThrow("creations_data");
                    try {
                        // Only the first matching row is read.
                        if (cursor.moveToNext()) {
                            b = cursor.getBlob(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                        db.dbHelper.close();
                    }
                }
                // Rows with no blob are skipped without notice, as are bytes that decodeByteArray
                // cannot decode and so returns null for.
                if (b != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (bmp != null) {
                        ImageSaver.saveImage(getActivity(), bmp);
                        // The bitmap is recycled right after saving, which releases its pixel
                        // memory before the next item is decoded.
                        bmp.recycle();
                    }
                }
            }
            // Shown once whenever anything was selected, whether or not each image was saved.
            AppUtils.showToast("已保存到相册");
        }
        ((CalendarHomeBinding) mainActivity.binding).cancelIcon.callOnClick();
    }

    @Override
    public void onDestroyView() {
        // The handlers set in setupViews are lambdas and method references that hold this
        // fragment. They are removed from the activity's views before the activity reference is
        // dropped.
        super.onDestroyView();
        ((CalendarHomeBinding) mainActivity.binding).cancelIcon.setOnClickListener(null);
        ((CalendarHomeBinding) mainActivity.binding).deleteButton.setOnClickListener(null);
        ((CalendarHomeBinding) mainActivity.binding).selectAllButton.setOnClickListener(null);
        ((CalendarHomeBinding) mainActivity.binding).creationSaveButton.setOnClickListener(null);
        // Clearing this makes a still-pending delayed setup skip setupViews.
        mainActivity = null;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onResume() {
        // Rebuilds the id list on each resume and passes it to the adapter through setData instead
        // of editing items in place.
        super.onResume();
        CreationDatabase db;
        db = new CreationDatabase(WritingApp.instance, "creations");
        Cursor cursor = db.query(new String[]{"_id", "creations_score", "creations_cover", "creations_time"}, null, null, null);
        if ((cursor == null ? 0 : cursor.getCount()) > 0) {
            ((FrameListBinding) binding).contentLayout.setVisibility(View.INVISIBLE);
            ((FrameListBinding) binding).itemList.setVisibility(View.VISIBLE);
            List<MineCreationItem> newList = new ArrayList<>();
            db = new CreationDatabase(WritingApp.instance, "creations");
            cursor = db.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
            if (cursor != null) {
                int _id_index = cursor.getColumnIndexOrThrow("_id");
                try {
                    for (MineCreationItem w = null; cursor.moveToNext(); newList.add(w)) {
                        w = new MineCreationItem();
                        w._id = cursor.getInt(_id_index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a read failure setData is given null.
                    newList = null;
                } finally {
                    cursor.close();
                    db.dbHelper.close();
                }
            }
            // Before setupViews has run there is no adapter, so the fresh list is not used.
            if (adapter != null) {
                adapter.setData(newList);
            }
        } else {
            ((FrameListBinding) binding).contentLayout.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).emptyText.setText("暂无作品");
            ((FrameListBinding) binding).itemList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen ends select mode, which hides the edit bar and clears selection.
        super.onPause();
        ((CalendarHomeBinding) mainActivity.binding).cancelIcon.callOnClick();
    }

    @Override
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflated unattached, then added to the container by hand only when attachToRoot is true.
        View root = inflater.inflate(R.layout.frame_list, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        // id always holds the id last looked up, so the exception names the first required view
        // that was not found. For example, a missing emptyText gives that view's resource name.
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
                    return new FrameListBinding((FrameLayout) root, contentLayout, emptyText, itemList);
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
