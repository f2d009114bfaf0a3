/*
 * Shows the units of one textbook as tabs over a ViewPager2 with one UnitWordsFragment page per
 * unit. loadBook takes the book from the launching intent, or else from the stored book number or
 * the first book. It reads that book's units from the local words database, builds the pages, sets
 * a new adapter and attaches the tab mediator, then restores the page last saved for that book.
 * loadBook uses the mediator created in initViews, so initViews must run before it. Picking a book
 * in SelectBookActivity reloads everything. onResume and result 257 refresh the pages, and
 * onDestroy stores the current page index under a key for each book.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.base.BaseActivity;

import com.google.android.material.tabs.TabLayoutMediator;

import app.model.draft.BookInfo;
import app.model.draft.Unit;
import app.ui.binding.TabPagerBinding;
import app.ui.adapter.UnitPagerAdapter;
import app.account.ui.UnitWordsFragment;
import app.database.WordDao;
import app.database.WordDatabase;
import app.prefs.PrefsHelper;
import app.download.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends BaseActivity implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Intent key for the Parcelable BookInfo read by loadBook; SelectBookActivity's result intent
     * is read with the same key.
     */
    public static String EXTRA_BOOK = "book";
    /**
     * Number of the book on screen; 0 means onDestroy saves no page position.
     */
    public int bookNumber;
    /**
     * Index i of units and index i of fragments describe the same tab and page; onConfigureTab
     * reads the title from units by position.
     */
    public List<Unit> units;
    public List<UnitWordsFragment> fragments = new ArrayList<>();
    /**
     * Created once in initViews and detached and reattached on every loadBook, so tabs follow each
     * new adapter.
     */
    public TabLayoutMediator unitPagerMediator;

    @Override // com.dramevan.writing.base.BaseActivity
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(2131427358, null, false);
        // Same pattern as above: missingId always holds the ID being looked up, so the exception
        // names the first absent view.
        int missingId = 2131230848;
        ImageView imageView = (ImageView) view.findViewById(2131230848);
        if (imageView != null) {
            missingId = 2131230849;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(2131230849);
            if (relativeLayout != null) {
                missingId = 2131230847;
                TextView textView = (TextView) view.findViewById(2131230847);
                if (textView != null) {
                    missingId = 2131230851;
                    ImageView imageView2 = (ImageView) view.findViewById(2131230851);
                    if (imageView2 != null) {
                        missingId = 2131230852;
                        RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(2131230852);
                        if (relativeLayout2 != null) {
                            missingId = 2131230931;
                            TextView textView2 = (TextView) view.findViewById(2131230931);
                            if (textView2 != null) {
                                missingId = 2131231078;
                                ImageView imageView3 = (ImageView) view.findViewById(2131231078);
                                if (imageView3 != null) {
                                    missingId = 2131231436;
                                    TabLayout tabLayout = (TabLayout) view.findViewById(2131231436);
                                    if (tabLayout != null) {
                                        missingId = 2131231550;
                                        ViewPager2 viewPager = (ViewPager2) view.findViewById(2131231550);
                                        if (viewPager != null) {
                                            // The root is cast to RelativeLayout and passed as the
                                            // binding root along with its nine required children.
                                            return new TabPagerBinding((RelativeLayout) view, imageView, relativeLayout,
                                                    textView, imageView2, relativeLayout2, textView2, imageView3,
                                                    tabLayout, viewPager);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void initData() {
        loadBook(getIntent());
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void initViews() {
        ((TabPagerBinding) this.binding).ivBack.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BookActivity.this.finish();
            }
        });
        ((TabPagerBinding) this.binding).viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageSelected(int position) {
            }
        });
        TabLayout tabLayout = ((TabPagerBinding) this.binding).tabLayout;
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabSelected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
        ((TabPagerBinding) this.binding).btnSelectBook.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Request code 256 is the one onActivityResult treats as a new book choice.
                BookActivity.this.startActivityForResult(new Intent(BookActivity.this, SelectBookActivity.class), 256);
            }
        });
        // The mediator is only built here; attaching waits for loadBook, because
        // TabLayoutMediator.attach fails when the ViewPager2 has no adapter yet.
        this.unitPagerMediator = new TabLayoutMediator(((TabPagerBinding) this.binding).tabLayout, ((TabPagerBinding) this.binding).viewPager, this);
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void onInitDone() {
    }

    public final void loadBook(Intent intent) {
        BookInfo bookInfo;
        // A null intent or an intent without the extra falls through to the stored choice.
        if (intent != null) {
            bookInfo = (BookInfo) intent.getParcelableExtra(EXTRA_BOOK);
        } else {
            bookInfo = null;
        }
        if (bookInfo == null) {
            // A stored number of 0, also the default when nothing is stored, selects the
            // database's first book; any other number is looked up directly.
            int intValue = PrefsHelper.getInstance().getValue("sxs_book_num", 0).intValue();
            if (intValue == 0) {
                bookInfo = WordDao.SingletonHolder.instance.getFirstBook();
            } else {
                bookInfo = WordDao.SingletonHolder.instance.findBookByNumber(intValue);
            }
        }
        this.bookNumber = bookInfo.number;
        ((TabPagerBinding) this.binding).tvBookName.setText(bookInfo.version + bookInfo.grade + bookInfo.term);
        ((TabPagerBinding) this.binding).tvLessonCount.setText(new StringBuilder("共").append(bookInfo.courseCount).append("课").toString());
        // Read the units of this book from the local words database
        int number = bookInfo.number;
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        // Selects _id, unit_number and unit_name for rows whose book_number matches this book, as
        // a distinct query.
        Cursor cursor = wordDatabase.queryDistinct(true, new String[]{"_id", "unit_number", "unit_name"},
                "book_number='" + number + "'", null, "unit_number", null);
        ArrayList<Unit> list;
        // A null cursor gives an empty unit list, so the pager gets no pages and no tabs.
        if (cursor == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>(cursor.getCount());
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int unitNumberColumn = cursor.getColumnIndexOrThrow("unit_number");
            int unitNameColumn = cursor.getColumnIndexOrThrow("unit_name");
            // If reading fails partway, the units read so far are kept; the cursor and the
            // database helper are closed either way.
            try {
                while (cursor.moveToNext()) {
                    Unit unit = new Unit();
                    unit.id = cursor.getInt(idColumn);
                    unit.bookNumber = number;
                    unit.unitNumber = cursor.getInt(unitNumberColumn);
                    unit.unitName = cursor.getString(unitNameColumn);
                    list.add(unit);
                }
            } catch (Exception e) {
                Log.e("ContentValues", "ContentValues", e);
            } finally {
                cursor.close();
                wordDatabase.dbHelper.close();
            }
        }
        // Fragments are appended, not replaced, so callers reloading a book must clear fragments
        // first, as onActivityResult does.
        this.units = list;
        for (int i = 0; i < this.units.size(); i++) {
            Unit unit = this.units.get(i);
            Fragment fragment = new UnitWordsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("unit", unit);
            fragment.setArguments(bundle);
            this.fragments.add((UnitWordsFragment) fragment);
        }
        ((TabPagerBinding) this.binding).viewPager.setUserInputEnabled(false);
        ((TabPagerBinding) this.binding).viewPager.setAdapter(new UnitPagerAdapter(this, this.fragments));
        // Detach the mediator from the previous adapter before attaching it again
        TabLayoutMediator mediator = this.unitPagerMediator;
        // Attaching an already attached TabLayoutMediator throws, so a reload detaches it before
        // attaching to the new adapter.
        if (mediator.isAttached()) {
            mediator.detach();
        }
        this.unitPagerMediator.attach();
        // Restores the page index that onDestroy saved for this book, e.g. book 12 reads
        // "sxs_book_num_perfix_12", defaulting to page 0.
        if (bookInfo.number != 0) {
            int intValue2 = PrefsHelper.getInstance().getValue("sxs_book_num_perfix_" + bookInfo.number, 0).intValue();
            ((TabPagerBinding) this.binding).viewPager.setCurrentItem(intValue2, false);
        }
    }

    @Override // TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // The label uses the unit's own number rather than the tab position, so units 2, 3 and 5
        // are titled by those numbers even on tabs 0, 1 and 2.
        tab.setText("第" + TextFormatUtils.toChineseNumeral(this.units.get(position).unitNumber) + "单元");
    }

    @Override // com.dramevan.writing.base.BaseActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 256) {
                // Both lists are cleared before the reload; otherwise loadBook would append the
                // new book's fragments after the old ones.
                this.fragments.clear();
                this.units.clear();
                loadBook(intent);
            } else if (requestCode == 257) {
                // Request 257 refreshes only the visible page when its index is valid, and
                // otherwise every page.
                int currentItem = ((TabPagerBinding) this.binding).viewPager.getCurrentItem();
                if (currentItem >= 0 && currentItem < this.fragments.size()) {
                    this.fragments.get(((TabPagerBinding) this.binding).viewPager.getCurrentItem()).refreshData();
                    return;
                }
                for (UnitWordsFragment unitFragment : this.fragments) {
                    unitFragment.refreshData();
                }
            }
        }
    }

    @Override // com.dramevan.writing.base.BaseActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Saves the visible page for the current book so that loadBook can reopen the same unit
        // next time.
        if (this.bookNumber != 0) {
            PrefsHelper.getInstance().putValue("sxs_book_num_perfix_" + this.bookNumber, ((TabPagerBinding) this.binding).viewPager.getCurrentItem());
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Refreshes only the visible page when its index is valid; with no units the loop below
        // does nothing.
        int currentItem = ((TabPagerBinding) this.binding).viewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < this.fragments.size()) {
            this.fragments.get(((TabPagerBinding) this.binding).viewPager.getCurrentItem()).refreshData();
            return;
        }
        for (UnitWordsFragment unitFragment : this.fragments) {
            unitFragment.refreshData();
        }
    }
}
