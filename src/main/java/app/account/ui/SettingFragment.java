/*
 * Drives a settings screen. It builds its view binding by hand, shows the app version with a red
 * dot when the cached update data has a matching package, and routes row clicks to the profile,
 * terms, account, external link and update check. Cached update data and the last check time come
 * in through the fragment arguments. The footer click replaces that cache with a fresh
 * DataUpdateChecker result when more than five minutes have passed since the last check, and
 * otherwise reuses the cache. The profile and account rows require AppHelper.currentUser to be
 * set. Page start and end are reported to analytics from onResume and onPause.
 */
package app.account.ui;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.ui.activity.ServiceTermsActivity;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragment;
import app.ui.fragment.ProfileFragment;
import app.ocr.DataUpdateChecker;
import app.prefs.PrefsHelper;
import app.ui.binding.ToolbarPanelBinding;
import app.util.AppUtils;
import app.util.UpdateHelper;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Time in milliseconds of the last update check. It is 0 when the arguments do not supply it,
     * so the first footer click then always starts a check.
     */
    public long lastCheckTime;
    /**
     * Last known update result, taken from the arguments or from the latest checker callback. It
     * may be null, and then the cached branch of the footer click does nothing.
     */
    public DownloadBean updateData;
    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        // Remembers the id being looked up, so a missing view can be reported by name
        int missingId = R.id.left_img;
        // Eight views are required. The first one not found leaves its id in missingId and drops
        // through to the throw below.
        ImageView leftImage = root.findViewById(R.id.left_img);
        if (leftImage != null) {
            missingId = R.id.list_layout;
            LinearLayout listLayout = root.findViewById(R.id.list_layout);
            if (listLayout != null) {
                missingId = R.id.top_row;
                RelativeLayout topRow = root.findViewById(R.id.top_row);
                if (topRow != null) {
                    missingId = R.id.mid_row;
                    RelativeLayout midRow = root.findViewById(R.id.mid_row);
                    if (midRow != null) {
                        missingId = R.id.bottom_row;
                        RelativeLayout bottomRow = root.findViewById(R.id.bottom_row);
                        if (bottomRow != null) {
                            missingId = R.id.update_img;
                            ImageView updateImage = root.findViewById(R.id.update_img);
                            if (updateImage != null) {
                                missingId = R.id.version_text;
                                TextView versionText = root.findViewById(R.id.version_text);
                                if (versionText != null) {
                                    missingId = R.id.footer_layout;
                                    RelativeLayout footerLayout = root.findViewById(R.id.footer_layout);
                                    if (footerLayout != null) {
                                        // The cast requires the layout's top element to be a
                                        // LinearLayout.
                                        return new ToolbarPanelBinding((LinearLayout) root, leftImage, listLayout, topRow,
                                                midRow, bottomRow, updateImage, versionText, footerLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Registers this fragment as the click listener for six views and renders the version label.
     * onClick's default branch throws, so every view registered here needs an id that one of its
     * cases handles.
     */
    @Override
    public void setupViews(View view) {
        ((ToolbarPanelBinding) binding).iconView.setOnClickListener(this);
        ((ToolbarPanelBinding) binding).topRow.setOnClickListener(this);
        ((ToolbarPanelBinding) binding).midRow.setOnClickListener(this);
        ((ToolbarPanelBinding) binding).footerLayout.setOnClickListener(this);
        ((ToolbarPanelBinding) binding).bottomRow.setOnClickListener(this);
        ((ToolbarPanelBinding) binding).listLayout.setOnClickListener(this);
        // Starts as the plain version name. A red-dot font tag may be appended below, which
        // Html.fromHtml then renders as colored text.
        String labelText = AppUtils.getVersionName(WritingApp.instance);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Seeds the cache used by the footer click, so a result passed in by the caller is
            // reused within the five-minute window instead of being fetched again.
            updateData = bundle.getParcelable("update_data");
            lastCheckTime = bundle.getLong("update_data_time");
            if (UpdateHelper.hasMatchingApk(updateData)) {
                labelText = labelText + "<font color=red> ● </font>";
            }
        }
        ((ToolbarPanelBinding) binding).labelText.setText(Html.fromHtml(labelText));
        // When AppHelper.currentUser is null the account row is hidden. Its click handler also checks the same
        // field.
        if (AppHelper.currentUser == null) {
            ((ToolbarPanelBinding) binding).bottomRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics sees this screen as a page that opens
        // and closes with the fragment's visibility.
        MobclickAgent.onPageEnd("SettingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingFragment");
    }

    @Override
    public void initData() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each case handles one registered view. Any other id reaches default and throws
        // IllegalStateException.
        switch (v.getId()) {
            case R.id.left_img:
                // Only notifies the listener; leaving the screen is up to whatever implements it.
                selectionListener.onCancel();
                break;
            case R.id.footer_layout: {
                MobclickAgent.onEvent(getActivity(), "click_setting_upgrade");
                // 5 * 60 * 1000 is 300000 ms. For example, after a check at time t, a click at t +
                // 120000 takes the cached branch, while a click at t + 400000 starts a fresh
                // check.
                if ((System.currentTimeMillis() - lastCheckTime) > 5 * 60 * 1000) {
                    Log.d("AppLog", "check update at setting");
                    // Updated before the checker starts, so clicks made while a check is still
                    // running take the cached branch instead of starting a second checker.
                    lastCheckTime = System.currentTimeMillis();
                    DataUpdateChecker dataUpdateChecker = new DataUpdateChecker();
                    dataUpdateChecker.listener = new DataUpdateChecker.UpdateListener() {
                        @Override
                        public void onMarketChecked(boolean hasApk) {
                            PrefsHelper.getInstance().putValue("sp_key_show_market", 0);
                        }
                        @Override
                        public void onVersionChecked(boolean hasUpdate, DownloadBean updateData) {
                            // The result is ignored unless a version came back and the host
                            // activity is still present and not finishing, because both the dialog
                            // and the toast need it.
                            if (updateData != null && updateData.getVersion() != null && getActivity() != null && !getActivity().isFinishing()) {
                                // Caches the fresh result so the next click inside the window
                                // reuses it.
                                SettingFragment.this.updateData = updateData;
                                if (UpdateHelper.hasMatchingApk(updateData)) {
                                    // The UI work is posted with runOnUiThread, so it runs on the
                                    // main thread whichever thread delivers this callback.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog mode is 2 for a forced update and 1
                                            // otherwise.
                                            boolean force = UpdateHelper.isForceUpdate(SettingFragment.this.updateData);
                                            AppHelper.showUpdateDialog(getActivity(), force ? 2 : 1, SettingFragment.this.updateData);
                                        }
                                    });
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reports that the app is already up to date and
                                            // resets the label to the plain version name, which
                                            // removes any red dot added in setupViews.
                                            AppUtils.showToast("已经是最新版本");
                                            String labelText = AppUtils.getVersionName(getActivity());
                                            ((ToolbarPanelBinding) binding).labelText.setText(Html.fromHtml(labelText));
                                        }
                                    });
                                }
                            }
                        }
                    };
                    dataUpdateChecker.checkForUpdates();
                } else {
                    // Nothing new is fetched inside the window. With no cached version, the click
                    // has no visible effect apart from the analytics event.
                    if (updateData != null && updateData.getVersion() != null) {
                        Log.d("AppLog", "check update at setting in time");
                        if (UpdateHelper.hasMatchingApk(updateData)) {
                            boolean force = UpdateHelper.isForceUpdate(updateData);
                            // The same mode rule as the callback path applies, but the dialog is
                            // shown directly because the click already runs on the main thread.
                            AppHelper.showUpdateDialog(getActivity(), force ? 2 : 1, updateData);
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast("已经是最新版本");
                                    String labelText = AppUtils.getVersionName(getActivity());
                                    ((ToolbarPanelBinding) binding).labelText.setText(Html.fromHtml(labelText));
                                }
                            });
                        }
                    }
                }
                break;
            }
            case R.id.list_layout: {
                // Opens the web link through a chooser. resolveActivity first checks that some app
                // can handle ACTION_VIEW for it; if none can, a toast asks the user to install the
                // needed app instead of calling startActivity, which would otherwise throw
                // ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID"));
                ComponentName resolveActivity = intent.resolveActivity(getActivity().getPackageManager());
                if (resolveActivity != null) {
                    Log.d("AppLog", "resolveActivity:" + resolveActivity);
                    startActivity(Intent.createChooser(intent, "进入微信客服"));
                } else {
                    AppUtils.showToast("请先安装微信应用");
                }
                break;
            }
            case R.id.top_row: {
                // Requires a signed-in user. Without one, a toast shows the login prompt string
                // and no screen is opened.
                if (AppHelper.currentUser == null) {
                    AppUtils.showToast(getString(R.string.login_title));
                } else {
                    selectionListener.onSelect(new ProfileFragment());
                }
                break;
            }
            case R.id.mid_row: {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, ServiceTermsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.bottom_row: {
                // Uses the same sign-in guard as top_row, but opens AccountFragment through the
                // selection listener.
                if (AppHelper.currentUser == null) {
                    AppUtils.showToast(getString(R.string.login_title));
                } else {
                    selectionListener.onSelect(new AccountFragment());
                }
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Nothing happens here; this screen's views are set up in setupViews.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }
}
