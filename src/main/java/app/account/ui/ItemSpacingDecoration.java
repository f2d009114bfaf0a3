package app.account.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;

/**
 * 项目之间的分割线
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public final MineCreationFragment fragment;

    public ItemSpacingDecoration(MineCreationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adapter positions 0 to 2 get no top gap. Every later item gets list_divider_height above it,
     * and the other sides stay 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.getViewLayoutPosition();
        //Clear the offsets of every item first
        outRect.set(0, 0, 0, 0);
        int pos=parent.getChildAdapterPosition(view);
        if(pos==0||pos==1||pos==2){
            // the first three items get no top space
            outRect.top=0;
        }else{
            // other items get the divider height as top space
            outRect.top=fragment.getResources().getDimensionPixelOffset(R.dimen.list_divider_height);
        }

    }
}
