package com.dalvevel.shuqian.custom.pullrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.MyUtils;

/**
 * The header or footer of the pull-to-refresh lists. Its owner sets its height as the user pulls;
 * the content (state text, spinner, last-updated label) keeps its own height and stays against the
 * list, so a short layout shows only part of it.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final boolean header;
    private final int contentSize;
    private final View progress;
    private final TextView stateText, timeText;
    private State state = State.NONE;

    LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        contentSize = MyUtils.dp2px(context, 60);
        View content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, this, false);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentSize,
                header ? Gravity.BOTTOM : Gravity.TOP));
        progress = content.findViewById(R.id.pull_progress);
        stateText = (TextView) content.findViewById(R.id.pull_state);
        timeText = (TextView) content.findViewById(R.id.pull_time);
        setState(State.RESET);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setState(State state) {
        this.state = state;
        progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                stateText.setText(header ? "松开立即刷新" : "松开加载更多");
                break;
            case REFRESHING:
            case LOADING:
                stateText.setText(header ? "正在刷新..." : "正在加载...");
                break;
            case NO_MORE_DATA:
                stateText.setText("没有更多数据了");
                break;
            case PULL_TO_REFRESH:
                stateText.setText(header ? "下拉可以刷新" : "上拉加载更多");
                break;
            default:
                stateText.setText(header ? "下拉可以刷新" : "加载更多");
                break;
        }
    }

    @Override
    public void onPull(float scale) {
        stateText.setAlpha(Math.min(1f, 0.4f + scale));
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    void setLastUpdatedLabel(CharSequence label) {
        timeText.setText("最后更新：" + label);
        timeText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Shows this much of the layout: 0 hides it. */
    void setShownHeight(int height) {
        getLayoutParams().height = Math.max(0, height);
        requestLayout();
    }

    int getShownHeight() {
        return getLayoutParams().height;
    }

    /** Shows this much as the user pulls, releasable once the whole content shows. */
    void pullTo(int height) {
        setShownHeight(height);
        onPull(height / (float) contentSize);
        setState(height >= contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    /** Shows the whole content, refreshing. */
    void showRefreshing() {
        setState(State.REFRESHING);
        setShownHeight(contentSize);
    }

    /** Hides the layout, left in the given state. */
    void hide(State state) {
        setState(state);
        setShownHeight(0);
    }
}
