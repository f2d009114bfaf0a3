package app.ui.adapter;

import c.o.a.p;
import c.o.a.w;

import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a given fragment list. A null list leaves it empty, so there are zero pages.
 */
public class DateFragmentPagerAdapter extends w {
    public List<BaseFragment> items = new ArrayList<>();

    public DateFragmentPagerAdapter(List<BaseFragment> fragmentList, p fm) {
        super(fm, 1);
        if (fragmentList != null) {
            this.items = fragmentList;
        }
    }

    @Override
    public int c() {
        return items.size();
    }
}
