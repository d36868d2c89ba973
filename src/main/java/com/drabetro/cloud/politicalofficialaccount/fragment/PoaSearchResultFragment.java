/*
 * Shows a combined search result as one flat recycler list that mixes section headers with rows.
 * buildItems converts the result into items: for each non-empty group it adds a category header,
 * then one wrapped item per entry tagged with the keyword. The groups are accounts, then politics,
 * then information. afterViewInit fills the list from the serialized "entity" and "keyWord"
 * arguments. showSearchResult fills the list only when it is empty, so refreshAdapter has to clear
 * it before new results are accepted. Clicks are dispatched by the item type that
 * PoaItemTypeHelper reports.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaSearchResultAdapter;
import com.drabetro.cloud.politicalofficialaccount.adapter2.AccountViewHelper;
import com.drabetro.cloud.politicalofficialaccount.adapter2.InfoRecyclerViewHelper;
import com.drabetro.cloud.politicalofficialaccount.adapter2.PoaItemTypeHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.CategoryEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

public class PoaSearchResultFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener {
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected PoaSearchResultAdapter adapter;

    /**
     * Ignored before initView creates the adapter and whenever the list already has items.
     */
    public void showSearchResult(POASearchResultListEntity entity, String keyWword) {
        if (adapter != null) {
            if (adapter.getItemCount() == 0)
                adapter.setList(buildItems(entity, keyWword));
        }
    }

    private List<POASearchResultItemEntity> buildItems(POASearchResultListEntity data, String
            stringWord) {
        // Example: 2 accounts, no politics and 3 information entries give 7 items: a header, 2
        // account rows, a header and 3 information rows.
        List<POASearchResultItemEntity> items = new ArrayList<>();
        //政务
        if (!isGovEmpty(data)) {
            POASearchResultItemEntity item = new POASearchResultItemEntity();
            CategoryEntity cat = new CategoryEntity();
            cat.setName(currentActivity.getResources().getString(R.string.political_official_account));
            // The first header hides both of its lines, while the politics and information headers
            // show both.
            cat.setBottomVisible(false);
            cat.setTopVisible(false);
            item.setCategory(cat);
            items.add(item);
            // isGovEmpty has already ruled out a null group or a null or empty list here.
            List<POAAccountEntity> highlightList = data.getGov().getData();
            for (int i = 0; i < highlightList.size(); i++) {
                POAAccountEntity newsItem = highlightList.get(i);
                // Only the last row of the group hides its bottom line, so the group does not end
                // with its own divider.
                if (i == highlightList.size() - 1)
                    newsItem.setBottomVisible(false);
                // Each entry is changed in place to carry the keyword used for highlighting.
                newsItem.setHighlightWord(stringWord);
                POASearchResultItemEntity itemWithType = new POASearchResultItemEntity();
                itemWithType.setAccount(newsItem);
                items.add(itemWithType);
            }

        }
        //问政
        if (!isPoliticsEmpty(data)) {
            POASearchResultItemEntity item = new POASearchResultItemEntity();
            CategoryEntity cat = new CategoryEntity();
            cat.setName(currentActivity.getResources().getString(R.string.politics_question));
            cat.setBottomVisible(true);
            cat.setTopVisible(true);
            item.setCategory(cat);
            items.add(item);
            // Built the same way as the account group, except that the header shows its top and
            // bottom lines.
            List<ConsultNewsItem> highlightList = data.getPolitics().getData();
            for (int i = 0; i < highlightList.size(); i++) {
                ConsultNewsItem newsItem = highlightList.get(i);
                if (i == highlightList.size() - 1)
                    newsItem.setBottomVisible(false);
                newsItem.highlightWord = stringWord;
                POASearchResultItemEntity itemWithType = new POASearchResultItemEntity();
                itemWithType.setConsult(newsItem);
                items.add(itemWithType);
            }

        }
        //信息
        if (!isInformationEmpty(data)) {
            POASearchResultItemEntity item = new POASearchResultItemEntity();
            CategoryEntity cat = new CategoryEntity();
            cat.setName(currentActivity.getResources().getString(R.string.information));
            cat.setBottomVisible(true);
            cat.setTopVisible(true);
            item.setCategory(cat);
            items.add(item);
            // Built the same way as the politics group, with each entry wrapped through setInfo.
            List<POAInfoItemEntity> highlightList = data.getInformation().getData();
            for (int i = 0; i < highlightList.size(); i++) {
                POAInfoItemEntity entity = highlightList.get(i);
                if (i == highlightList.size() - 1)
                    entity.setBottomVisible(false);
                entity.highlightWord = stringWord;
                POASearchResultItemEntity itemWithType = new POASearchResultItemEntity();
                itemWithType.setInfo(entity);
                items.add(itemWithType);
            }

        }
        return items;
    }

    /**
     * True when the result, its information group or that group's list is null, or when the list
     * has no entries.
     */
    private boolean isInformationEmpty(POASearchResultListEntity data) {
        return data == null || data.getInformation() == null || data.getInformation().getData() == null
                || data.getInformation().getData().size() <= 0;
    }

    /**
     * 空判断
     */
    private boolean isGovEmpty(POASearchResultListEntity data) {
        return data == null || data.getGov() == null || data.getGov().getData() == null
                || data.getGov().getData().size() <= 0;
    }

    /**
     * 空判断
     */
    private boolean isPoliticsEmpty(POASearchResultListEntity data) {
        return data == null || data.getPolitics() == null || data.getPolitics().getData() == null
                || data.getPolitics().getData().size() <= 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        refreshView = findView(R.id.newslistview);
        // Pull refresh, pull-up and scroll loading are all off, so the list shows only what it is
        // given.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullRefreshEnabled(false);
        recyclerView = refreshView.getRefreshableView();
        adapter = new PoaSearchResultAdapter(recyclerView, currentActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        POASearchResultListEntity data = null;
        String keyString = null;
        if (getArguments() != null) {
            // The result arrives as a Serializable argument and is cast back to its entity type.
            data = (POASearchResultListEntity) getArguments().getSerializable("entity");
            keyString = getArguments().getString("keyWord");
        }
        // Without a result the list stays empty, so a later showSearchResult can still fill it.
        if (data == null)
            return;

        adapter.setList(buildItems(data, keyString));
    }

    public void refreshAdapter() {
        // Emptying the adapter is what allows the next showSearchResult call to take effect.
        if (adapter != null)
            adapter.clear();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    public void onItemClick(int position, View view) {
        // An adapter that is missing or empty makes the click do nothing.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0)
            return;
        POASearchResultItemEntity entity = adapter.getList().get(position);
        // Type 2 opens the consult detail and type 3 opens the account detail; any other value
        // goes to the information detail.
        int type = PoaItemTypeHelper.getItemType(entity);
        switch (type) {
            case 2:
                ConsultNewsLauncher.openDetail(currentActivity, entity.getConsult(), view);
                break;
            case 3:
                AccountViewHelper.startAccountDetail(currentActivity, entity.getAccount());
                break;
            default:
                InfoRecyclerViewHelper.startInfoDetail(currentActivity, entity.getInfo(), view);
                break;
        }
    }
}
