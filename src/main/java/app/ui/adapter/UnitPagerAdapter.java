package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.fragment.UnitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter with one UnitFragment per page. The given list is kept by reference, and null
 * means no pages.
 */
public class UnitPagerAdapter extends FragmentStateAdapter {

    public List<UnitFragment> items = new ArrayList<>();

    public UnitPagerAdapter(FragmentActivity fa, List<UnitFragment> items) {
        super(fa.t(), fa.c_4);
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public Fragment p(int position) {
        return items.get(position);
    }

    @Override
    public int c() {
        return items.size();
    }
}
