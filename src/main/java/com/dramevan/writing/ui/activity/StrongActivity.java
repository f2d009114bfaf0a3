/*
 * Lists the words stored as weak, weakest first, and sends a tapped word to the practice screen
 * chosen by its flags. The words are read from WordDao and sorted with the same comparator in both
 * initView and onResume, so results from practice screens reorder the list when the user returns.
 * The item decoration and click listener read the wordList field each time they run, so they
 * follow whatever list onResume last assigned. An empty list shows emptyLayout and its practice
 * button instead of the RecyclerView.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.response.User;

import app.database.WordDao;
import app.util.AppUtils;
import app.model.draft.DraftItem;
import app.ui.binding.RelativeFrameBinding;

import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StrongActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return RelativeFrameBinding.inflate(inflater);
    }

    /**
     * Stays null until initView reaches its non-empty branch; onResume relies on that to choose
     * between setData and building the list.
     */
    public BaseListAdapter<DraftItem> adapter;
    public List<DraftItem> wordList;

    @Override
    public void loadData() {
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void initView(){
        wordList = WordDao.SingletonHolder.instance.getWeakWords();

        // Null and empty are treated alike: the empty layout is shown and no adapter, decoration
        // or click listener is created.
        if(wordList == null || wordList.size() == 0){
            ((RelativeFrameBinding) binding).emptyLayout.setVisibility(View.VISIBLE);
            ((RelativeFrameBinding) binding).practiceBtn.setOnClickListener(this);
            ((RelativeFrameBinding) binding).recyclerView.setVisibility(View.GONE);
        }else {
            ((RelativeFrameBinding) binding).emptyLayout.setVisibility(View.GONE);
            ((RelativeFrameBinding) binding).recyclerView.setVisibility(View.VISIBLE);
            // Ascending by combined score, so the weakest words come first. The hint part is 100
            // minus 10 per hint, clamped to 0..100, and a practiceScore that does not parse as an
            // int counts as 100. Example: 3 hints with score "85" give 70 + 85 = 155, which sorts
            // ahead of 0 hints with an unparsable score at 100 + 100 = 200; 12 hints clamp to 0.
            Collections.sort(wordList, new Comparator<DraftItem>() {
                @Override
                public int compare(DraftItem word, DraftItem t1) {
                    int wordSnippetScore = Math.max(0, Math.min(100, 100 - 10 * word.hintCount));
                    int wordScore = 100;
                    try {
                        wordScore = Integer.valueOf(word.practiceScore);
                    }catch (Exception e){}

                    int t1SnippetScore = Math.max(0, Math.min(100, 100 - 10 * t1.hintCount));
                    int t1Score = 100;
                    try {
                        t1Score = Integer.valueOf(t1.practiceScore);
                    }catch (Exception e){}

                    return (wordSnippetScore + wordScore) - (t1SnippetScore + t1Score);

                }
            });
            ((RelativeFrameBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RelativeFrameBinding) binding).recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect,
                                           View view,
                                           RecyclerView parent,
                                           RecyclerView.State state) {
                    int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                    outRect.set(0, 0, 0, 0);

                    // The last-item test runs before the position-0 test, so a one-item list gets
                    // the edge spacing both above and below. Otherwise the first item gets it
                    // above only, and the middle items get the other dimension above.
                    if (parent.getChildAdapterPosition(view) == wordList.size() - 1) {//最后一个
                        outRect.top = getResources().getDimensionPixelOffset(2131100072);
                        outRect.bottom = getResources().getDimensionPixelOffset(2131100072);
                    }else if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = getResources().getDimensionPixelOffset(2131100072);
                        outRect.bottom = 0;
                    } else {
                        outRect.top = getResources().getDimensionPixelOffset(2131100073);
                        outRect.bottom = 0;
                    }
                }
            });
            adapter = new BaseListAdapter<DraftItem>(StrongActivity.this,
                    2131427503, wordList){
                @Override
                public void convert(WordViewHolder viewHolder, DraftItem item, int position) {

                    viewHolder.setText(2131231566, item.wordName);
                        // More than two hints shows the stroke-order-wrong label; two or fewer
                        // shows stroke order correct.
                        if(item.hintCount > 2){
                            viewHolder.setText(2131231051, "笔顺错误");
                        }else {
                            viewHolder.setText(2131231051, "笔顺正确");
                        }
                    viewHolder.setText(2131231278, "最新评分" + item.practiceScore);
                }
            };

            ((RelativeFrameBinding) binding).recyclerView.setAdapter(adapter);

            adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Flag bits are tested from 0x01 upward, so a word with several bits set
                    // follows the lowest one; a word with none of the three goes to the video
                    // screen just as 0x01 does.
                    DraftItem word = wordList.get(position);
                    if((word.flags & 0x01) != 0){//视频
                        Intent mainIntent = new Intent(StrongActivity.this, VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(VideoActivity.KEY_MODE, "strong");
                        bundle.putInt(VideoActivity.KEY_WORD_POSITION, position);
                        bundle.putParcelable(VideoActivity.KEY_WORD, word);
                        // The whole sorted list goes along with the tapped index, so the index
                        // refers to the order shown here; the cast needs wordList to be an
                        // ArrayList.
                        bundle.putParcelableArrayList(VideoActivity.KEY_WORD_LIST, (ArrayList<? extends Parcelable>) wordList);
                        mainIntent.putExtras(bundle);
                        startActivity(mainIntent);
                    }else if((word.flags & 0x02) != 0){
                        Intent mainIntent = new Intent(StrongActivity.this, CameraActivity.class);
                        Bundle bundle = new Bundle();
                        // Unlike the video case, only the mode is passed, with no word, position
                        // or list.
                        bundle.putString("mode", "strong");
                        mainIntent.putExtras(bundle);
                        startActivity(mainIntent);
                    }else if((word.flags & 0x04) != 0){//AI
                        User user = AppHelper.currentUser;
                        // With no logged-in user, a toast asks the user to log in by tapping the
                        // avatar, and nothing opens.
                        if (user == null || TextUtils.isEmpty(user.getUserId())){
                            AppUtils.showToast("请点击头像登录后再操作");
                            return;
                        }

                        // An empty validate value opens the free AI page. Otherwise only
                        // userStatus "1" opens the full one, and any other status shows the
                        // membership-expired toast.
                        if (TextUtils.isEmpty(user.getValidate())) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), AIPartnerFreeActivity.class);
                            startActivity(intent);
                        } else {
                            if ("1".equals(user.getUserStatus())){
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), AIPartnerActivity.class);
                                startActivity(intent);
                            }else {
                                AppUtils.showToast("会员已过期，请续费");
                            }
                        }
                    }else {
                        Intent mainIntent = new Intent(StrongActivity.this, VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(VideoActivity.KEY_MODE, "strong");
                        bundle.putInt(VideoActivity.KEY_WORD_POSITION, position);
                        bundle.putParcelable(VideoActivity.KEY_WORD, word);
                        bundle.putParcelableArrayList(VideoActivity.KEY_WORD_LIST, (ArrayList<? extends Parcelable>) wordList);
                        mainIntent.putExtras(bundle);
                        startActivity(mainIntent);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            };

            ((RelativeFrameBinding) binding).recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {


                }
            });
        }

        ((RelativeFrameBinding) binding).backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((RelativeFrameBinding) binding).helpTv.setOnClickListener(this);

        ((RelativeFrameBinding) binding).helpImg.setOnClickListener(this);
        ((RelativeFrameBinding) binding).popupLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){

        // Of the views given this listener, one id shows popupLayout, one opens CameraActivity
        // with CLEAR_TOP and one hides popupLayout; any other id does nothing.
        switch (view.getId()) {
            case 2131231417:

                ((RelativeFrameBinding) binding).popupLayout.setVisibility(View.VISIBLE);
                break;
            case 2131231419:
                Intent mainIntent = new Intent();
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.setClass(StrongActivity.this, CameraActivity.class);
                startActivity(mainIntent);

                break;
            case 2131231423:
                ((RelativeFrameBinding) binding).popupLayout.setVisibility(View.GONE);
                break;
            default:break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on resume so results from practice screens reorder the list. If initView found
        // no words, the list is built here once words exist.
        wordList = WordDao.SingletonHolder.instance.getWeakWords();
        // Sorted with the same comparator as initView. With an existing adapter only its data is
        // swapped; a null adapter means the list was never built, so initView builds it, reading
        // and sorting the words again and adding the decoration exactly once.
        if (wordList == null || wordList.size() == 0){
            ((RelativeFrameBinding) binding).emptyLayout.setVisibility(View.VISIBLE);
            ((RelativeFrameBinding) binding).practiceBtn.setOnClickListener(this);
            ((RelativeFrameBinding) binding).recyclerView.setVisibility(View.GONE);
        }else {
            ((RelativeFrameBinding) binding).emptyLayout.setVisibility(View.GONE);
            ((RelativeFrameBinding) binding).recyclerView.setVisibility(View.VISIBLE);
            Collections.sort(wordList, new Comparator<DraftItem>() {
                @Override
                public int compare(DraftItem word, DraftItem t1) {

                    int wordSnippetScore = Math.max(0, Math.min(100, 100 - 10 * word.hintCount));
                    int wordScore = 100;
                    try {
                        wordScore = Integer.valueOf(word.practiceScore);
                    }catch (Exception e){}

                    int t1SnippetScore = Math.max(0, Math.min(100, 100 - 10 * t1.hintCount));
                    int t1Score = 100;
                    try {
                        t1Score = Integer.valueOf(t1.practiceScore);
                    }catch (Exception e){}

                    return (wordSnippetScore + wordScore) - (t1SnippetScore + t1Score);

                }
            });
            if(adapter != null){
                adapter.setData(wordList);
            }else {
                initView();
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("SXS","StrongActivity onStart");
    }
}
