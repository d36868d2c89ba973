/*
 * A search bar whose input, once focused, enters a search mode: it saves the bound adapter's items
 * into preList, empties the adapter and hides the list. Pressing the keyboard's search action with
 * non-blank text shows the list again and passes the trimmed keyword to the SearchViewListener.
 * Cancelling puts the saved items back and leaves search mode. bindResultList has to run before
 * the input first gains focus, because every list and adapter step is skipped while they are null.
 * The clear button is shown only while the trimmed text is non-blank.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of the saved items in preList; the adapter itself is used without a type
 * argument.
 */
public class MySubscribeSearchView<T> extends RelativeLayout
        implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    protected Context context;

    protected LinearLayout searchContainer;
    protected TextView searchIcon;
    protected EditText searchInput;
    protected TextView cancelButton;
    protected TextView cleanButton;

    protected ListView resultListView;
    protected BaseListAdapter resultAdapter;
    /**
     * Stays true from the first focus until cancelSearch. It stops a second focus from saving the
     * already-emptied adapter over the real items in preList.
     */
    protected boolean searchActive;
    /**
     * Holds the adapter's items from the moment search mode began; it is cleared and refilled on
     * each entry into search mode.
     */
    protected List<T> preList = new ArrayList<T>();
    protected SearchViewListener searchViewListener;

    public MySubscribeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySubscribeSearchView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Both constructors end here, so the layout is inflated and all listeners are registered once
     * per instance.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view_public_platform, this);
        searchContainer = (LinearLayout) findViewById(R.id.ll_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchInput = (EditText) findViewById(R.id.et_search);
        cancelButton = (TextView) findViewById(R.id.search_cancel);
        cleanButton = (TextView) findViewById(R.id.search_clean);

        cancelButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search,
                R.color.color_999999, true);
        cleanButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanButton, R.string.text_icon_clear,
                R.color.color_19000000, true);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);

    }

    /**
     * Only stores the references. The list and adapter are used later by enterSearchMode, doSearch
     * and cancelSearch.
     */
    public void bindResultList(ListView listView, BaseListAdapter adapter) {
        this.resultListView = listView;
        this.resultAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                cancelSearch();
                break;
            case R.id.search_clean:
                // Setting empty text fires onTextChanged, which hides the clear button again.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Brings the list back, puts the saved items back into the adapter and resets the input.
     * Because searchActive ends as false, the next focus saves the adapter's items afresh.
     */
    protected void cancelSearch() {
        if (resultListView != null) {
            resultListView.setVisibility(VISIBLE);
        }
        // Restore the list that was shown before searching started
        if (resultAdapter != null) {
            resultAdapter.clear();
            resultAdapter.addList(preList);
        }
        cancelButton.setVisibility(GONE);
        searchInput.setText("");
        searchInput.clearFocus();
        hideKeyboard();
        searchActive = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchCancelled();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes whitespace-only input such as "   " count as empty, so the clear button
        // is hidden for it.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; any other action id returns false and is left to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                // Blank input only shows a prompt toast. No search runs and the action is not
                // reported as consumed.
                return false;
            }
            hideKeyboard();
            doSearch();
            return true;
        }
        return false;
    }

    protected void doSearch() {
        // With no list bound, the listener is not told about the submitted keyword either.
        if (resultListView == null) {
            return;
        }
        resultListView.setVisibility(VISIBLE);
        if (searchViewListener != null) {
            searchViewListener.onSearchSubmitted(searchInput.getText().toString().trim());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing. Search mode is left only through cancelSearch.
        if (hasFocus) {
            enterSearchMode();
        }
    }

    protected void enterSearchMode() {
        if (!searchActive) {
            if (resultListView != null) {
                resultListView.setVisibility(GONE);
            }
            // Keep the current items so cancelling the search can bring them back
            if (resultAdapter != null) {
                preList.clear();
                preList.addAll(resultAdapter.getList());
                resultAdapter.clear();
            }
            cancelButton.setVisibility(VISIBLE);
            if (searchViewListener != null) {
                searchViewListener.onSearchFocused();
            }
        }
        searchActive = true;
    }

    protected void hideKeyboard() {
        // The keyboard is hidden only when the view's context is an Activity; with any other
        // context it stays open.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                // The window token is taken from the search input, which holds it even after
                // cancelSearch has cleared its focus.
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see it change on the next entry into
     * search mode.
     */
    public List<T> getPreList() {
        return preList;
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    public interface SearchViewListener {
        void onSearchSubmitted(String keyword);

        void onSearchCancelled();

        void onSearchFocused();
    }
}
