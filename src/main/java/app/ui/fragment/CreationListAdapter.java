/*
 * Binds one creation entry per list row. For each item it reads the cover image blob from the
 * "creations" table by the item's _id and hands those bytes to Glide at the cover dimensions. It
 * then shows or hides the row's checkbox from the owning CreationFragment's selectMode flag. The
 * fragment is shared state read on every bind, so a change to selectMode only shows as rows are
 * rebound.
 */
package app.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.MineCreationItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.database.CreationDatabase;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.List;

public class CreationListAdapter extends BaseListAdapter {
    public final CreationFragment fragment;

    public CreationListAdapter(CreationFragment fragment, Context context, int itemLayout, List items) {
        super(context, itemLayout, items);
        this.fragment = fragment;
    }

    @Override
    public void convert(WordViewHolder holder, Object obj, int position) {
        // The cast assumes every list element is a MineCreationItem; any other type throws
        // ClassCastException here.
        MineCreationItem item = (MineCreationItem) obj;
        int id = item._id;
        byte[] coverData = null;

        // A new database object is created for each bound row, and its helper is closed in the
        // finally block below, so no connection outlives this call.
        CreationDatabase database = new CreationDatabase(WritingApp.appContext, "creations");
        String[] columns = {"creations_cover"};
        String whereClause = "_id=" + id;
        Cursor cursor = database.query(columns, whereClause, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("creations_cover");
            try {
                // Only the first matching row is read; when no row matches, coverData stays null
                // and that null is what Glide is given.
                if (cursor.moveToNext()) {
                    coverData = cursor.getBlob(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                database.dbHelper.close();
            }
        }

        ImageView coverImage = (ImageView) holder.getView(R.id.creation_cover_image);
        int width = coverImage.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_img_width);
        int height = coverImage.getContext().getResources().getDimensionPixelOffset(R.dimen.creationimg_height);
        com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width, height);
        Glide.with(coverImage.getContext())
                .load(coverData)
                .apply(glideOptions)
                .into(coverImage);

        View checkbox = holder.getView(R.id.creation_checkbox);
        checkbox.setVisibility(this.fragment.selectMode ? View.VISIBLE : View.INVISIBLE);

        // The selected state is written only in select mode; outside it the checkbox is invisible,
        // so a recycled view's old state never shows.
        if (this.fragment.selectMode) {
            checkbox.setSelected(item.isSelected);
        }
    }
}
