/*
 * Bare View subclass that only passes the context to View, adding no drawing, state or behavior.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.view.View;

/**
 * <ul> <li>文件描述：MediaController的基类
 */

public class BaseMediaControllerView extends View {

    /**
     * @param context
     */
    public BaseMediaControllerView(Context context) {
        super(context);
    }
}
