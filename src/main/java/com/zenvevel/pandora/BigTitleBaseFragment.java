/*
 * Wraps the content view supplied by a subclass in a shared layout that has a toolbar titled by
 * getTitle() and an app bar. Subclasses can hide that app bar and show it again by changing its
 * layout height. If createContentView returns null, no wrapper is built and toolbar and appBar
 * stay unset. collapseAppBar must run before restoreAppBarHeight, because restoring uses the
 * height saved at collapse.
 */
package com.zenvevel.pandora;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BigTitleBaseFragment extends BaseFragment {

    protected Toolbar toolbar;
    private AppBarLayout appBar;

    /**
     * Holds the height saved by collapseAppBar; it is 0 until then, so restoring before any
     * collapse sets the height to 0.
     */
    private int appBarHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 子类实现此方法创建contentView
     */
    public abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        final View content = createContentView(inflater, container, savedInstanceState);
        if (content != null) {
            final View rootView = inflater.inflate(R.layout.base_big_title_layout, container, false);
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setTitle(getTitle());

            appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
            ViewGroup frame = (ViewGroup) rootView.findViewById(R.id.frame);
            // Clears any children the layout placed in the frame, so the subclass content is the
            // frame's only child.
            frame.removeAllViews();
            frame.addView(content);

            return rootView;
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract String getTitle();

    protected void restoreAppBarHeight() {
        if (appBar != null) {
            ViewGroup.LayoutParams lp = appBar.getLayoutParams();
            lp.height = appBarHeight;
            appBar.setLayoutParams(lp);
        }
    }

    protected void collapseAppBar() {
        if (appBar != null) {
            // getHeight is 0 if the bar has not been laid out yet, and a later restore would then
            // keep it hidden.
            appBarHeight = appBar.getHeight();
            ViewGroup.LayoutParams lp = appBar.getLayoutParams();
            lp.height = 0;
            appBar.setLayoutParams(lp);
        }
    }
}
