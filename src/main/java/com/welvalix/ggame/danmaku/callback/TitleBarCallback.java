package com.welvalix.ggame.danmaku.callback;

/**
 * Clicks on ActivityTitleView's left, right and search icons.
 */
public interface TitleBarCallback {
    /**
     * There is one method per icon; implementers receive no view or event.
     */
    void leftClick();

    void rightClick();

    void searchClick();
}
