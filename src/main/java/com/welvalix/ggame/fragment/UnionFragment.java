/*
 * Switches the guild tab between two child pages, held by the child fragment manager inside a
 * frame built in code. Each page is created and added only the first time it is needed, tagged
 * with its class's simple name. After that it is hidden or shown rather than replaced, so it keeps
 * its state across switches. onCreateView registers with GuildChangeHelper and picks the page from
 * loginUser's guild id; change() switches on the helper's signal, and onDestroyView clears the
 * registration.
 */
package com.welvalix.ggame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.fragment.guild.GuildDetailFragment;
import com.welvalix.ggame.fragment.guild.GuildListFragment;
import com.welvalix.ggame.helper.guild.GuildChangeHelper;

/**
 * 公会 tab: "my guild" for a user who has a guild, otherwise the guild list. Joining (2) or
 * leaving (1) a guild, signalled through GuildChangeHelper, switches between the two.
 */
public class UnionFragment extends Fragment implements GuildChangeHelper.ChangeGuildInterface {

    private GuildDetailFragment detailFragment;
    private GuildListFragment listFragment;
    /** Id of the root frame that holds the two child pages. */
    private static final int CONTAINER_ID = 0x00ff0101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setId(CONTAINER_ID);
        // Child pages survive a re-created view in the child fragment manager.
        detailFragment = (GuildDetailFragment) getChildFragmentManager().findFragmentByTag("GuildDetailFragment");
        listFragment = (GuildListFragment) getChildFragmentManager().findFragmentByTag("GuildListFragment");
        GuildChangeHelper.getInstance().init(this);
        GlobalApplication.getInstance();
        // A guild id of 0 means no guild, and with no logged-in user the list page is shown.
        boolean hasGuild = GlobalApplication.loginUser != null && GlobalApplication.loginUser.getGuildId() != 0;
        show(hasGuild);
        return layout;
    }

    @Override
    public void change(int type) {
        if (!isAdded()) {
            return;
        }
        if (type == 2) {
            // 加入公会
            boolean created = detailFragment == null;
            show(true);
            if (!created) {
                detailFragment.reloadGuild();
            }
        } else if (type == 1) {
            // 退出公会
            boolean created = listFragment == null;
            show(false);
            if (!created) {
                listFragment.refresh();
            }
        }
    }

    /**
     * Hides the other page if it exists, then shows the wanted one. When the wanted page does not
     * exist yet, it is created and added under its simple class name, the same tag onCreateView
     * looks up.
     */
    private void show(boolean detail) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment shown = detail ? detailFragment : listFragment;
        Fragment hidden = detail ? listFragment : detailFragment;
        if (hidden != null) {
            transaction.hide(hidden);
        }
        if (shown == null) {
            if (detail) {
                shown = detailFragment = new GuildDetailFragment();
            } else {
                shown = listFragment = new GuildListFragment();
            }
            transaction.add(CONTAINER_ID, shown, shown.getClass().getSimpleName());
        } else {
            transaction.show(shown);
        }
        // commitAllowingStateLoss lets a switch requested after the activity's state was saved go
        // through instead of throwing as commit() would. Such a switch may be lost if the activity
        // is re-created.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the registration made in onCreateView by passing null in place of this fragment,
        // whose view is now gone.
        GuildChangeHelper.getInstance().init(null);
    }
}
