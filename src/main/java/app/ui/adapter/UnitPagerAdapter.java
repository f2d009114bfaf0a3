/*
 * Feeds a ViewPager2 from a fixed list of UnitWordsFragment pages, owned by an activity's fragment
 * manager and lifecycle. createFragment hands back the stored instance for each position rather
 * than building a new one, and a null list leaves zero pages.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.account.ui.UnitWordsFragment;

import java.util.ArrayList;
import java.util.List;

public class UnitPagerAdapter extends FragmentStateAdapter {

    public List<UnitWordsFragment> items = new ArrayList<>();

    public UnitPagerAdapter(FragmentActivity fa, List<UnitWordsFragment> items) {
        super(fa.getSupportFragmentManager(), fa.getLifecycle());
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
