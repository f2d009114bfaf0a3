/*
 * Handles taps on creation rows against state held by MineCreationFragment. A long press turns on
 * editMode and rebinds the whole list. After that, each tap toggles the item's isSelected and adds
 * it to or removes it from selectedItems. It also updates the select-all box and the
 * selected-count text in the main activity's binding. Outside edit mode, a tap opens
 * CreationShowActivity for the item's _id.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;
import com.dramevan.writing.bean.MineCreationItem;
import com.dramevan.writing.ui.activity.CreationShowActivity;

import app.ui.binding.MainCreationBinding;
import app.writing.core.ui.adapter.recycler.ItemClickListener;

public class CreationItemClickListener implements ItemClickListener.OnItemClickListener {
    public final MineCreationFragment fragment;

    public CreationItemClickListener(MineCreationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        MineCreationItem item = fragment.creationItems.get(position);
        if (fragment.editMode) {
            item.isSelected = !item.isSelected;
            // Rebinds just this row so that CreationAdapter redraws its checkbox with the new
            // isSelected value.
            fragment.creationAdapter.notifyItemRangeChanged(position, 1);
            if (item.isSelected) {
                fragment.selectedItems.add(item);
                // Select-all turns on once every item is selected, e.g. the fifth pick in a list
                // of five; its label then switches to the deselect-all text and its icon to the
                // selected one.
                if (fragment.selectedItems.size() == fragment.creationItems.size()) {
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setSelected(true);
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setText("全不选");
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setButtonDrawable(R.mipmap.ic_selected);
                }
            } else {
                fragment.selectedItems.remove(item);
                // Any deselection breaks a full selection, so the box is reset to its select-all
                // label and default icon.
                if (((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.isSelected()) {
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setSelected(false);
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setText("全选");
                    ((MainCreationBinding) fragment.mainActivity.binding).selectAllBox.setButtonDrawable(R.mipmap.ic_checkbox_default);
                }
            }
            ((MainCreationBinding) fragment.mainActivity.binding).selectedCountText.setText(new StringBuilder("已选 ")
                    .append(fragment.selectedItems.size()).append(" 个作品").toString());
        } else {
            Intent intent = new Intent(fragment.getContext(), CreationShowActivity.class);
            intent.putExtra("_id", item._id);
            fragment.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        fragment.editMode = true;
        ((MainCreationBinding) fragment.mainActivity.binding).editLayout.setVisibility(View.VISIBLE);
        // A full rebind is needed because every row's checkbox visibility depends on editMode, not
        // just the pressed row's.
        fragment.creationAdapter.notifyDataSetChanged();
        return false;
    }
}
