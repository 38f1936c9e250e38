/*
 * Inflates the home page title bar and hands its title layouts and images to the hosting screen
 * through getters. The views are looked up in onViewCreated, so the getters return null and
 * hideMyImage fails until the view has been created.
 */
package com.elvonia.mobile.business.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ljpz.store.R;
import com.elvonia.mobile.common.LKBaseFragment;

public class TitleBarFragment extends LKBaseFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here: the fragment manager adds the returned view.
        return inflater.inflate(R.layout.home_page_title_bar, container, false);
    }

    private LinearLayout titleLayout;
    private LinearLayout addressTitleLayout;
    private ImageView leftImage;

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public LinearLayout getAddressTitleLayout() {
        return addressTitleLayout;
    }

    public ImageView getMyImage() {
        return myImage;
    }

    private ImageView myImage;

    /**
     * INVISIBLE keeps the image's space in the layout, so the other title elements do not shift.
     */
    public void hideMyImage() {
        myImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        leftImage = (ImageView) view.findViewById(R.id.home_title_left);
        myImage = (ImageView) view.findViewById(R.id.img_my);
        titleLayout = (LinearLayout) view.findViewById(R.id.main_title);
        addressTitleLayout = (LinearLayout) view.findViewById(R.id.main_address_title);
        // Forces the root view visible, whatever visibility the layout declares.
        view.setVisibility(View.VISIBLE);
    }
}
