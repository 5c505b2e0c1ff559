/*
 * Fills the frame with a ViewPager of GridViews; nothing is shown until initEmoji builds them, and
 * each call rebuilds all pages. Each page copies a run of ids from EmojiManager and ends with a
 * delete icon. A tap on any cell is turned into a global index plus the page number and passed to
 * the registered listener.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welvalix.ggame.adapter.EmojiGridAdapter;
import com.welvalix.ggame.adapter.ViewPageAdapter;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.util.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: pages of AppConfig.lollipopApiLevel cells (7 x 3), the emojis of
 * EmojiManager followed by a delete cell on every page.
 */
public class EmoGridView extends FrameLayout {

    private static final int COLUMNS = 7;

    /**
     * Read when a cell is tapped, so it may be set before or after initEmoji; while it is null,
     * taps do nothing.
     */
    private EmoGridItemClickListener listener;

    public EmoGridView(Context context) {
        super(context);
    }

    public EmoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEmoGridViewItemClick(EmoGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the pages. An emoji cell reports its index in EmojiManager.getEmojiIds(); the delete
     * cell reports the index just past the page's last emoji.
     */
    public void initEmoji() {
        // Removes the earlier pager so repeated calls do not stack pagers.
        removeAllViews();
        int[] emojiIds = EmojiManager.getInstance(getContext()).getEmojiIds();
        // One cell of each page is kept for delete: with 21 cells a page holds 20 emojis.
        final int perPage = AppConfig.lollipopApiLevel - 1;
        // Ceiling division with a floor of one: 45 emojis at 20 per page gives (45 + 19) / 20 = 3
        // pages, and an empty list still gives one page holding only the delete cell.
        int pageCount = Math.max(1, (emojiIds.length + perPage - 1) / perPage);
        List<GridView> pages = new ArrayList<GridView>();
        for (int page = 0; page < pageCount; page++) {
            final int pageIndex = page;
            final int start = page * perPage;
            // The last page may be short: with 45 emojis, page 2 covers indices 40 to 44.
            final int end = Math.min(start + perPage, emojiIds.length);
            // One slot more than the copied ids, filled with the delete icon.
            int[] cells = new int[end - start + 1];
            System.arraycopy(emojiIds, start, cells, 0, end - start);
            cells[cells.length - 1] = android.R.drawable.ic_input_delete;
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new EmojiGridAdapter(getContext(), cells));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // start + position turns the cell on this page into a global index: with
                        // 20 per page, cell 3 on page 1 reports 23.
                        listener.onItemClick(start + position, pageIndex);
                    }
                }
            });
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new ViewPageAdapter(pages));
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface EmoGridItemClickListener {
        /**
         * @param position index in EmojiManager.getEmojiIds(), or the delete cell
         * @param page     the page tapped
         */
        void onItemClick(int position, int page);
    }
}
