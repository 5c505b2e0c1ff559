/*
 * Builds one full-screen image page. newInstance stores the url in the fragment's arguments.
 * onCreateView reads the url back, loads it into a black, fit-center ImageView through the shared
 * image loader, and attaches pinch and drag zoom to that view.
 */
package com.welvalix.ggame.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvalix.ggame.customview.PhotoViewAttacher;

/**
 * One page of the image pager: shows the picture at the given url.
 */
public class ImageFragment extends Fragment {

    private static final String KEY_URL = "url";

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        // The url goes in the arguments rather than a field, so it is still there when the system
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // A fragment built without newInstance has no arguments, so the url passed to the loader
        // is null.
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        ImageLoader.getInstance().displayImage(url, imageView);
        new PhotoViewAttacher(imageView);
        return imageView;
    }
}
