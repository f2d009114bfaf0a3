/*
 * Lists the courses of one unit, passed in the "unit" argument, in a vertical RecyclerView. Each
 * row shows the course name followed by its words, five per line. Courses are read from WordDao in
 * setupViews and again in refreshData. Each row fetches its own words while it is bound, builds
 * the word views in code and tags each word text with its DraftItem. Clicking a tagged word opens
 * VideoActivity for that word through the host activity, using request code 257.
 */
package app.account.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.VideoActivity;

import app.ui.base.BaseFragment;
import app.database.WordDao;
import app.model.draft.Unit;
import app.model.draft.Course;
import app.model.draft.DraftItem;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.WordViewHolder;
import app.ui.adapter2.ClickableAdapter;
import app.ui.binding.LinearListBinding;
import app.util.AppUtils;

import java.util.List;

public class UnitWordsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built from the fragment's context and reused for every word cell. The LayoutInflater passed
     * to inflateBinding is used only for the root.
     */
    public LayoutInflater inflater;
    /**
     * Created in setupViews; refreshData does nothing until then.
     */
    public BaseListAdapter adapter;
    /**
     * Pixel size of default_margin, used for the course title margins, the row padding and the gap
     * above each list item.
     */
    public int itemMargin;
    /**
     * Left padding given to every word except the first in a line. It is computed from the screen
     * width in setupViews and is never negative.
     */
    public int itemPadding;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        this.inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.fragment_linear_list, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        // Remembers the id being looked up, so a missing view can be reported by name
        int missingId = R.id.recycler_view;
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // Two views are required; missingId holds the one that failed when the throw is reached.
        if (recyclerView != null) {
            missingId = R.id.unit_title_text;
            TextView unitTitleText = root.findViewById(R.id.unit_title_text);
            if (unitTitleText != null) {
                return new LinearListBinding((LinearLayout) root, recyclerView, unitTitleText);
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(final View view) {
        // The argument bundle must exist and carry the "unit" Parcelable, or the lines below throw
        // a NullPointerException.
        final Unit unitInfo = getArguments().getParcelable("unit");
        List<Course> units = WordDao.SingletonHolder.instance.getCoursesOfUnit(unitInfo);
        ((LinearListBinding) binding).titleText.setText(unitInfo.unitName);
        ((LinearListBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemMargin = getResources().getDimensionPixelOffset(R.dimen.default_margin);
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.divider_width);
        // Splits the width left after four margins and five dividers into four gaps between five
        // words. For example, with a width of 1080, a margin of 30 and a divider of 2, w is 1080 -
        // 120 - 10 = 950, so itemPadding is 237. On a narrow screen w can turn negative, which the
        // clamp below handles.
        int w = AppUtils.getScreenSize(getActivity()).x - itemMargin * 4 - itemSpace*5;
        itemPadding = w / 4;
        if (itemPadding < 0) {
            itemPadding = 0;
        }
        ((LinearListBinding) binding).recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view2, RecyclerView parent, RecyclerView.State state) {
                // 获取 view 的 Layoutparams 布局参数
                ((RecyclerView.LayoutParams) view2.getLayoutParams()).getViewLayoutPosition();
                // The rect is reset first, so only the top offset set below applies.
                outRect.set(0, 0, 0, 0);
                // The item at adapter position 0 has no top gap. Every other item gets
                // itemMargin above it, so space appears only between items.
                if (parent.getChildAdapterPosition(view2) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = itemMargin;
                }
            }
        });
        adapter = new BaseListAdapter<Course>(getContext(), R.layout.adapter_unit_item, units) {
            @Override
            public void convert(WordViewHolder holder, Course data, int position) {
                // Words are fetched from the database each time a row is bound, not cached per
                // course.
                List<DraftItem> words = WordDao.SingletonHolder.instance.getWordsOfCourse(data);
                if (words == null || words.size() == 0) {
                    ((LinearLayout) holder.getView(R.id.unit_layout)).removeAllViews();
                    return;
                }

                LinearLayout parentLayout = (LinearLayout) holder.getView(R.id.unit_layout);
                parentLayout.removeAllViews();
                // The title gets itemMargin on every side and sits at the start, vertically
                // centred.
                LinearLayout.LayoutParams opParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                opParams.setMargins(itemMargin,itemMargin,itemMargin,itemMargin);
                opParams.gravity= Gravity.START | Gravity.CENTER_VERTICAL;
                TextView textView = new TextView(UnitWordsFragment.this.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(UnitWordsFragment.this.getResources().getColor(R.color.text_gray));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(data.courseName);
                parentLayout.addView(textView, opParams);

                // five words per row
                int rowCount = (words.size() + 5 - 1) / 5;
                // rowCount rounds up, so 12 words give (12 + 4) / 5 = 3 lines holding 5, 5 and 2
                // words. The j < words.size() bound stops the last line early.
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout lineLayout = new LinearLayout(UnitWordsFragment.this.getContext());
                    lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lineLayout.setPadding(itemMargin, 0, itemMargin, itemMargin);
                    int start = i * 5;
                    int end = start + 5;
                    for (int j = start; j < end && j < words.size(); j++) {
                        // Inflated with a null parent, so the cell's root layout params from XML
                        // are dropped and addView assigns lineLayout's defaults.
                        View itemView = UnitWordsFragment.this.inflater.inflate(R.layout.adapter_unit_item_item, null);
                        // j % 5 == 0 marks the first cell of a line, which gets no left padding.
                        // The others get itemPadding, which spreads the five words across the
                        // width.
                        if (j % 5 == 0) {
                            itemView.setPadding(0, 0, 0, 0);
                        } else {
                            itemView.setPadding(itemPadding, 0, 0, 0);
                        }
                        // The media icon is shown only for words whose practiceCount is above 0.
                        if (words.get(j).practiceCount > 0) {
                            itemView.findViewById(R.id.icon_media).setVisibility(View.VISIBLE);
                        } else {
                            itemView.findViewById(R.id.icon_media).setVisibility(View.GONE);
                        }
                        TextView wordView = itemView.findViewById(R.id.word_text);
                        wordView.setText(words.get(j).wordName);
                        // The tag carries the word to onClick, where views without this tag are
                        // ignored.
                        wordView.setTag(R.id.unit_word_tag, words.get(j));
                        wordView.setOnClickListener(UnitWordsFragment.this);
                        lineLayout.addView(itemView);
                    }
                    parentLayout.addView(lineLayout);
                }
                Log.d("AppLog", "Count:" + parentLayout.getChildCount());
            }
        };

        ((LinearListBinding) binding).recyclerView.setAdapter(adapter);
        // Item clicks do nothing and long clicks are not consumed. Word taps go through the
        // per-word listeners set in convert instead.
        adapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        };

        ((LinearListBinding) binding).recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                //复用viewholder的时候调用此方法
            }
        });
    }

    /**
     * Re-reads the unit's courses and hands them to the adapter. Like setupViews, it needs the
     * "unit" argument.
     */
    public void refreshData() {
        final Unit unitInfo = getArguments().getParcelable("unit");
        List<Course> units = WordDao.SingletonHolder.instance.getCoursesOfUnit(unitInfo);
        if (adapter != null) {
            adapter.setData(units);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Views without the word tag are ignored, as is any tag that is not a DraftItem.
        if (v.getTag(R.id.unit_word_tag) != null) {
            Object object = v.getTag(R.id.unit_word_tag);
            if (object instanceof DraftItem) {
                DraftItem word = (DraftItem) object;
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putParcelable(VideoActivity.KEY_WORD, word);
                bundle.putString(VideoActivity.KEY_MODE, "unit");
                intent.putExtras(bundle);
                intent.setClass(getContext(), VideoActivity.class);
                // Started from the host activity, so request code 257 and its result go to the
                // activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(intent, 257);
            }
        }
    }
}
