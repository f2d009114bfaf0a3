/*
 * Links the tab children and a ViewPager in both directions: a tap sets the pager's page, and
 * every page change, from a tap or from code, selects the matching tab. The clicking flag tells
 * the listener which of the two caused a selection. setViewPager must run after the children are
 * added, because click listeners are attached only to the children present then.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Bottom tab bar: child i is the tab of page i of the pager it is given. A tap on a tab shows its
 * page; the tab of the shown page is the selected one.
 */
public class BottomBarLayout extends LinearLayout {
    public ViewPager viewPager;
    public ItemSelectedListener itemSelectedListener;
    /**
     * True only while a tap's setCurrentItem runs. ViewPager reports onPageSelected inside that
     * call, so taps arrive with isClick true and other page changes with false.
     */
    public boolean clicking;

    public interface ItemSelectedListener {
        void onItemSelected(View view, int which, boolean isClick);
    }

    public BottomBarLayout(Context context) {
        super(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            final int which = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already shown fires no onPageSelected, so select is called
                    // directly to let the listener hear the repeat tap.
                    if (BottomBarLayout.this.viewPager.getCurrentItem() == which) {
                        select(which, true);
                        return;
                    }
                    clicking = true;
                    // false switches to the page without a smooth scroll.
                    BottomBarLayout.this.viewPager.setCurrentItem(which, false);
                    clicking = false;
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, clicking);
            }
        });
        // Marks the starting tab as not clicked; a listener set after this call does not hear it.
        select(viewPager.getCurrentItem(), false);
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void select(int which, boolean isClick) {
        // A page without a tab is ignored; a negative index is not checked.
        if (which >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Leaves exactly one child selected.
            getChildAt(i).setSelected(i == which);
        }
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(getChildAt(which), which, isClick);
        }
    }
}
