/*
 * Shows a screen with a back icon and six tappable cells, where each cell opens one terms or
 * privacy document in WebViewActivity. inflateBinding looks up every required child view and
 * builds a RelativeGridBinding from them. setupViews casts the inherited binding field to that
 * type, so the field must hold what inflateBinding returned. It then makes this activity the click
 * listener of all seven views. onClick maps the tapped view's id either to closing the screen or
 * to a document, and passes that document's title, remote address and bundled asset address as
 * intent extras.
 */
package com.dramevan.writing.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import java.text.MessageFormat;

import app.ui.binding.RelativeGridBinding;

public class ServiceTermsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        // The layout is inflated with no parent and is not attached; its root is later cast to
        // LinearLayout, so the layout's root must be one.
        View view = layoutInflater.inflate(2131427375, null, false);
        // bind each required view; the id of the first missing one is reported
        int missingId = R.id.icon;
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        if (icon != null) {
            missingId = R.id.cell_a;
            RelativeLayout cellA = (RelativeLayout) view.findViewById(R.id.cell_a);
            if (cellA != null) {
                missingId = R.id.cell_b;
                RelativeLayout cellB = (RelativeLayout) view.findViewById(R.id.cell_b);
                if (cellB != null) {
                    missingId = R.id.cell_c;
                    RelativeLayout cellC = (RelativeLayout) view.findViewById(R.id.cell_c);
                    if (cellC != null) {
                        missingId = R.id.cell_d;
                        RelativeLayout cellD = (RelativeLayout) view.findViewById(R.id.cell_d);
                        if (cellD != null) {
                            missingId = R.id.cell_e;
                            RelativeLayout cellE = (RelativeLayout) view.findViewById(R.id.cell_e);
                            if (cellE != null) {
                                missingId = R.id.cell_f;
                                RelativeLayout cellF = (RelativeLayout) view.findViewById(R.id.cell_f);
                                if (cellF != null) {
                                    // This is reached only when all seven lookups succeed. The
                                    // views are passed in the order the lookups ran.
                                    return new RelativeGridBinding((LinearLayout) view, icon, cellA, cellB, cellC, cellD,
                                            cellE, cellF);
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId always holds the id of the lookup that failed. For example, if cell_c is
        // absent, the chain stops with missingId set to cell_c, and getResourceName turns it into
        // its readable name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * All seven registered ids have a case in onClick; a view registered here without a matching
     * case would reach the default branch and throw.
     */
    @Override
    public void setupViews() {
        ((RelativeGridBinding)binding).icon.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellE.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellC.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellA.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellB.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellF.setOnClickListener(this);
        ((RelativeGridBinding)binding).cellD.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The intent is built before the switch, so the icon case creates one it never uses; only
        // the six cell cases reach startActivity.
        Intent intent = new Intent(ServiceTermsActivity.this,WebViewActivity.class);
        switch (view.getId()){
            // The back icon closes the screen and returns early, skipping startActivity.
            case R.id.icon:
                finish();
                return;

            case R.id.cell_a://个人信息收集清单
                intent.putExtra("title", getString(R.string.personal_privacy_inventory));
                // MessageFormat puts the document name into {0}. The same name also forms the
                // asset file name, for example "<name>.htm" under android_asset, so the remote
                // page and the bundled copy must share that name.
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "个人信息收集清单"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "个人信息收集清单"));
                break;
            case R.id.cell_b://个人信息第三方共享目录
                intent.putExtra("title", getString(R.string.personal_information_share_list));
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "个人信息第三方共享目录"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "个人信息第三方共享目录"));
                break;
            case R.id.cell_f://会员用户协议
                intent.putExtra("title", getString(R.string.membership_agreement));
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "会员用户协议"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "会员用户协议"));
                break;
            case R.id.cell_d:
                intent.putExtra("title", getString(R.string.minor_privacy_policy));//未成年人个人信息保护规则
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "未成年人个人信息保护规则"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "未成年人个人信息保护规则"));
                break;
            case R.id.cell_e://用户协议
                intent.putExtra("title", getString(R.string.user_agreement));
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "用户协议"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "用户协议"));
                break;
            case R.id.cell_c://隐私政策
                intent.putExtra("title", getString(R.string.privacy_policy));
                intent.putExtra("url", MessageFormat.format("https://www.service-terms.example/小小步练字服务条款/网页格式/{0}.htm", "隐私政策"));
                intent.putExtra("local_url", MessageFormat.format("file:///android_asset/{0}.htm", "隐私政策"));
                break;
            // This is reachable only by a view registered as a listener that has no case above.
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
        // Every cell case sets the same three extras (title, url, local_url); how WebViewActivity
        // picks between the two addresses is decided there.
        startActivity(intent);
    }
}
