/*
 * Handles taps and long presses on the creation grid by reading and writing the fragment's items,
 * selectedItems and selectMode. A long press enters select mode. After that, each tap toggles one
 * item and keeps the activity's select-all button and count text in step. Outside select mode, a
 * tap opens ShareActivity for that creation's _id.
 */
package app.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;
import com.dramevan.writing.bean.MineCreationItem;
import com.dramevan.writing.ui.activity.ShareActivity;

import app.ui.binding.CalendarHomeBinding;
import app.ui.adapter2.ClickableAdapter;

public class CreationItemListener implements ClickableAdapter.ItemClickListener {

    /**
     * All shared state lives on the fragment; the listener keeps none of its own.
     */
    public final CreationFragment fragment;

    public CreationItemListener(CreationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // position indexes the fragment's items, the list the adapter was built with.
        MineCreationItem creationItem = fragment.items.get(position);
        if (fragment.selectMode) {
            creationItem.isSelected = !creationItem.isSelected;
            // Redraws only the tapped cell.
            fragment.adapter.notifyItemRangeChanged(position, 1);
            if (creationItem.isSelected) {
                fragment.selectedItems.add(creationItem);
                // Selecting the last unselected item checks select-all. For example, with 4 items
                // the fourth pick makes both sizes 4.
                if (fragment.selectedItems.size() == fragment.items.size()) {
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setSelected(true);
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setText("全不选");
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setButtonDrawable(R.mipmap.img_source_43);
                }
            } else {
                fragment.selectedItems.remove(creationItem);
                // Any deselection unchecks select-all if it was checked.
                if (((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.isSelected()) {
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setSelected(false);
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setText("全选");
                    ((CalendarHomeBinding) fragment.mainActivity.binding).selectAllButton.setButtonDrawable(R.mipmap.img_source_44);
                }
            }
            ((CalendarHomeBinding) fragment.mainActivity.binding).selectedText.setText("已选 " + fragment.selectedItems.size() + " 个作品");
        } else {
            Intent intent = new Intent(fragment.getContext(), ShareActivity.class);
            // Only the row id goes to the share screen.
            intent.putExtra("_id", creationItem._id);
            fragment.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Entering select mode shows the edit bar and redraws every cell. It does not select the
        // pressed item.
        fragment.selectMode = true;
        ((CalendarHomeBinding) fragment.mainActivity.binding).editBar.setVisibility(View.VISIBLE);
        fragment.adapter.notifyDataSetChanged();
        return false;
    }
}
