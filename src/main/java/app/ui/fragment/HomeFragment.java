/*
 * Runs the home screen. It builds a ScrollFormBinding from the layout, sends taps on its tiles to
 * a single click handler, and on each resume redraws the book header and the market tile from
 * stored preferences. Clicks are dispatched by view id to analytics events and activity launches,
 * with a login and membership check in front of the partner screens. The calendar tap opens no
 * screen: it sets up a calendar panel held in the hosting MainActivity's binding. Every method
 * casts the inherited binding field to ScrollFormBinding, the type inflateBinding returns.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.AIPartnerActivity;
import com.dramevan.writing.ui.activity.AIPartnerFreeActivity;
import com.dramevan.writing.ui.activity.BookActivity;
import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.PlanActivity;
import com.dramevan.writing.ui.activity.StrongActivity;
import com.dramevan.writing.ui.activity.TaskActivity;
import com.dramevan.writing.ui.activity.TaskShareActivity;
import com.dramevan.writing.ui.fragment.CourseListActivity;
import com.dramevan.writing.ui.view.CalendarView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import common.helper.AppHelper;
import app.ui.base.BaseFragment;
import app.config.AppConfig;
import app.database.WordDao;
import app.ui.binding.CalendarHomeBinding;
import app.ui.binding.ScrollFormBinding;
import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;
import app.ui.adapter.MonthAdapter;
import ui.listener.CalendarCallback;
import app.camera.callback.ConsumeTouchListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Wall-clock milliseconds of the last accepted partner-tile tap. It starts at zero, so the
     * first tap always passes the two-second check in onClick.
     */
    public long lastClickTime = 0L;

    /**
     * Shows or hides the market tile and its divider from the stored market flag. Any non-zero
     * value shows both, and zero, which is also what an absent key yields, hides them. The inflate
     * argument is never read, because the views come from the binding. onResume calls this with
     * rootView.
     */
    public void refreshMarket(View inflate) {
        int intValue = PrefsHelper.getInstance().getValue("sp_key_show_market", 0).intValue();
        if (((ScrollFormBinding) this.binding).contentLayout != null) {
            // For example, a stored 1 makes both views VISIBLE, and a stored 0 sets both to GONE
            // so they take no space in the layout.
            if (intValue != 0) {
                ((ScrollFormBinding) this.binding).contentLayout.setVisibility(View.VISIBLE);
                ((ScrollFormBinding) this.binding).dividerView.setVisibility(View.VISIBLE);
            } else {
                ((ScrollFormBinding) this.binding).contentLayout.setVisibility(View.GONE);
                ((ScrollFormBinding) this.binding).dividerView.setVisibility(View.GONE);
            }
        }
        ((ScrollFormBinding) this.binding).actionRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Nothing to do after layout.
            }
        });
    }

    /**
     * Fills the header from the selected textbook. A stored book number of 0, the default when
     * nothing is stored, falls back to the DAO's first book; any other number is looked up
     * directly. If the lookup returns null, the header views keep whatever they showed before.
     */
    public void refreshBook() {
        BookInfo bookInfo;
        int intValue = PrefsHelper.getInstance().getValue("sxs_book_num", 0).intValue();
        if (intValue == 0) {
            bookInfo = WordDao.SingletonHolder.instance.getFirstBook();
        } else {
            bookInfo = WordDao.SingletonHolder.instance.findBookByNumber(intValue);
        }
        if (bookInfo != null) {
            ImageView arrowImage = ((ScrollFormBinding) this.binding).arrowImage;
            // Default image, used for book number 1 and for any number the switch below does not
            // list.
            int imageRes = 2131492901;
            // Book numbers 2 through 12 each replace the default with their own image resource.
            // Other numbers fall to default and keep the image chosen above.
            switch (bookInfo.number) {
                case 2:
                    imageRes = 2131492905;
                    break;
                case 3:
                    imageRes = 2131492906;
                    break;
                case 4:
                    imageRes = 2131492907;
                    break;
                case 5:
                    imageRes = 2131492908;
                    break;
                case 6:
                    imageRes = 2131492909;
                    break;
                case 7:
                    imageRes = 2131492910;
                    break;
                case 8:
                    imageRes = 2131492911;
                    break;
                case 9:
                    imageRes = 2131492912;
                    break;
                case 10:
                    imageRes = 2131492902;
                    break;
                case 11:
                    imageRes = 2131492903;
                    break;
                case 12:
                    imageRes = 2131492904;
                    break;
                default:
                    break;
            }
            arrowImage.setImageResource(imageRes);
            ((ScrollFormBinding) this.binding).descriptionText.setText(bookInfo.version + " " + bookInfo.grade + " " + bookInfo.term);
            ((ScrollFormBinding) this.binding).titleText.setVisibility(View.VISIBLE);
            ((ScrollFormBinding) this.binding).titleText.setText("共" + bookInfo.courseCount + "课");
        }
    }

    /**
     * Applies the same visibility rule as refreshMarket but checks the binding for null first, so
     * a call made while no binding is set changes nothing. The early return after showing keeps
     * the hide calls from running.
     */
    @Override
    public void updateMarketVisibility() {
        int intValue = PrefsHelper.getInstance().getValue("sp_key_show_market", 0).intValue();
        if (binding != null && ((ScrollFormBinding) binding).contentLayout != null) {
            if (intValue != 0) {
                ((ScrollFormBinding) binding).contentLayout.setVisibility(View.VISIBLE);
                ((ScrollFormBinding) this.binding).dividerView.setVisibility(View.VISIBLE);
                return;
            }
            ((ScrollFormBinding) binding).contentLayout.setVisibility(View.GONE);
            ((ScrollFormBinding) this.binding).dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the page span that onPause closes.
        MobclickAgent.onPageStart("HomeFragment");
        // The book header and the market tile follow the stored choices each time Home shows.
        refreshBook();
        refreshMarket(rootView);
    }

    /**
     * Sends every registered view to one handler, chosen by its resource id. Most branches log an
     * analytics event and start an activity. The shop branch hands off to WeChat, the partner
     * branch checks login and membership, and the calendar branch sets up a panel inside
     * MainActivity instead of navigating. Ids with no case fall to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131230794:
                MobclickAgent.onEvent(getActivity(), "click_curriculum");
                startActivity(new Intent(getActivity(), CourseListActivity.class));
                break;
            // Brings WeChat to the front, then asks its SDK to open the mini program page
            // /shop/index/index with custom_params=1376. If WeChat is absent, a "not found" toast
            // is shown and nothing else happens. Any exception on the way is caught and reported
            // with a different toast.
            case 2131230799:
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("destination", "YOUR_MINI_PROGRAM_ID");
                    MobclickAgent.onEvent(getActivity(), "click_shop", hashMap);
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry, so this branch covers the case where the app is
                    // missing.
                    if (launchIntent == null) {
                        AppUtils.showToast("没有找到微信程序");
                        return;
                    }
                    // A fresh MAIN/LAUNCHER intent pointing at the found component is started
                    // before the SDK request is sent.
                    Intent intent8 = new Intent("android.intent.action.MAIN");
                    intent8.addCategory("android.intent.category.LAUNCHER");
                    intent8.addFlags(268435456);
                    intent8.setComponent(launchIntent.getComponent());
                    startActivity(intent8);
                    String appId = AppConfig.wxAppId;
                    // The SDK handle is created with the app's configured id. The request's
                    // userName and path choose which mini program and page open.
                    IWXAPI createWXAPI = WXAPIFactory.createWXAPI(getContext(), appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = "/shop/index/index?custom_params=1376";
                    req.miniprogramType = 0;
                    createWXAPI.sendReq(req);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast("没有找到微信小程序");
                    break;
                }
            case 2131230800: {
                // Ignore repeated taps within two seconds
                if (System.currentTimeMillis() - this.lastClickTime < 2000L) {
                    return;
                }
                // The timestamp is stored before the login checks, so a tap that only produces a
                // toast still blocks further taps for two seconds.
                this.lastClickTime = System.currentTimeMillis();
                // The checks run in this order. No user, or an empty user id, gives the login
                // toast. An empty validate value opens the free partner screen. A status of "1"
                // logs an event and opens the full partner screen. Any other status shows the
                // membership-expired toast.
                User currentUser = AppHelper.currentUser;
                if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())) {
                    AppUtils.showToast("请点击头像登录后再操作");
                } else if (TextUtils.isEmpty(currentUser.getValidate())) {
                    Intent intent3 = new Intent();
                    intent3.setFlags(67108864);
                    intent3.setClass(getContext(), AIPartnerFreeActivity.class);
                    startActivity(intent3);
                } else if ("1".equals(currentUser.getUserStatus())) {
                    MobclickAgent.onEvent(getActivity(), "click_partner");
                    Intent intent4 = new Intent();
                    intent4.setFlags(67108864);
                    intent4.setClass(getContext(), AIPartnerActivity.class);
                    startActivity(intent4);
                } else {
                    AppUtils.showToast("会员已过期，请续费");
                }
                // Returns instead of breaking; nothing follows the switch, so the effect is the
                // same.
                return;
            }
            case 2131230807:
                MobclickAgent.onEvent(getActivity(), "click_strengthen");
                startActivity(new Intent(getActivity(), StrongActivity.class));
                break;
            // Acts only when the host is MainActivity, whose binding holds the calendar panel;
            // under any other host the tap does nothing. The panel and its divider are made
            // visible, the divider and save button report clicks to MainActivity, and the header
            // gets a ConsumeTouchListener.
            case 2131230866:
                if (getActivity() instanceof MainActivity) {
                    MainActivity homeActivity = (MainActivity) getActivity();
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH counts from zero, hence the +1, so the third month is stored
                    // as 3. The array holds year, month and day of month.
                    int[] currentDate = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
                    Log.d("MainActivity", "initData 0: " + currentDate[0] + " 1: " + currentDate[1] + " 2: " + currentDate[2]);
                    MobclickAgent.onEvent(homeActivity, "click_calendar");
                    ((CalendarHomeBinding) homeActivity.binding).headerLayout.setVisibility(View.VISIBLE);
                    ((CalendarHomeBinding) homeActivity.binding).dividerView.setVisibility(View.VISIBLE);
                    ((CalendarHomeBinding) homeActivity.binding).dividerView.setOnClickListener(homeActivity);
                    ((CalendarHomeBinding) homeActivity.binding).headerLayout.setOnTouchListener(new ConsumeTouchListener(homeActivity));
                    ((CalendarHomeBinding) homeActivity.binding).saveButton.setOnClickListener(homeActivity);
                    // The divider's height is whatever screen height remains after 540dp. On a
                    // 2000px-tall screen where dpToPx(540) returns 1620, it becomes 380px high at
                    // full width (-1). When the result is zero or negative, the divider keeps its
                    // layout's own size.
                    int dp2px = AppUtils.getScreenSize(homeActivity).y - AppUtils.dpToPx(540);
                    if (dp2px > 0) {
                        ((CalendarHomeBinding) homeActivity.binding).dividerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, dp2px));
                    }
                    // The month title is the year followed by 年, then the month followed by 月.
                    // Month 3 of year Y shows as Y年3月.
                    String build = currentDate[0] + "年" + currentDate[1] + "月";
                    ((CalendarHomeBinding) homeActivity.binding).monthText.setText(build);
                    CalendarView calendarView = ((CalendarHomeBinding) homeActivity.binding).calendarView;
                    // The range bounds are parsed once as year.month strings and used both as the
                    // selector's start and end and as its disable bounds, so those limits stay
                    // identical.
                    calendarView.minDate = AppHelper.parseDate("2022.1");
                    calendarView.maxDate = AppHelper.parseDate("2052.12");
                    calendarView.dateSelector.setStartDate(calendarView.minDate);
                    calendarView.dateSelector.setEndDate(calendarView.maxDate);
                    calendarView.dateSelector.setDisableStartDate(AppHelper.parseDate("2022.1"));
                    calendarView.dateSelector.setDisableEndDate(AppHelper.parseDate("2052.12"));
                    // displayDate carries only year and month and decides which page shows. The
                    // full year.month.day is parsed separately to choose the selected day.
                    calendarView.displayDate = AppHelper.parseDate(currentDate[0] + "." + currentDate[1]);
                    int[] parseDate = AppHelper.parseDate(currentDate[0] + "." + currentDate[1] + "." + currentDate[2]);
                    // Today is pre-selected only if it lies inside the range; otherwise the single
                    // selection is cleared with null.
                    if (!calendarView.isValidDate(parseDate)) {
                        parseDate = null;
                    }
                    calendarView.dateSelector.setSingleDate(parseDate);
                    int[] maxDate = calendarView.maxDate;
                    int maxYear = maxDate[0];
                    int[] minDate = calendarView.minDate;
                    // The count includes both end months. With the bounds above, (2052 - 2022) *
                    // 12 + 12 - 1 + 1 = 372 pages.
                    calendarView.monthCount = (maxYear - minDate[0]) * 12 + maxDate[1] - minDate[1] + 1;
                    // The adapter is built with that page count. It receives the selector as
                    // attrs, layout resource 0 and no renderer, and is set on the calendar before
                    // any page position is used.
                    MonthAdapter monthAdapter = new MonthAdapter(calendarView.monthCount);
                    calendarView.monthAdapter = monthAdapter;
                    monthAdapter.attrs = calendarView.dateSelector;
                    monthAdapter.layoutRes = 0;
                    monthAdapter.renderer = null;
                    calendarView.setAdapter(monthAdapter);
                    int[] displayDate = calendarView.displayDate;
                    int[] startDate = calendarView.minDate;
                    // The displayed month's page index is counted from minDate by
                    // AppHelper.getMonthPosition. The later setCurrentItem jumps to it without
                    // animation.
                    calendarView.currentPosition = AppHelper.getMonthPosition(displayDate[0], displayDate[1], startDate[0], startDate[1]);
                    Log.d(CalendarView.TAG, " currentPosition: " + calendarView.currentPosition);
                    // For choose type 0, which reads getSingleDate, the selected day's month page
                    // goes into lastClickDate[0] and its day of month into lastClickDate[1]. A
                    // null single date leaves lastClickDate untouched.
                    if (calendarView.dateSelector.getChooseType() == 0) {
                        int[] singleDate = calendarView.dateSelector.getSingleDate();
                        if (singleDate != null) {
                            int[] singlePositions = calendarView.lastClickDate;
                            int[] rangeStart = calendarView.minDate;
                            singlePositions[0] = AppHelper.getMonthPosition(singleDate[0], singleDate[1], rangeStart[0], rangeStart[1]);
                            calendarView.lastClickDate[1] = singleDate[2];
                        }
                    }
                    // For choose type 1, both collections are first replaced with empty ones so no
                    // earlier picks remain. Each valid multi-date then adds its month page to
                    // multiPositions and marks its day through updateChooseDay. Invalid dates are
                    // skipped.
                    if (calendarView.dateSelector.getChooseType() == 1) {
                        calendarView.multiPositions = new HashSet<>();
                        calendarView.chooseDayMap = new SparseArray<>();
                        if (calendarView.dateSelector.getMultiDates() != null) {
                            for (int[] multiDate : calendarView.dateSelector.getMultiDates()) {
                                if (calendarView.isValidDate(multiDate)) {
                                    int[] rangeStart = calendarView.minDate;
                                    int monthPosition = AppHelper.getMonthPosition(multiDate[0], multiDate[1], rangeStart[0], rangeStart[1]);
                                    calendarView.multiPositions.add(monthPosition);
                                    calendarView.updateChooseDay(multiDate[2], true, monthPosition);
                                }
                            }
                        }
                    }
                    calendarView.setCurrentItem(calendarView.currentPosition, false);
                    // The page-change callback is registered after setCurrentItem, so it hears
                    // only page changes that come after the initial jump.
                    CalendarCallback calendarCallback = new CalendarCallback(calendarView);
                    calendarView.addOnPageChangeListener(calendarCallback);
                    ((CalendarHomeBinding) homeActivity.binding).calendarView.setTodayData(currentDate);
                    // Marked days for the current month are stored under a key built from year and
                    // month, as a comma-separated list of day numbers. A stored "2,5,," yields
                    // days 2 and 5, because empty pieces are skipped. An empty or absent value
                    // skips this block entirely.
                    String str = "sxs_total_day_per_month_" + currentDate[0] + "_" + currentDate[1];
                    String str2 = PrefsHelper.getInstance().getValue(str, "");
                    if (!TextUtils.isEmpty(str2)) {
                        try {
                            String[] split = str2.split(",");
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (String str3 : split) {
                                if (!TextUtils.isEmpty(str3)) {
                                    arrayList.add(currentDate[0] + "." + currentDate[1] + "." + str3);
                                }
                            }
                            ((CalendarHomeBinding) homeActivity.binding).dayCountText.setText(String.valueOf(arrayList.size()));
                            CalendarView calendarView2 = ((CalendarHomeBinding) homeActivity.binding).calendarView;
                            ArrayList<int[]> arrayList2 = new ArrayList<>();
                            for (String str3 : arrayList) {
                                int[] parseDate2 = AppHelper.parseDate(str3);
                                if (calendarView2.isValidDate(parseDate2)) {
                                    arrayList2.add(parseDate2);
                                }
                            }
                            // Only dates that pass isValidDate are handed to the selector as its
                            // multi-dates.
                            calendarView2.dateSelector.setMultiDates(arrayList2);
                        } catch (Exception unused) {
                        }
                    }
                }
                break;
            case 2131230872: {
                // The camera screen is opened with a bundle whose "mode" extra is "home".
                Intent intent2 = new Intent();
                intent2.setFlags(67108864);
                Bundle bundle2 = new Bundle();
                bundle2.putString("mode", "home");
                intent2.putExtras(bundle2);
                intent2.setClass(getContext(), CameraActivity.class);
                startActivity(intent2);
                break;
            }
            case 2131231259: {
                MobclickAgent.onEvent(getActivity(), "click_plan");
                Intent intent5 = new Intent();
                intent5.setFlags(67108864);
                intent5.setClass(getContext(), PlanActivity.class);
                startActivity(intent5);
                // Applies the bottom-in and stay animations to this transition. It follows
                // startActivity, which is where overridePendingTransition takes effect.
                getActivity().overridePendingTransition(com.dramevan.writing.R.anim.anim_bottom_in, com.dramevan.writing.R.anim.anim_stay);
                break;
            }
            case 2131231276: {
                MobclickAgent.onEvent(getActivity(), "click_task");
                Intent intent7 = new Intent();
                intent7.setFlags(67108864);
                intent7.setClass(getContext(), TaskActivity.class);
                startActivity(intent7);
                break;
            }
            case 2131231356: {
                Intent intent6 = new Intent();
                intent6.setFlags(67108864);
                intent6.setClass(getContext(), TaskShareActivity.class);
                startActivity(intent6);
                break;
            }
            case 2131231402: {
                // Resolves the book the same way refreshBook does: stored number 0 means the first
                // book. The result goes to BookActivity as the parcelable extra "book", which is
                // null when no book is found.
                int intValue = PrefsHelper.getInstance().getValue("sxs_book_num", 0).intValue();
                BookInfo bookInfo = intValue == 0 ? WordDao.SingletonHolder.instance.getFirstBook() : WordDao.SingletonHolder.instance.findBookByNumber(intValue);
                Intent intent = new Intent(getActivity(), BookActivity.class);
                Bundle bundle = new Bundle();
                String bookKey = BookActivity.EXTRA_BOOK;
                bundle.putParcelable("book", bookInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inflates the home layout and looks up each view the binding needs, attaching the root to the
     * parent only when z is true. The id being looked up is saved in i before each lookup, so a
     * null result makes the exception name exactly that view's resource. On success all views go
     * into a new ScrollFormBinding, with the root RelativeLayout passed twice.
     */
    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131427420, viewGroup, false);
        if (z) {
            // inflate was told not to attach, so when attaching is requested it is done by hand
            // here.
            viewGroup.addView(inflate);
        }
        int i = 2131230794;
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(2131230794);
        if (relativeLayout != null) {
            i = 2131230799;
            RelativeLayout relativeLayout2 = (RelativeLayout) inflate.findViewById(2131230799);
            if (relativeLayout2 != null) {
                i = 2131230800;
                RelativeLayout relativeLayout3 = (RelativeLayout) inflate.findViewById(2131230800);
                if (relativeLayout3 != null) {
                    i = 2131230804;
                    TextView textView = (TextView) inflate.findViewById(2131230804);
                    if (textView != null) {
                        TextView textView2 = (TextView) inflate.findViewById(2131230804);
                        if (textView2 != null) {
                            i = 2131230807;
                            RelativeLayout relativeLayout4 = (RelativeLayout) inflate.findViewById(2131230807);
                            if (relativeLayout4 != null) {
                                i = 2131230855;
                                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(2131230855);
                                if (linearLayout != null) {
                                    i = 2131230866;
                                    ImageView imageView = (ImageView) inflate.findViewById(2131230866);
                                    if (imageView != null) {
                                        i = 2131230872;
                                        RelativeLayout relativeLayout5 = (RelativeLayout) inflate.findViewById(2131230872);
                                        if (relativeLayout5 != null) {
                                            i = 2131230933;
                                            ImageView imageView2 = (ImageView) inflate.findViewById(2131230933);
                                            if (imageView2 != null) {
                                                i = 2131230945;
                                                TextView textView3 = (TextView) inflate.findViewById(2131230945);
                                                if (textView3 != null) {
                                                    i = 2131231062;
                                                    ImageView imageView3 = (ImageView) inflate.findViewById(2131231062);
                                                    if (imageView3 != null) {
                                                        // The inflated root is cast to RelativeLayout; a
                                                        // layout with any other root type would throw
                                                        // ClassCastException here.
                                                        RelativeLayout rootLayout = (RelativeLayout) inflate;
                                                        i = 2131231066;
                                                        TextView textView4 = (TextView) inflate.findViewById(2131231066);
                                                        if (textView4 != null) {
                                                            i = 2131231162;
                                                            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(2131231162);
                                                            if (linearLayout2 != null) {
                                                                i = 2131231265;
                                                                TextView textView5 = (TextView) inflate.findViewById(2131231265);
                                                                if (textView5 != null) {
                                                                    i = 2131231327;
                                                                    ScrollView scrollView = (ScrollView) inflate.findViewById(2131231327);
                                                                    if (scrollView != null) {
                                                                        i = 2131231331;
                                                                        RelativeLayout relativeLayout6 = (RelativeLayout) inflate.findViewById(2131231331);
                                                                        if (relativeLayout6 != null) {
                                                                            i = 2131231353;
                                                                            View findViewById = inflate.findViewById(2131231353);
                                                                            if (findViewById != null) {
                                                                                i = 2131231402;
                                                                                Button button = (Button) inflate.findViewById(2131231402);
                                                                                if (button != null) {
                                                                                    i = 2131231485;
                                                                                    RelativeLayout relativeLayout7 = (RelativeLayout) inflate.findViewById(2131231485);
                                                                                    if (relativeLayout7 != null) {
                                                                                        return new ScrollFormBinding(rootLayout, relativeLayout, relativeLayout2,
                                                                                                relativeLayout3, textView, textView2, relativeLayout4, linearLayout,
                                                                                                imageView, relativeLayout5, imageView2, textView3, imageView3,
                                                                                                rootLayout, textView4, linearLayout2, textView5, scrollView,
                                                                                                relativeLayout6, findViewById, button, relativeLayout7);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the saved id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Makes this fragment the click handler for seven binding views and for three more views found
     * by id in the root. A tap does something only if onClick has a case for that view's id.
     */
    @Override
    public void setListeners() {
        ((ScrollFormBinding) this.binding).headerLayout.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).footerLayout.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).sectionLayout.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).coverImage.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).contentLayout.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).cardLayout.setOnClickListener(this);
        ((ScrollFormBinding) this.binding).confirmButton.setOnClickListener(this);
        // The plan, task and task-share tiles are not in the binding; they are found in its root.
        this.binding.getRoot().findViewById(2131231259).setOnClickListener(this);
        this.binding.getRoot().findViewById(2131231276).setOnClickListener(this);
        this.binding.getRoot().findViewById(2131231356).setOnClickListener(this);
    }

    /**
     * Empty override, so this fragment releases nothing of its own when the binding is cleared.
     */
    @Override
    public void clearBinding() {
    }
}
