package com.welvalix.ggame.gesture;

import android.view.View;

/**
 * Item and bulk actions on a task list, where T is the row model type.
 */
public interface TaskActionListener<T> {
    public void onItemClick(View v, int position, T model);

    public void pauseOrStartAll();

    public void clearAll();

    public void clearSingle(View v, int position, T model);

    public void cancelTask(View v, int position, T model);
}
