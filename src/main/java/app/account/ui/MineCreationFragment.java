/*
 * Lists the user's saved creations from the "creations" database in a three-column grid. Its
 * edit-mode controls (select all, delete, save to album, cancel) are buttons in the host
 * MainActivity's creationBinding. onViewCreated sets the empty state from a row count and posts
 * setupList 300 ms later; setupList loads ids, builds the adapter over creationItems and wires the
 * activity's buttons. loadData (posted by scheduleLoad) and onResume query again. creationItems,
 * selectedItems and editMode are shared by all handlers. The cancel handler is the common reset
 * that delete, save and onPause trigger. onDestroyView detaches the handlers and drops
 * mainActivity.
 */
package app.account.ui;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.MineCreationItem;
import com.dramevan.writing.ui.activity.MainActivity;

import app.ui.base.BaseFragment;
import app.ui.binding.FrameListBinding;
import app.ui.binding.MainCreationBinding;
import app.core.main.db.CreationDatabase;
import app.core.main.ui.adapter.base.BaseRecyclerAdapter;
import app.util.AlbumUtil;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCreationFragment extends BaseFragment {

    /**
     * Holds the list the adapter is built on in setupList. loadData changes it in place so the
     * adapter keeps pointing at it.
     */
    public List<MineCreationItem> creationItems = new ArrayList<>(1);
    public BaseRecyclerAdapter creationAdapter;
    /**
     * Set in onViewCreated by casting the host activity and cleared in onDestroyView. The delayed
     * setup checks it for null before running.
     */
    public MainActivity mainActivity;
    /**
     * The cancel handler resets this to false.
     */
    public boolean editMode;
    /**
     * Holds the same MineCreationItem objects that are in creationItems. Select-all copies every
     * item in, and delete removes each one from creationItems by equals.
     */
    public List<MineCreationItem> selectedItems = new ArrayList<>();

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflated without attaching, then added to the container only when attachToRoot is set.
        View view = inflater.inflate(R.layout.frame_list, container, false);
        if (attachToRoot) {
            container.addView(view);
        }
        // Tracks the first view that could not be found
        int missingId = R.id.container;
        // The lookups are nested, so the exception below names the first view that is missing.
        LinearLayout container1 = view.findViewById(R.id.container);
        if (container1 != null) {
            missingId = R.id.title;
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                missingId = R.id.recycler_view;
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    // The layout root must be a FrameLayout for this cast to succeed.
                    return new FrameListBinding((FrameLayout) view, container1, title, recyclerView);
                }
            }
        }
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    @Override
    public void onViewCreated(View view) {
        // The host activity must be MainActivity, because the edit-mode buttons are read from its
        // creationBinding.
        mainActivity = (MainActivity) getActivity();
        CreationDatabase d = new CreationDatabase(WritingApp.context, "creations");
        int n1;
        // Only the row count is used here, to choose between the list and the empty-state title
        // before the list is built.
        Cursor c1 = d.query(new String[]{"_id", "creations_score", "creations_cover", "creations_time"}, null, null, null);
        if (c1 == null) {
            n1 = 0;
        } else {
            n1 = c1.getCount();
        }
        if (n1 > 0) {
            ((FrameListBinding) binding).container.setVisibility(View.INVISIBLE);
            ((FrameListBinding) binding).recyclerView.setVisibility(View.VISIBLE);
        } else {
            ((FrameListBinding) binding).container.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).title.setText("暂无作品");
            ((FrameListBinding) binding).recyclerView.setVisibility(View.INVISIBLE);
        }
        // List setup waits 300 ms. If the view was destroyed in the meantime, binding or
        // mainActivity is null and the runnable returns without doing anything.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (binding == null || mainActivity == null) {
                    return;
                }
                setupListLater(MineCreationFragment.this, view);
            }
        }, 300L);
    }

    /**
     * Does nothing when there is no binding or recycler view. Otherwise loadData runs 100 ms later
     * on the recycler view's queue.
     */
    @Override
    public void scheduleLoad() {
        ViewBinding b = binding;
        if (b == null || ((FrameListBinding) b).recyclerView == null) {
            return;
        }
        ((FrameListBinding) binding).recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MineCreationFragment.this.loadData();
            }
        }, 100L);
    }

    @Override
    public void loadData() {
        // Without a logged-in user, nothing is queried and the list is left unchanged.
        if (AppHelper.currentUser == null) {
            return;
        }
        CreationDatabase d = new CreationDatabase(WritingApp.context, "creations");
        String[] cols = new String[]{"_id", "creations_score", "creations_cover", "creations_time"};
        Cursor c1 = d.query(cols, null, null, null);
        int n1;
        if (c1 == null) {
            n1 = 0;
        } else {
            n1 = c1.getCount();
        }
        // The count covers every row, but the list below only takes rows whose creations_cover is
        // not null. So the list can show with no items when every row lacks a cover.
        if (n1 > 0) {
            // Cleared before the new read, so a failed read leaves the shared list empty.
            creationItems.clear();
            List<MineCreationItem> items = new ArrayList<>();
            CreationDatabase d1 = new CreationDatabase(WritingApp.context, "creations");

            // Only ids are read, newest first by _id DESC, and only for rows that have a cover.
            Cursor c2 = d1.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
            if (c2 != null) {
                int idIdx = c2.getColumnIndexOrThrow("_id");
                try {
                    while (c2.moveToNext()) {
                        MineCreationItem item = new MineCreationItem();
                        item._id = c2.getInt(idIdx);
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read leaves no list
                    items = null;
                } finally {
                    c2.close();
                    d1.helper.close();
                }
            }
            // items is null only when reading threw. A null cursor leaves an empty, non-null list,
            // so the recycler view is still shown.
            if (items == null) {
                ((FrameListBinding) binding).container.setVisibility(View.VISIBLE);
                ((FrameListBinding) binding).title.setText("暂无作品");
                ((FrameListBinding) binding).recyclerView.setVisibility(View.INVISIBLE);
            } else {
                ((FrameListBinding) binding).container.setVisibility(View.INVISIBLE);
                ((FrameListBinding) binding).recyclerView.setVisibility(View.VISIBLE);
                creationItems.addAll(items);
                // The adapter is null until setupList has run after its 300 ms delay.
                // creationItems is still filled, so an adapter built later starts with these rows.
                RecyclerView.Adapter adapter = creationAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ((FrameListBinding) binding).container.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).title.setText("暂无作品");
            ((FrameListBinding) binding).recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this gives three equal columns that scroll
     * vertically.
     */
    public final void setupList() {
        LinearLayoutManager lm = new GridLayoutManager(getContext(), 3);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        ((FrameListBinding) binding).recyclerView.setLayoutManager(lm);
        List<MineCreationItem> items = new ArrayList<>();

        CreationDatabase d1 = new CreationDatabase(WritingApp.context, "creations");
        // Runs the same id query as loadData and onResume: only rows with a cover, newest first.
        Cursor c2 = d1.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
        if (c2 != null) {
            int idIdx = c2.getColumnIndexOrThrow("_id");
            try {
                while (c2.moveToNext()) {
                    MineCreationItem item = new MineCreationItem();
                    item._id = c2.getInt(idIdx);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                items = null;
            } finally {
                c2.close();
                d1.helper.close();
            }
        }
        // When the read fails, the earlier contents of creationItems are kept rather than cleared.
        if (items != null) {
            creationItems.clear();
            creationItems.addAll(items);
        }
        ((FrameListBinding) binding).recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
        // The adapter is handed creationItems itself. Later in-place changes only need
        // notifyDataSetChanged.
        CreationAdapter a1 = new CreationAdapter(this, getContext(), R.layout.creation_item, creationItems);
        creationAdapter = a1;
        ((FrameListBinding) binding).recyclerView.setAdapter(a1);
        a1.itemClickListener = new CreationItemClickListener(this);
        ((FrameListBinding) binding).recyclerView.setRecyclerListener(new RecyclerViewNoOpListener(this));
        ((MainCreationBinding) mainActivity.creationBinding).cancelButton.setOnClickListener(view -> {
            // Leaves edit mode and resets every selection. Delete, save and onPause all finish by
            // invoking this handler, so shared post-action cleanup belongs here.
            editMode = false;
            ((MainCreationBinding) mainActivity.creationBinding).bottomBar.setVisibility(View.GONE);
            // The checkbox is reset only if it was checked, which puts back its "select all" text
            // and icon.
            if (((MainCreationBinding) mainActivity.creationBinding).selectAllBox.isSelected()) {
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setSelected(false);
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setText("全选");
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setButtonDrawable(2131492896);
            }
            // Clears the flag on every item so rows stop drawing as selected after the refresh
            // below.
            for (MineCreationItem item : creationItems) {
                item.isSelected = false;
            }
            selectedItems.clear();
            ((MainCreationBinding) mainActivity.creationBinding).selectedCount.setText(
                    "已选 " + selectedItems.size() + " 个作品");
            // Uses creationAdapter without a null check. This is safe here because the handler is
            // attached only after the adapter is assigned.
            creationAdapter.notifyDataSetChanged();
        });
        ((MainCreationBinding) mainActivity.creationBinding).deleteButton.setOnClickListener(this::onDeleteClick);
        ((MainCreationBinding) mainActivity.creationBinding).saveButton.setOnClickListener(this::onSaveClick);
        ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setOnClickListener(view -> {
            ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setSelected(
                    !((MainCreationBinding) mainActivity.creationBinding).selectAllBox.isSelected());
            // The selected state is flipped first, and the branch then follows the new state.
            if (((MainCreationBinding) mainActivity.creationBinding).selectAllBox.isSelected()) {
                for (MineCreationItem item : creationItems) {
                    item.isSelected = true;
                }
                selectedItems.clear();
                // Every current item is added. For example, with 5 creations the count label then
                // reports 5 selected.
                selectedItems.addAll(creationItems);
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setText("全不选");
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setButtonDrawable(2131492895);
            } else {
                for (MineCreationItem item : creationItems) {
                    item.isSelected = false;
                }
                selectedItems.clear();
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setText("全选");
                ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setButtonDrawable(2131492896);
            }
            ((MainCreationBinding) mainActivity.creationBinding).selectedCount.setText(
                    "已选 " + selectedItems.size() + " 个作品");
            creationAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Called from the posted runnable in onViewCreated and passes straight through to setupList.
     */
    public static void setupListLater(MineCreationFragment fragment, View view) {
        fragment.setupList();
    }

    /**
     * For each selected item, removes it from the list and deletes its row by id. A new database
     * object is opened and closed for every item. Any failed delete is logged and the loop goes
     * on. The toast shows only if something was selected, and the cancel click at the end always
     * runs to reset selection and redraw.
     */
    public void onDeleteClick(View v) {
        if (selectedItems.size() > 0) {
            for (MineCreationItem item : selectedItems) {
                creationItems.remove(item);
                int id = item._id;

                CreationDatabase d = new CreationDatabase(WritingApp.context, "creations");
                // The id is written into the WHERE clause as a quoted string; id 42 gives
                // _id='42'.
                String w = "_id='" + id + "'";
                String table = d.tableName;
                // With no table name the delete is skipped, but the helper below is still closed.
                if (table != null) {
                    // Writes are serialized on CreationDatabase's shared lock.
                    synchronized (CreationDatabase.lock) {
                        try {
                            SQLiteDatabase db = d.helper.getWritableDatabase();
                            db.delete(table, w, null);
                        } catch (Exception e) {
                            Log.e("CreationDatabase", "CreationDatabase", e);
                        }
                    }
                }
                d.helper.close();
            }
            AppUtils.showToast("已删除");
        }
        ((MainCreationBinding) mainActivity.creationBinding).cancelButton.callOnClick();
    }

    /**
     * For each selected id, reads the creations_data blob and decodes it to a Bitmap. Each image
     * is then saved through AlbumUtil. Items with no data or bytes that fail to decode are skipped
     * without notice, and the toast still shows when anything was selected.
     */
    public void onSaveClick(View v) {
        byte[] data;
        if (selectedItems.size() > 0) {
            for (MineCreationItem item : selectedItems) {
                // Reset for each item so a previous item's bytes are never saved again under the
                // next id.
                data = null;
                int id = item._id;
                CreationDatabase d = new CreationDatabase(WritingApp.context, "creations");
                String[] cols = {"creations_data"};
                String w = "_id='" + id + "'";
                Cursor c1 = d.query(cols, w, null, null);
                if (c1 != null) {
                    int dataIdx = c1.getColumnIndexOrThrow("creations_data");
                    try {
                        // Only the first matching row is read.
                        if (c1.moveToNext()) {
                            data = c1.getBlob(dataIdx);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        c1.close();
                        d.helper.close();
                    }
                }
                if (data != null) {
                    Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (b != null) {
                        AlbumUtil.saveToAlbum(getActivity(), b);
                        // Frees the pixel memory right after saving, so the Bitmap must not be
                        // used after this.
                        b.recycle();
                    }
                }
            }
            AppUtils.showToast("已保存到相册");
        }
        ((MainCreationBinding) mainActivity.creationBinding).cancelButton.callOnClick();
    }

    @Override
    public void onDestroyView() {
        // Clears all four activity button handlers so the activity no longer calls into this
        // destroyed view. mainActivity is then dropped.
        super.onDestroyView();
        ((MainCreationBinding) mainActivity.creationBinding).cancelButton.setOnClickListener(null);
        ((MainCreationBinding) mainActivity.creationBinding).deleteButton.setOnClickListener(null);
        ((MainCreationBinding) mainActivity.creationBinding).selectAllBox.setOnClickListener(null);
        ((MainCreationBinding) mainActivity.creationBinding).saveButton.setOnClickListener(null);
        mainActivity = null;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        // Repeats the count and id queries. The fresh list goes to the adapter through setData
        // when the adapter exists; creationItems is not touched here.
        super.onResume();
        CreationDatabase d = new CreationDatabase(WritingApp.context, "creations");
        String[] cols = new String[]{"_id", "creations_score", "creations_cover", "creations_time"};
        Cursor c1 = d.query(cols, null, null, null);
        int n1;
        if (c1 == null) {
            n1 = 0;
        } else {
            n1 = c1.getCount();
        }
        if (n1 > 0) {
            ((FrameListBinding) binding).container.setVisibility(View.INVISIBLE);
            ((FrameListBinding) binding).recyclerView.setVisibility(View.VISIBLE);
            List<MineCreationItem> items = new ArrayList<>();
            CreationDatabase d1 = new CreationDatabase(WritingApp.context, "creations");
            Cursor c2 = d1.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
            if (c2 != null) {
                int idIdx = c2.getColumnIndexOrThrow("_id");
                try {
                    while (c2.moveToNext()) {
                        MineCreationItem item = new MineCreationItem();
                        item._id = c2.getInt(idIdx);
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    items = null;
                } finally {
                    c2.close();
                    d1.helper.close();
                }
            }
            if (creationAdapter != null) {
                creationAdapter.setData(items);
            }
        } else {
            ((FrameListBinding) binding).container.setVisibility(View.VISIBLE);
            ((FrameListBinding) binding).title.setText("暂无作品");
            ((FrameListBinding) binding).recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Triggers the cancel handler, which leaves edit mode and clears every selection whenever the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        F = true;
        ((MainCreationBinding) mainActivity.creationBinding).cancelButton.callOnClick();
    }

    /**
     * Left empty, without calling super.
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
}
