package com.dalvevel.shuqian.custom.pullrefreshview;

/**
 * Contract for a pull-to-refresh header or footer: the owner pushes State changes and pull
 * progress in, and reads back the content size.
 */
public interface ILoadingLayout {

    public static enum State {
        /**
         * Initial state
         */
        NONE, /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET, /**
         * When the UI is in a state which means that user is currently pulling.
         */
        PULL_TO_REFRESH, /**
         * When the UI is in a state which means that the UI is in 'Release to
         * Refresh' mode.
         */
        RELEASE_TO_REFRESH, /**
         * When the UI is currently refreshing, caused by a pull gesture.
         */
        REFRESHING, /**
         * When the UI is currently refreshing, caused by a pull gesture.
         */
        @Deprecated
        LOADING, /**
         * this UI is NO_MORE_DATA
         */
        NO_MORE_DATA

    }

    public State getState();

    public void setState(State state);

    /**
     * The scale is the pull progress passed by the caller; the range is set by the caller.
     */
    public void onPull(float scale);

    /**
     * The size of the layout's content in pixels, used by the owner to know how far the user must
     * pull.
     */
    public int getContentSize();
}
