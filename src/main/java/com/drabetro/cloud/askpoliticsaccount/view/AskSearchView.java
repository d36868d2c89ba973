/*
 * Search bar that swaps a result list between its normal content and search results. When the
 * input gains focus, enterSearchMode saves the adapter's items into preList, empties the adapter
 * and hides the recycler. A search action on the keyboard shows the recycler and passes the
 * trimmed keyword to the listener. Cancel restores preList into the adapter, clears the input,
 * hides the keyboard and finishes AskSearchActivity. setResultViews must be called first for any
 * list handling to happen, and searchActive stops the snapshot from repeating.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.activities.AskSearchActivity;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class AskSearchView<T> extends RelativeLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    protected LinearLayout searchContainer;
    protected TextView searchIcon;
    protected EditText searchInput;
    protected TextView cancelView, cleanView;

    protected RecyclerViewWithHeaderFooter resultRecycler;
    protected BaseRecyclerViewAdapter resultAdapter;
    /**
     * Snapshot of the adapter's items taken on entering search mode, which cancelSearch puts back.
     */
    protected List<T> preList = new ArrayList<>();
    protected Context context;
    protected SearchViewListener listener;

    /**
     * True from entering search mode until cancel, so later focus gains do not overwrite preList.
     */
    protected boolean searchActive;

    public AskSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AskSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view_public_platform, this);
        searchContainer = (LinearLayout) findViewById(R.id.ll_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchInput = (EditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        cleanView = (TextView) findViewById(R.id.search_clean);

        cancelView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, R.color.color_999999, true);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        searchInput.setHint("搜索荆楚问政");
    }

    /**
     * If either argument is null, the matching hide, clear or restore step in search mode is
     * skipped.
     */
    public void setResultViews(RecyclerViewWithHeaderFooter recycler, BaseRecyclerViewAdapter adapter) {
        this.resultRecycler = recycler;
        this.resultAdapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Cancel ends search mode. Clean only empties the input, which hides the clean button
        // again through onTextChanged.
        switch (view.getId()) {
            case R.id.search_cancel://取消
                cancelSearch();
                break;
            case R.id.search_clean:
                searchInput.setText("");
                break;
        }
    }

    /**
     * Reverses enterSearchMode: the recycler is shown again and the adapter is cleared and then
     * refilled from preList, so the search results are replaced by the saved items.
     */
    protected void cancelSearch() {
        if (resultRecycler != null) {
            resultRecycler.setVisibility(View.VISIBLE);
        }
        if (resultAdapter != null) {
            resultAdapter.clearList();
            resultAdapter.appendToList(preList);
        }

        cancelView.setVisibility(GONE);
        searchInput.setText("");
        // Focus is cleared so that the next tap on the input fires onFocusChange and enters search
        // mode again.
        searchInput.clearFocus();
        hideKeyboard();
        // Closes AskSearchActivity through the app-wide activity manager.
        AppManager.getAppManager().finishActivity(AskSearchActivity.class);

        // Reset so that the next focus gain takes a fresh snapshot of the list.
        searchActive = false;

        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s. Text made only of whitespace counts as empty, so
        // the clean button stays hidden for it.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            cleanView.setVisibility(View.GONE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled here. Other actions return false, so their
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                // Empty or whitespace-only input shows a toast and returns false, so no search is
                // sent.
                return false;
            }
            hideKeyboard();
            submitSearch();
            return true;
        }
        return false;
    }

    protected void submitSearch() {
        // Without a result recycler nothing happens, not even the listener call.
        if (resultRecycler == null) return;
        resultRecycler.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSearch(searchInput.getText().toString().trim());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) enterSearchMode();
    }

    protected void enterSearchMode() {
        // The snapshot is taken only on the first focus gain after a cancel. For example, if focus
        // is lost and regained in the middle of a search, preList and the adapter are left alone.
        if (!searchActive) {
            if (resultRecycler != null) {
                resultRecycler.setVisibility(View.GONE);
            }
            if (resultAdapter != null) {
                preList.clear();
                preList.addAll(resultAdapter.getList());
                resultAdapter.clearList();
            }
            cancelView.setVisibility(View.VISIBLE);

            if (listener != null)
                listener.onEnterSearch();
        }
        searchActive = true;
    }

    protected void hideKeyboard() {
        // Only an Activity context is handled here. Other contexts leave the keyboard alone.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // The window token is taken from the search input, which holds it even after its
                // focus has been cleared.
                InputMethodManager inputMethod = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                /* 隐藏软键盘 */
                inputMethod.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Returns the live field rather than a copy, so a caller's changes alter what cancelSearch
     * restores.
     */
    public List<T> getPreList() {
        return preList;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public interface SearchViewListener {
        void onCancel();

        void onSearch(String keyword);

        void onEnterSearch();
    }
}
