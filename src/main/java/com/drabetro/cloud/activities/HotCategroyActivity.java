/*
 * Shows a category grid and two platform lists, "editor picks" and "most influential", each row
 * with a subscribe button. initData reads the category list from the intent and the member id.
 * initView fills the grid with at most the first 15 categories and starts the editor-picks
 * request, and afterViewInit starts the influence request. Each response stores its list in a
 * field and inflates one row per item into its container, tagging rows and buttons with their
 * index. A subscribe tap sets the shared editorMode flag, and subscribePlatform reads it to choose
 * which list and container the index refers to. The expand row toggles the grid between the short
 * and the full category list and resizes it to fit.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CategoryAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotCategroyActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout moreLayout;
    private TextView moreText;
    private ImageView moreIcon;
    private ScrollViewGridView gridView;
    /**
     * Full category list from the intent; onItemClick always indexes this list, which is safe
     * because the shown list is a prefix of it.
     */
    private List<PlatformTypeListEntity.PlatformTypeEntity> categories;
    /**
     * Either all of categories or a subList view of its first 15 entries, so it shares elements
     * with categories.
     */
    private List<PlatformTypeListEntity.PlatformTypeEntity> shownCategories;
    private CategoryAdapter categoryAdapter;
    private TextView influenceStateView;
    private TextView editorStateView;
    private String memberId = "";
    /**
     * Both list requests use page 1 with 4 items, so each section shows at most the first four
     * platforms.
     */
    private int pageNum = 1;
    private int pageSize = 4;
    private LinearLayout editorContainer;
    private LinearLayout influenceContainer;
    /**
     * Replaced by the response list before rendering; subscribePlatform looks up entries here by
     * the index tagged on the button.
     */
    private ArrayList<PlatformDetailEntity> editorChoices = new ArrayList<>();
    private ArrayList<PlatformDetailEntity> influenceItems = new ArrayList<>();
    private OpenCmsClient client;
    private OpenCmsClient influenceClient;
    /**
     * Tells subscribePlatform which section a tapped button belongs to; the click handlers set it
     * right before calling, and each fill method also sets it when it finishes.
     */
    private boolean editorMode = true;

    @Override
    protected int getLayoutId() {
        return R.layout.five_hot_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cast requires the caller to put an ArrayList under "category_list"; a missing extra
        // leaves this null, which later checks allow.
        categories = (ArrayList<PlatformTypeListEntity.PlatformTypeEntity>) getIntent().
                getSerializableExtra("category_list");
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        moreLayout = (LinearLayout) findViewById(R.id.ll_flex);
        TextView contentTextView = (TextView) findViewById(R.id.tv_content);
        moreText = (TextView) findViewById(R.id.hot_more);
        moreIcon = (ImageView) findViewById(R.id.iv_more);


        contentTextView.setText("全部分类");
        moreText.setText("展开更多");
        moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.onclick_more));
        moreLayout.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.hot_back);
        back.setOnClickListener(this);
        gridView = (ScrollViewGridView) findViewById(R.id.gr_hot);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(this);
        //分类标签默认只显示前15个
        shownCategories = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            // For example 20 categories show 15, while 10 show all 10; an empty or null list
            // leaves an empty grid.
            if (categories.size() > 15) {
                shownCategories = categories.subList(0, 15);
            } else {
                shownCategories = categories;
            }
        }
        categoryAdapter = new CategoryAdapter(activity, shownCategories);
        gridView.setAdapter(categoryAdapter);
        //加载的数据
        loadInfluenceData();
    }

    /**
     * 加载编辑精选列表的数据
     */
    private void loadInfluenceData() {
        // Requests the editor-picks section with type "1"; afterViewInit requests the influence
        // section with type "0".
        loadEditorChoices("1");
    }

    @Override
    protected void afterViewInit() {
        loadInfluenceList("0");
    }

    /**
     * 请求编辑精选数据
     */
    private void loadEditorChoices(String type) {
        // Each load keeps its own client, so onDestroy cancels both requests.
        client = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, pageNum, pageSize, "", type,
                "", "", PlatformListEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object t) {
                        onDataLoaded((PlatformListEntity) t);
                    }

                    public void onDataLoaded(PlatformListEntity entity) {
                        // The same list is kept in the field and passed to the fill method, so row
                        // indices and subscribePlatform lookups match.
                        editorChoices = entity.getData();
                        fillEditorSection(editorChoices);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(HotCategroyActivity.this, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * 请求具有影响力的团媒列表
     */
    private void loadInfluenceList(String type) {
        influenceClient = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, pageNum, pageSize, "", type, "",
                "", PlatformListEntity.class, new CmsSubscriber(this) {

                    @Override
                    public void onSuccess(Object t) {
                        onDataLoaded((PlatformListEntity) t);
                    }

                    public void onDataLoaded(PlatformListEntity entity) {
                        // Stored before rendering for the same reason as the editor list:
                        // subscribePlatform indexes this field.
                        influenceItems = entity.getData();
                        fillInfluenceSection(influenceItems);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(HotCategroyActivity.this, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * 填充影响力列表的数据
     */
    private void fillInfluenceSection(final ArrayList<PlatformDetailEntity> items) {
        // The header texts and the "more" click listener are set here on each response, so the
        // header is set up only after data arrives.
        influenceContainer = (LinearLayout) findViewById(R.id.child_influence_ll);
        LinearLayout influenceMoreLayout = (LinearLayout) findViewById(R.id.influence_ll_flex);
        influenceMoreLayout.setOnClickListener(this);
        TextView contentText = (TextView) findViewById(R.id.influence_tv_content);
        TextView moreText = (TextView) findViewById(R.id.influence_hot_more);
        ImageView more = (ImageView) findViewById(R.id.influence_iv_more);
        contentText.setText("最具影响力");
        moreText.setText("更多");
        more.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        // Each row and its state button carry index i as a tag, which maps a tap back to items,
        // influenceItems and the container child at the same position.
        for (int i = 0; i < items.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.editor_choiceness_item, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own tag gives the position; items is the list captured when the
                    // rows were built.
                    int position = (int) view.getTag();
                    Intent intent = new Intent(activity, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", items.get(position).getAccountId());
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
            });
            RoundImageView platformIcon = (RoundImageView) view.findViewById(R.id.platform_icon);
            TextView platformTitle = (TextView) view.findViewById(R.id.platform_title);
            TextView platformMsg = (TextView) view.findViewById(R.id.platform_msg);
            // The field ends up holding the last row's button; the click handlers use the tag of
            // the tapped view, not this field.
            influenceStateView = (TextView) view.findViewById(R.id.platform_indicator_state);
            influenceStateView.setTag(i);
            ImageLoader.getInstance().displayImage(items.get(i).getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(16));
            platformTitle.setText(items.get(i).getAccountName());
            platformMsg.setText(items.get(i).getDesc());
            // 0 means not subscribed: a red "subscribe" label with a tap handler. Otherwise a gray
            // "subscribed" label is shown and no handler is attached.
            if (items.get(i).getIssubscribed() == 0) {
                influenceStateView.setText(activity.getString(R.string.subscribe_jcw));
                influenceStateView.setTextColor(Color.parseColor("#f24444"));
                influenceStateView.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_25));
                influenceStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // Set before the call so subscribePlatform indexes influenceItems and
                        // influenceContainer.
                        editorMode = false;
                        subscribePlatform(position);
                    }
                });
            } else {
                influenceStateView.setText(activity.getString(R.string.booked_jcw));
                influenceStateView.setTextColor(Color.parseColor("#ffffff"));
                influenceStateView.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_gray_25));

            }
            influenceContainer.addView(view);
        }
        editorMode = false;
    }

    /**
     * 填充精选列表的数据
     */
    private void fillEditorSection(final ArrayList<PlatformDetailEntity> items) {
        editorContainer = (LinearLayout) findViewById(R.id.child_editor_ll);
        LinearLayout editorMoreLayout = (LinearLayout) findViewById(R.id.chooice_ll_flex);
        editorMoreLayout.setOnClickListener(this);
        TextView contentText = (TextView) findViewById(R.id.chooice_tv_content);
        TextView moreText = (TextView) findViewById(R.id.chooice_hot_more);
        ImageView more = (ImageView) findViewById(R.id.chooice_iv_more);
        contentText.setText("编辑精选");
        moreText.setText("更多");
        more.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        // Same row layout and tagging as fillInfluenceSection, but against the editor container,
        // so the same index spans editorChoices and this container's children.
        for (int i = 0; i < items.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.editor_choiceness_item, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Intent intent = new Intent(activity, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", items.get(position).getAccountId());
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
            });
            RoundImageView platformIcon = (RoundImageView) view.findViewById(R.id.platform_icon);
            TextView platformTitle = (TextView) view.findViewById(R.id.platform_title);
            TextView platformMsg = (TextView) view.findViewById(R.id.platform_msg);
            editorStateView = (TextView) view.findViewById(R.id.platform_indicator_state);
            editorStateView.setTag(i);
            ImageLoader.getInstance().displayImage(items.get(i).getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(16));
            platformTitle.setText(items.get(i).getAccountName());
            platformMsg.setText(items.get(i).getDesc());
            if (items.get(i).getIssubscribed() == 0) {
                editorStateView.setText(activity.getString(R.string.subscribe_jcw));
                editorStateView.setTextColor(Color.parseColor("#f24444"));
                editorStateView.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_25));
                editorStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // Set before the call so subscribePlatform reads editorChoices and
                        // editorContainer.
                        editorMode = true;
                        subscribePlatform(position);
                    }
                });
            } else {
                editorStateView.setText(activity.getString(R.string.booked_jcw));
                editorStateView.setTextColor(Color.parseColor("#ffffff"));
                editorStateView.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_gray_25));

            }
            editorContainer.addView(view);
        }
        editorMode = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_flex:
                // The label text is the only toggle state: "展开更多" expands to the full list and
                // "收起更多" collapses to the first 15.
                if (moreText.getText().toString().trim().equals("展开更多")) {
                    moreText.setText("收起更多");
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.pack_up));
                    // categoryAdapter is set in initView, so normally the else branch runs and
                    // swaps the items in place.
                    if (categoryAdapter == null) {
                        categoryAdapter = new CategoryAdapter(activity, categories);
                        setGridHeightToContent(gridView);
                        categoryAdapter.notifyDataSetChanged();
                        gridView.setAdapter(categoryAdapter);
                    } else {
                        categoryAdapter.setItems(categories);
                        // Height is recomputed after setItems because the grid sits inside a
                        // scroll view and must match the new item count.
                        setGridHeightToContent(gridView);
                        categoryAdapter.notifyDataSetChanged();
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else if (moreText.getText().toString().trim().equals("收起更多")) {
                    moreText.setText("展开更多");
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.onclick_more));
                    if (categoryAdapter == null) {
                        categoryAdapter = new CategoryAdapter(activity, shownCategories);
                        setGridHeightToContent(gridView);
                        categoryAdapter.notifyDataSetChanged();
                        gridView.setAdapter(categoryAdapter);
                    } else {
                        categoryAdapter.setItems(shownCategories);
                        setGridHeightToContent(gridView);
                        categoryAdapter.notifyDataSetChanged();
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.hot_back:
                finish();
                break;
            // Both "more" headers open the same list screen and differ only in the "type" extra.
            case R.id.chooice_ll_flex:
                intent = new Intent(activity, JCWPickListActivity.class);
                intent.putExtra("type", "isChooice");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
            case R.id.influence_ll_flex:
                intent = new Intent(activity, JCWPickListActivity.class);
                intent.putExtra("type", "isInfluence");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
        }
    }

    /**
     * When enabled is true, color is a color resource id resolved through resources; when false it
     * is used directly as an ARGB value. Both calls in subscribePlatform pass true with
     * R.color.color_cccccc.
     */
    private void applyStateStyle(TextView stateView, String text, boolean enabled, int color) {
        stateView.setText(text);
        if (enabled) {
            // The cast requires the state view's background to be a GradientDrawable, as the shape
            // drawables set in the fill methods are.
            LabelStyler.setStrokeStyle((GradientDrawable) stateView.getBackground(),
                    (int) activity.getResources().getDimension(R.dimen.DIMEN_1DP),
                    activity.getResources().getColor(color));
            stateView.setTextColor(activity.getResources().getColor(color));
        } else {
            stateView.setTextColor(color);
            LabelStyler.setStrokeStyle((GradientDrawable) stateView.getBackground(),
                    (int) activity.getResources().getDimension(R.dimen.DIMEN_1DP),
                    color);
        }
    }

    /**
     * 订阅公众号，精选列表和有影响力的列表公用同一个请求方法
     */
    private void subscribePlatform(final int position) {
        // editorMode is copied at call time so the callback still uses the right section if
        // another button is tapped before the response arrives.
        final boolean fromEditor = editorMode;
        // For example, tapping the third button in the influence list gives position 2 with
        // editorMode false, which picks influenceItems.get(2).
        PlatformDetailEntity entity = fromEditor ? editorChoices.get(position) : influenceItems.get(position);
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object t) {
                        onSubscribed((PlatformCommon) t);
                    }

                    public void onSubscribed(PlatformCommon entity) {
                        if (fromEditor) {
                            // Finds the button through the container child at the same index,
                            // which relies on rows having been added in list order.
                            TextView stateText = (TextView) editorContainer.getChildAt(position).findViewById(R.id.platform_indicator_state);
                            // Disabling the button stops further clicks, so the same account
                            // cannot be subscribed again from this row.
                            stateText.setEnabled(false);
                            applyStateStyle(stateText, activity.getString(R.string.booked_jcw),
                                    true, R.color.color_cccccc);
                        } else {
                            TextView stateText = (TextView) influenceContainer.getChildAt(position).findViewById(R.id.platform_indicator_state);
                            stateText.setEnabled(false);
                            applyStateStyle(stateText, activity.getString(R.string.booked_jcw),
                                    true, R.color.color_cccccc);
                        }
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both clients are cancelled; a request that never started leaves its field null, which is
        // passed as is.
        cancelApiRequest(client);
        cancelApiRequest(influenceClient);
    }

    /**
     * Makes the grid tall enough for all rows, since a grid inside a scroll view would otherwise
     * not show every item.
     */
    public void setGridHeightToContent(GridView mGridView) {

        ListAdapter listAdapter = mGridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Steps one row at a time and measures only each row's first item; with 15 items in 4
        // columns i takes 0, 4, 8 and 12, so four row heights are summed.
        for (int i = 0, len = listAdapter.getCount(); i < len; i += mGridView.getNumColumns()) {
            View listItem = listAdapter.getView(i, null, mGridView);
            // A measure spec of 0 in both directions is unspecified mode, so each item reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = totalHeight;
        mGridView.setLayoutParams(params);
    }

    /**
     * grideview item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the full category list, which matches the grid because the
        // shown items are its leading entries.
        if (null != categories && categories.size() > 0) {
            String mAreaid = categories.get(position).getArea_id();
            String mTittle = categories.get(position).getName();
            // The first category opens the same-city screen; any other passes its area id and name
            // to the pick list under "area_id" and "tittle".
            if (position == 0) {
                Intent intent = new Intent(activity, JcwSameCityAcitivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
            } else {
                Intent mIntent = new Intent(activity, JCWPickListActivity.class);
                mIntent.putExtra("area_id", mAreaid);
                mIntent.putExtra("tittle", mTittle);
                startActivity(mIntent);
                AnimationUtil.setActivityAnimation(activity, 0);
            }
        }
    }

}
