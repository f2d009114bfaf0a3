/*
 * Builds the profile tab. The header shows the signed-in user's name, avatar and membership
 * expiry, plus two counters: practiced words from the "words" database and total days from
 * preferences. Below the header, a ViewPager2 holds creation, favorite-word and practice-record
 * pages with titles supplied by TabLayoutMediator. The counters are filled in initView and filled
 * again in every onResume, so they stay current after returning from practice screens. Clicks on
 * the header are routed through onClick, which sends signed-out users to login. Otherwise it opens
 * the VIP, profile-edit or settings screens.
 */
package app.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.OpenVipActivity;
import com.dramevan.writing.ui.activity.SettingActivity;
import com.umeng.analytics.MobclickAgent;

import common.helper.AppHelper;
import app.ui.binding.TabToolbarBinding;
import app.download.DateUtils;
import app.database.WordDatabase;
import app.login.impl.LoginImpl;
import app.ui.base.BaseFragment;
import app.prefs.AppConstants;
import app.prefs.PrefsHelper;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the three tab fragments in the same order as tabTitles, because the mediator looks
     * titles up by page position.
     */
    public List<BaseFragment> pages = new ArrayList<>();
    public String[] tabTitles;

    @Override
    public void initView(View view) {
        // The counter stays 0 if the query returns no cursor.
        int size = 0;
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.query(null, "practice_count>'0'", null, null);
        if (cursor != null) {
            size = cursor.getCount();
            // 关闭Cursor和数据库
            cursor.close();
            // The helper is closed only inside this branch, so a null cursor leaves it open.
            wordDatabase.dbHelper.close();
        }
        // The total-day count falls back to 0 when the preference was never written.
        int totalDay = PrefsHelper.getInstance().getValue("sxs_total_day", 0);
        ((TabToolbarBinding) binding).tabTwoText.setText(String.valueOf(size));
        ((TabToolbarBinding) binding).tabOneText.setText(String.valueOf(totalDay));

        tabTitles = new String[]{getString(R.string.me_creation), getString(R.string.mine_word), getString(R.string.me_practice)};

        BaseFragment fragment1 = new CreationFragment();
        BaseFragment fragment2 = new FavoriteWordsFragment();
        BaseFragment fragment3 = new PracticeRecordFragment();
        // Clearing first keeps the list at exactly three pages if initView runs again for a
        // recreated view.
        pages.clear();
        pages.add(fragment1);
        pages.add(fragment2);
        pages.add(fragment3);
        ((TabToolbarBinding) binding).viewPager.setUserInputEnabled(false);
        getChildFragmentManager();
        ((TabToolbarBinding) binding).viewPager.setAdapter(new TabPagerAdapter(this, pages));
        // 必须要使用管理器,才能显示TabLayout
        new TabLayoutMediator(((TabToolbarBinding) binding).tabLayout, ((TabToolbarBinding) binding).viewPager,
                (tab, position) -> tab.setText(tabTitles[position])).attach();

        ((TabToolbarBinding) binding).viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {


            }
        });
        ((TabToolbarBinding) binding).tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab while AppHelper.currentUser is null opens login instead of staying on the
                // page.
                if (AppHelper.currentUser == null) {
                    LoginActivity.start(getContext());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the stretch
        // while this fragment is resumed.
        MobclickAgent.onPageEnd("MineFragment");//该方法用于统计界面
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed on each resume because the nickname and avatar can be changed in
        // EditInfoFragment while this fragment is paused.
        if (AppHelper.currentUser != null) {
            User user = AppHelper.currentUser;
            if (!TextUtils.isEmpty(user.getNickName())) {
                ((TabToolbarBinding) binding).titleText.setText(user.getNickName());
            }

            // A stored Base64 avatar wins over the address. The URL is loaded only when no encoded
            // image is kept.
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                // 头像
                AppUtils.loadBase64Into(((TabToolbarBinding) binding).backImage, user.getUserHeadStr());

            } else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                // 头像
                AppUtils.loadUrlInto(((TabToolbarBinding) binding).backImage, user.getUserHeadAddr());
            }
            // A non-empty validate value is treated as an active membership. The toolbar is
            // hidden, an icon is drawn to the right of the name, the expiry date is shown in the
            // footer, and noteText becomes a second entry to the VIP screen.
            if (!TextUtils.isEmpty(user.getValidate())) {
                ((TabToolbarBinding) binding).toolbar.setVisibility(View.GONE);

                Drawable drawable = getResources().getDrawable(R.drawable.ic_open, null);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its natural size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ((TabToolbarBinding) binding).titleText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.text_size_21));
                ((TabToolbarBinding) binding).titleText.setCompoundDrawables(null, null, drawable, null);
                String vStr = DateUtils.formatDate(user.getValidate());
                ((TabToolbarBinding) binding).footerText.setText(vStr + "到期");
                ((TabToolbarBinding) binding).noteText.setVisibility(View.VISIBLE);
                ((TabToolbarBinding) binding).noteText.setOnClickListener(this);
            }
        }


        //写字数
        int size = 0;
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.query(null, "practice_count>'0'", null, null);
        if (cursor != null) {
            size = cursor.getCount();
            // 关闭Cursor和数据库
            cursor.close();
            wordDatabase.dbHelper.close();
        }
        // Reads the same preference as initView, so both counters match after every resume.
        int totalDay = PrefsHelper.getInstance().getValue("sxs_total_day", 0);
        ((TabToolbarBinding) binding).tabTwoText.setText(String.valueOf(size));
        ((TabToolbarBinding) binding).tabOneText.setText(String.valueOf(totalDay));


        // Analytics page start is recorded after the header and counters are refreshed.
        MobclickAgent.onPageStart("MineFragment"); //统计页面
    }

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return TabToolbarBinding.inflate(inflater, container, attachToRoot);
    }

    /**
     * noteText is not registered here; it gets this listener in onResume, and only for members.
     */
    @Override
    public void setListeners() {
        ((TabToolbarBinding) binding).titleText.setOnClickListener(this);
        ((TabToolbarBinding) binding).backImage.setOnClickListener(this);
        ((TabToolbarBinding) binding).menuImage.setOnClickListener(this);
        ((TabToolbarBinding) binding).okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every view passed to this listener must have one of the ids below. Any other id reaches
        // the default branch and throws.
        switch (v.getId()) {
            case R.id.ok_button:
            case R.id.note_text:
                // Signed-out users go to login and return early, so the analytics event and token
                // refresh are skipped.
                if (AppHelper.currentUser == null) {
                    LoginActivity.start(getContext());
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "click_setting_open");

                // With no stored token time the default 0L makes the gap equal the current epoch
                // time, which is far more than a day, so a refresh is always attempted.
                long expire = PrefsHelper.getInstance().getValue("sxs_access_token_time", 0L);
                if (System.currentTimeMillis() - expire > AppConstants.ONE_DAY_MILLIS) {
                    // Token过期，尝试刷新
                    String userId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
                    // Without a stored user id the refresh is skipped, but the VIP screen still
                    // opens.
                    if (!TextUtils.isEmpty(userId)) {
                        LoginImpl.getInstance().updateToken(userId);
                    }
                }
                // The VIP screen opens whether or not the token was refreshed.
                Intent intent = new Intent(getContext(), OpenVipActivity.class);
                startActivity(intent);
                break;
            case R.id.back_image:
            case R.id.title_text:
                if (AppHelper.currentUser == null) {
                    LoginActivity.start(getContext());
                    return;
                }
                Intent intent2 = new Intent(getContext(), SettingActivity.class);
                // SettingActivity reads this extra to show the nickname editor.
                intent2.putExtra("FRAGMENT_NAME", "EditInfoFragment");
                startActivity(intent2);
                break;
            // No login check here, so the settings screen is open to signed-out users too.
            case R.id.menu_image:
                if (getActivity() != null) {
                    Intent intent3 = new Intent(getContext(), SettingActivity.class);
                    // The cast assumes the host is MainActivity, and it passes on that activity's
                    // update data and the time of its last update.
                    intent3.putExtra("update_data", ((MainActivity) getActivity()).downloadBean);
                    intent3.putExtra("update_data_time", ((MainActivity) getActivity()).lastUpdateTime);
                    startActivity(intent3);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initObserver() {

    }
}
