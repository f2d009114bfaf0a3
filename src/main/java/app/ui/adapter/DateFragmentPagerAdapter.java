/*
 * Pages through a fixed list of fragments in a ViewPager, returning the list's own fragment for
 * each position.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DateFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> items = new ArrayList<>();

    public DateFragmentPagerAdapter(List<BaseFragment> fragmentList, FragmentManager fm) {
        // Behavior 1 means only the visible page is resumed. A null list keeps the empty default,
        // so the pager shows zero pages.
        super(fm, 1);
        if (fragmentList != null) {
            this.items = fragmentList;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }
}
