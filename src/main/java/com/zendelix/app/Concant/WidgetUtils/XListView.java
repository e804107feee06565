/*
 * Adds a pull-down header and a load-more footer to a ListView and reports both through
 * IXListViewListener. onTouchEvent resizes the header while the finger moves at the top of the
 * list. On release it either starts a refresh or collapses the header. A footer click and coming
 * to rest at the bottom both go through startLoadMore. The refreshing and loading flags block
 * further triggers until the owner calls stopRefresh or stopLoadMore, and no load-more starts
 * during a refresh. Load-more stays off until setPullLoadEnable(true).
 */
package com.zendelix.app.Concant.WidgetUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView. 第0行是头部 (数据从第1行开始), 允许加载时显示尾部.
 * 头部下拉超过一定高度后松开调用onRefresh; 滑到底部或点击尾部调用onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both callbacks run on the UI thread, from touch, click or scroll handling, and each needs
     * its matching stop call before it can fire again.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    //松开刷新的高度(dp)
    private static final int REFRESH_DP = 60;
    //下拉阻力
    private static final float PULL_RATE = 1.8f;

    /**
     * May stay null: the callbacks are then skipped, but the flags are still set, so stopRefresh
     * or stopLoadMore is still needed.
     */
    private IXListViewListener listener;
    private LinearLayout header_Lin;//头部内容, 高度随下拉变化
    private TextView header_Tv, time_Tv, footer_Tv;
    private int refreshHeight;
    /**
     * -1 marks that no finger position is being tracked.
     */
    private float lastY = -1;
    private boolean pullRefresh = true, pullLoad, refreshing, loading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels; at density 2.0 that is 120 px, and the footer gets a quarter of it, 30
        // px, as top and bottom padding.
        refreshHeight = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
        //头部
        header_Lin = new LinearLayout(context);
        header_Lin.setOrientation(LinearLayout.VERTICAL);
        header_Lin.setGravity(Gravity.CENTER);
        header_Tv = new TextView(context);
        header_Tv.setText("下拉刷新");
        time_Tv = new TextView(context);
        time_Tv.setTextSize(12);
        header_Lin.addView(header_Tv);
        header_Lin.addView(time_Tv);
        LinearLayout header = new LinearLayout(context);
        // The wrapper starts header_Lin at height 0, so the header row takes no space until
        // dragged; setHeaderHeight depends on these being LinearLayout.LayoutParams.
        header.addView(header_Lin, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        //尾部
        footer_Tv = new TextView(context);
        footer_Tv.setGravity(Gravity.CENTER);
        footer_Tv.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer_Tv.setText("加载更多");
        footer_Tv.setVisibility(GONE);
        footer_Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footer_Tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer row stays in the list even while its text is GONE, so getCount always counts
        // it.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        loading = false;
        footer_Tv.setText("加载更多");
        footer_Tv.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        // Without a running refresh this does nothing, so it cannot collapse a header the user is
        // still dragging.
        if (refreshing) {
            refreshing = false;
            header_Tv.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer_Tv.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        time_Tv.setText("最近更新:" + time);
    }

    private int getHeaderHeight() {
        return header_Lin.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header_Lin.getLayoutParams();
        // Negative heights clamp to 0, so pushing back up past the top simply closes the header.
        lp.height = Math.max(0, height);
        header_Lin.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (pullLoad && !loading && !refreshing) {
            loading = true;
            footer_Tv.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // lastY returns to -1 after every non-move event, and a move that arrives with no fresh
        // down is measured from here, giving dy 0 rather than a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                //在顶部下拉: 拉出头部
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // This only applies at the top of the list and outside a refresh. While the
                    // header is closed, only downward moves open it; once it is open, upward moves
                    // shrink it. The height grows by dy/1.8, so a 90 px drag adds 50 px. With
                    // refreshHeight at 120 px, the label switches once the header passes 120,
                    // about 216 px of finger travel.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATE));
                    header_Tv.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list at its top so the drag resizes the header instead of
                    // scrolling the rows.
                    setSelection(0);
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // Strictly greater: a header released at exactly refreshHeight collapses
                    // without refreshing.
                    if (getHeaderHeight() > refreshHeight) {
                        refreshing = true;
                        header_Tv.setText("正在刷新...");
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still gets every event, so ordinary scrolling works alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停在底部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // A last visible position of getCount()-1 means the footer row is on screen. The
            // second test skips a list with no data rows: one header plus one footer gives count
            // 2.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
