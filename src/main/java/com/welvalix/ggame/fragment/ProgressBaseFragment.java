/*
 * Gives subclasses two lazily created download progress managers, one for buttons and one for
 * lists, and ties them to the fragment lifecycle. onResume starts and onPause stops whichever of
 * them exists. Subclasses create them through initProgressManagerBase and fetch them through
 * getProgressManagerBase.
 */
package com.welvalix.ggame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welvalix.ggame.widget.AbstractDownloadView;
import com.welvalix.ggame.widget.ListDownloadHelper;
import com.welvalix.ggame.widget.MapDownloadHelper;

public class ProgressBaseFragment extends Fragment {

    // 下载按钮的进度管理
    protected AbstractDownloadView mProgressManagerBase;
    // 列表的下载进度管理
    protected AbstractDownloadView mProgressManagerBaseList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mProgressManagerBase != null) {
            mProgressManagerBase.stop();
        }
        if (mProgressManagerBaseList != null) {
            mProgressManagerBaseList.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A manager created after the first onResume is not started until the next resume.
        // GameFragment avoids this by creating its manager in onActivityCreated.
        if (mProgressManagerBase != null) {
            mProgressManagerBase.start();
        }
        if (mProgressManagerBaseList != null) {
            mProgressManagerBaseList.start();
        }
    }

    /**
     * 获取下载进度管理
     *
     * @param type 0 返回列表的管理（可能为 null），1 返回下载按钮的管理，其余返回 null
     */
    public AbstractDownloadView getProgressManagerBase(int type) {
        AbstractDownloadView progressManagerBase = null;
        switch (type) {
            case 0:
                // Type 0 still creates the button manager when it is missing, yet it returns the
                // list manager, which only initProgressManagerBase with 0 or 2 creates.
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(getActivity());
                }
                progressManagerBase = mProgressManagerBaseList;
                break;
            case 1:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(getActivity());
                }
                progressManagerBase = mProgressManagerBase;
                break;
            default:
                break;
        }
        return progressManagerBase;
    }


    /**
     * 初始化下载进度管理：0 列表，1 下载按钮，2 两者
     */
    public void initProgressManagerBase(int type) {
        // Each case builds a manager only when its field is null, so repeated calls keep the
        // existing instances. getActivity must be non-null, so call this only while the fragment
        // is attached.
        switch (type) {
            case 0:
                if (mProgressManagerBaseList == null) {
                    mProgressManagerBaseList = new ListDownloadHelper(getActivity());
                }
                break;
            case 1:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(getActivity());
                }
                break;
            case 2:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(getActivity());
                }
                if (mProgressManagerBaseList == null) {
                    mProgressManagerBaseList = new ListDownloadHelper(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 结束所在的 Activity
     */
    public boolean back() {
        // Always returns true. Requires an attached fragment, since getActivity returns null
        // otherwise.
        getActivity().finish();
        return true;
    }
}
