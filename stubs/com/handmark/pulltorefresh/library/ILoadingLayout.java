package com.handmark.pulltorefresh.library;

/**
 * Stand-in for handmark pull-to-refresh's ILoadingLayout: the texts the refresh header shows.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
