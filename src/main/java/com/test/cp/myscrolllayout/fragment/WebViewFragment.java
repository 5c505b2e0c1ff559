/*
 * Tab page that builds a WebView in code and fills it with a generated page of one hundred
 * numbered paragraphs. getScrollableView returns that same WebView.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

/**
 * Tab page whose WebView is the scroll container. It shows a local page only (no network).
 */
public class WebViewFragment extends ScrollableFragment {

    /**
     * Null until onCreateView runs.
     */
    private WebView webView;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < 100; i++) {
            html.append("<p>").append(i).append("</p>");
        }
        // With a null base URL and a null history URL, the built string is loaded directly as
        // UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
        return webView;
    }

    @Override
    public View getScrollableView() {
        return webView;
    }
}
