package com.telrolia.sdk.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row and a "more" footer row. The header is row 0, so the first item is row
 * 1. With auto fetch on, reaching the end of the list calls OnPullDownListener.onMore() once, and
 * the footer shows the loading state until notifyDidMore().
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final String TEXT_MORE = "更多";
	private static final String TEXT_LOADING = "加载中...";

	private ListView listView;
	private TextView headerText;
	private TextView footerText;
	private OnPullDownListener onPullDownListener;
	private boolean autoFetchMore;
	private int fetchIndex;
	private boolean loading;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setGravity(Gravity.CENTER);
		// The header row stays in the list when hidden; only its content goes, so it takes no
		// space.
		FrameLayout header = new FrameLayout(context);
		header.addView(headerText);
		footerText = new TextView(context);
		footerText.setText(TEXT_MORE);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 16, 0, 16);

		listView = new ListView(context);
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footerText, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	/**
	 * index counts rows back from the list's end: with 1, more is fetched once the footer row
	 * comes into view.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		fetchIndex = index;
		listView.setOnScrollListener(this);
	}

	public void setShowFooter() {
		footerText.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		footerText.setVisibility(View.GONE);
	}

	public void setHideHeader() {
		headerText.setVisibility(View.GONE);
	}

	/**
	 * Ends the loading state; callable from a worker thread.
	 */
	public void notifyDidMore() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loading = false;
				footerText.setText(TEXT_MORE);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int items = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		boolean endReached = firstVisibleItem + visibleItemCount + fetchIndex > totalItemCount;
		if (autoFetchMore && !loading && items > 0 && endReached && onPullDownListener != null
				&& footerText.getVisibility() == View.VISIBLE) {
			loading = true;
			footerText.setText(TEXT_LOADING);
			onPullDownListener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
