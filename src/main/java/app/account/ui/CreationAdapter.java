/*
 * Binds each creation row: it reads the row's cover image bytes from the creations table by the
 * item's _id, and passes them to Glide sized to the creation picture dimensions. It shows a
 * selection checkbox only while the owning fragment is in edit mode. The fragment's editMode flag
 * and each item's isSelected are shared with the click listener, which changes them and then asks
 * this adapter to rebind.
 */
package app.account.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.MineCreationItem;

import app.writing.core.data.CreationDatabase;
import app.writing.core.ui.adapter.recycler.BaseRecyclerAdapter;
import app.writing.core.ui.adapter.recycler.GroupViewHolder;

import java.util.List;

public class CreationAdapter extends BaseRecyclerAdapter {

    public final MineCreationFragment fragment;

    public CreationAdapter(MineCreationFragment fragment, Context context, int itemResource, List items) {
        super(context, itemResource, items);
        this.fragment = fragment;
    }

    @Override
    public void bindView(GroupViewHolder holder, Object obj, int position) {
        MineCreationItem item = (MineCreationItem) obj;
        int id = item._id;
        //查询
        byte[] coverData = null;
        // A fresh database handle is opened for every bind. When the query returns a cursor, the
        // handle and the cursor are both closed in the finally block, so nothing stays open
        // between rows.
        CreationDatabase database = new CreationDatabase(WritingApp.instance, "creations");
        Cursor c = database.query(new String[]{"creations_cover"}, "_id=" + id, null, null);
        if (c != null) {
            int index = c.getColumnIndexOrThrow("creations_cover");
            try {
                // Only the first matching row is read; when there is no row, coverData stays null.
                if (c.moveToNext()) {
                    coverData = c.getBlob(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                database.db.close();
            }
        }
        //添加数据
        ImageView imageView = (ImageView) holder.getView(R.id.imageview);
        RequestOptions glideOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_picture_width),
                        imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_picture_height));
        Glide.with(imageView.getContext()).load(coverData).apply(glideOption).into(imageView);
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout, so rows don't shift
        // when edit mode toggles.
        holder.getView(R.id.cb).setVisibility(fragment.editMode ? View.VISIBLE : View.INVISIBLE);
        if (fragment.editMode) {
            holder.getView(R.id.cb).setSelected(item.isSelected);
        }
    }
}
