/*
 * Feeds a ViewPager2 from a fixed list of fragments held in a parent fragment's child fragment
 * manager and lifecycle. Each position returns the listed instance itself, and a null list gives
 * an empty pager.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter {

    public List<BaseFragment> items = new ArrayList<>();

    public TabPagerAdapter(Fragment fragment, List items) {
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public Fragment createFragment(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
