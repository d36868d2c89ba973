/*
 * Builds a member's personal page from one personal-list request keyed by menu id and member id.
 * initView picks the display by template count: five or more uses a recycler view, four a card
 * list that keeps only rows carrying news, and lower values a plain list. reloadData feeds
 * whichever adapter exists. Taps on news go through openNews and taps on services through
 * ModuleNavigator. The "more" cell opens a panel whose service grid can remove services on the
 * server, and closing the panel reloads when the grid was changed.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CardNewsListAdapter;
import com.drabetro.cloud.adapter.PersonalMoreAdapter;
import com.drabetro.cloud.adapter.PersonalNewsAdapter;
import com.drabetro.cloud.adapter.PersonalNewsAdapter2;
import com.drabetro.cloud.adapter.PersonalServiceAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.ServiceEditListener;
import com.drabetro.cloud.navigation.ModuleNavigator;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsSelectView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * An individual2 menu, the member's personal page: the row of the member's services, then each
 * part's title and news. A service opens its module; "more" shows the member's services, which
 * can be taken off the row, above all services by section.
 */
public class IndividualFragment extends BaseFragment implements NewsSelectView.ItemSelectListener, AdapterView.OnItemClickListener,
        OnItemClickListener, ServiceEditListener, LoadingView.OnFailedClickListener {
    /**
     * Set by the one-argument constructor and carried across recreation by onSaveInstanceState,
     * because the no-argument constructor leaves it at zero.
     */
    private int menuid;
    private String pageSource;
    private ListView listView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PersonalNewsAdapter listAdapter;
    private PersonalNewsAdapter2 recyclerAdapter;
    private LoadingView loadingView;
    private View morePanel;
    private PersonalServiceAdapter serviceAdapter;
    /**
     * The last successful response, which onItemSelected reads to build the "more" panel; it is
     * null until the first load succeeds.
     */
    private PersonalEntity personal;

    public IndividualFragment() {
    }

    public IndividualFragment(int menuid) {
        this.menuid = menuid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menus_individual_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pageSource = getArguments().getString("pageSource");
        // A saved value replaces the constructor's; the default keeps the current field when the
        // key is absent.
        if (savedInstanceState != null) {
            menuid = savedInstanceState.getInt("menuid", menuid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("menuid", menuid);
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.individual_list);
        recyclerView = findView(R.id.individual_recycler);
        int templates = TemplateManager.getTemplates(currentActivity);
        // Exactly one of the two adapters is created and the other view is hidden; reloadData and
        // the click handlers rely on which adapter field is non-null.
        if (templates >= 5) {
            listView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            recyclerAdapter = new PersonalNewsAdapter2(currentActivity, recyclerView, this);
            recyclerAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            // CardNewsListAdapter is assignable to PersonalNewsAdapter, so listAdapter can hold
            // either; the instanceof check in reloadData tells them apart.
            listAdapter = templates == 4 ? new CardNewsListAdapter(currentActivity, listView, 3, this)
                    : new PersonalNewsAdapter(currentActivity, listView, 0, this);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
        }
        morePanel = findView(R.id.individual_more);
        findView(R.id.individual_more_done).setOnClickListener(this);
        loadingView = findView(R.id.individual_loading);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        reloadData();
    }

    @Override
    public void reloadData() {
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestPersonalList(menuid, AccountUtils.getMemberId(currentActivity), PersonalEntity.class, new CmsSubscriber<PersonalEntity>(currentActivity) {
            @Override
            public void onSuccess(PersonalEntity entity) {
                loadingView.stopLoading();
                personal = entity;
                if (recyclerAdapter != null) {
                    recyclerAdapter.setList(entity.getList());
                } else if (listAdapter instanceof CardNewsListAdapter) {
                    List<PersonalNewItem> news = new ArrayList<>();
                    for (PersonalNewItem row : entity.getList()) {
                        if (row.newItem != null) {
                            news.add(row);
                        }
                    }
                    listAdapter.setItems(currentActivity, news);
                } else {
                    listAdapter.setItems(currentActivity, entity.getList());
                }
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    /**
     * A service of the row opens its module; the "more" cell (null) shows the "more" list.
     */
    @Override
    public void onItemSelected(PersonalServiceItemEntity item) {
        if (item != null) {
            ModuleNavigator.openModule(currentActivity, item.getName(), item.getFrom(), item.isLocal(), pageSource);
            return;
        }
        // When several rows have a service part, the last one's shown services are used; with
        // none, the grid starts empty.
        List<PersonalServiceItemEntity> services = new ArrayList<>();
        for (PersonalNewItem row : personal.getList()) {
            if (row.service != null) {
                services = row.service.getServices().getShowServices();
            }
        }
        serviceAdapter = new PersonalServiceAdapter(currentActivity, services);
        serviceAdapter.setOnEditListener(this);
        ((GridView) findView(R.id.individual_my_services)).setAdapter(serviceAdapter);
        ((ListView) findView(R.id.individual_more_list)).setAdapter(new PersonalMoreAdapter(currentActivity, personal.getMore()));
        morePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        serviceAdapter.setEditMode(editMode);
    }

    @Override
    public void onItemRemoved(PersonalServiceItemEntity item) {
        // Only the request is sent here: success does nothing and failure toasts the server's
        // message. The page is refreshed by the reload that onClick runs when the panel closes
        // with the adapter marked modified.
        CTMediaCloudRequest.getInstance().removePersonalService(menuid, AccountUtils.getMemberId(currentActivity), item.getName(), String.class, new CmsSubscriber<String>(currentActivity) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * A news row of the list opens its detail, with the page's other news.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNews(listAdapter.getNewsItems(), position);
    }

    @Override
    public void onItemClick(int position, View view) {
        openNews(recyclerAdapter.getNewItems(), position);
    }

    /**
     * Null rows are dropped from the list handed to the detail, and the tapped position is mapped
     * to its index among the kept rows. Example: rows [A, null, B] and position 2 give news [A, B]
     * and index 1.
     */
    private void openNews(List<NewItem> rows, int position) {
        List<NewItem> news = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (i == position) {
                index = news.size();
            }
            if (rows.get(i) != null) {
                news.add(rows.get(i));
            }
        }
        // index stays -1 only when position lies past the rows, and the null check keeps a tap on
        // a row without news from opening a detail.
        if (index >= 0 && rows.get(position) != null) {
            ActivityUtils.startNewsDetailActivity(currentActivity, index, news);
        }
    }

    @Override
    public void onFailedClick() {
        reloadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.individual_more_done) {
            morePanel.setVisibility(View.GONE);
            // Reloads only when the adapter is marked modified, so closing an unchanged panel
            // sends no request.
            if (serviceAdapter.modified) {
                reloadData();
            }
        }
    }
}
