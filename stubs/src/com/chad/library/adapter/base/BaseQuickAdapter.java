package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter, written for this app's calls.
 * Shows one row per data item; when the data is empty and an empty view is set, one row holding
 * that view; after the data, while load more is on and a listener is set, a footer row (a TextView
 * made in code). Binding the footer in the idle state asks the listener for the next page, so
 * scrolling to the end loads more. Callers append to the list they gave and then call
 * loadMoreComplete / loadMoreEnd, which redraw the list. Holders are plain BaseViewHolders, so K
 * must be BaseViewHolder (it is, for every adapter of this app).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_EMPTY = 0x10000555;
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable = true;
    private int mLoadState = LOAD_IDLE;
    /** After loadMoreEnd(true) the footer is hidden instead of showing "no more". */
    private boolean mEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** The adapter keeps this very list: later appends to it show after a refresh call. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /** The page has arrived: show the appended rows and allow the next request. */
    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    /** No more pages: the footer is hidden if gone, else it shows "no more". */
    public void loadMoreEnd(boolean gone) {
        mEndGone = gone;
        setLoadState(LOAD_END);
    }

    /** The footer shows the failure; a tap on it asks again. */
    public void loadMoreFail() {
        setLoadState(LOAD_FAIL);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    private void setLoadState(int state) {
        mLoadState = state;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mData.isEmpty() && mEmptyView != null;
    }

    private boolean showsFooter() {
        return mLoadMoreEnable && mLoadMoreListener != null && !mData.isEmpty()
                && !(mLoadState == LOAD_END && mEndGone);
    }

    /** Marks the request as running at once (no second request), and asks outside layout. */
    private void requestLoadMore() {
        mLoadState = LOAD_LOADING;
        mRecyclerView.post(() -> {
            if (mLoadState == LOAD_LOADING && showsFooter()) {
                mLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    /** View type of a data row; BaseMultiItemQuickAdapter uses the item's type. */
    int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of a data row of the given type. */
    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        return mData.size() + (showsFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return position < mData.size() ? getDefItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return createHolder(box);
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                if (mLoadState == LOAD_FAIL) {
                    requestLoadMore();
                    notifyDataSetChanged();
                }
            });
            return createHolder(footer);
        }
        final K holder = createHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition();
            if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_EMPTY:
                ViewGroup box = (ViewGroup) holder.itemView;
                if (mEmptyView.getParent() != box) {
                    if (mEmptyView.getParent() != null) {
                        ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                    }
                    box.removeAllViews();
                    box.addView(mEmptyView);
                }
                break;
            case TYPE_FOOTER:
                ((TextView) holder.itemView).setText(mLoadState == LOAD_FAIL ? "加载失败，点击重试"
                        : mLoadState == LOAD_END ? "没有更多数据" : "加载中…");
                if (mLoadState == LOAD_IDLE) {
                    requestLoadMore();
                }
                break;
            default:
                convert(holder, mData.get(position));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
