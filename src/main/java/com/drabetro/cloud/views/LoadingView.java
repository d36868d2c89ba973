/*
 * Shows a spinner with a message, or a message alone, over a white background, and hides itself on
 * success. Every public state method leads into show or stopLoading, which set the loading and
 * failed flags and the visibility together; the many aliases add no behaviour of their own. A tap
 * on the view reaches the retry listener only while the failed flag is set, so taps during loading
 * or on the empty message do nothing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * Covers a screen's content while it loads, and shows the failure (tap to retry) or that there is
 * nothing to show; on success it hides. Screens call each state by several names. It starts
 * hidden.
 */
public class LoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;
    /**
     * Only show and stopLoading set failed. Loading is also set by setIsLoading, and failed
     * decides whether a tap means retry.
     */
    private boolean loading, failed;
    private OnFailedClickListener failedClickListener;

    public interface OnFailedClickListener {
        void onFailedClick();
    }

    public interface FailedClickListener extends OnFailedClickListener {
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        addView(progressBar);
        addView(messageView);
        // The whole view is the tap target, so a retry works anywhere on the failure screen. The
        // listener is read at tap time, so it may be set after construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (failed && failedClickListener != null) {
                    failedClickListener.onFailedClick();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setFailedClickListener(OnFailedClickListener listener) {
        failedClickListener = listener;
    }

    public void setLoadingViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Sets the flag alone. The spinner and the visibility stay as they are, so isLoading can
     * disagree with what is on screen.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Reports visibility, not the state: it answers true for loading, failed and empty alike.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * message is a string resource id. The spinner shows only when loading is true, so the failed
     * and empty states show text alone.
     */
    private void show(boolean loading, boolean failed, int message) {
        this.loading = loading;
        this.failed = failed;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void startLoading() {
        show(true, false, R.string.refresh_loading);
    }

    public void showLoading() {
        startLoading();
    }

    public void show() {
        startLoading();
    }

    public void stopLoading() {
        // Clearing failed here means a tap made after success no longer triggers a retry.
        loading = failed = false;
        setVisibility(GONE);
    }

    public void showSuccess() {
        stopLoading();
    }

    public void showSuccessStatus() {
        stopLoading();
    }

    public void showLoadSuccess() {
        stopLoading();
    }

    public void loadSuccess() {
        stopLoading();
    }

    public void showContent() {
        stopLoading();
    }

    public void hideLoading() {
        stopLoading();
    }

    public void hideLoadingView() {
        stopLoading();
    }

    public void hide() {
        stopLoading();
    }

    public void showFailed() {
        show(false, true, R.string.refresh_load_failed);
    }

    public void showFailedStatus() {
        showFailed();
    }

    public void showFailedView() {
        showFailed();
    }

    public void showLoadFailed() {
        showFailed();
    }

    public void loadFailed() {
        showFailed();
    }

    public void showEmpty() {
        show(false, false, R.string.refresh_empty);
    }

    public void showEmptyStatus() {
        showEmpty();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showNoData() {
        showEmpty();
    }

    public void loadNoData() {
        showEmpty();
    }

    public void loadEmpty() {
        showEmpty();
    }
}
