/*
 * Base for fragments that inflate getLayoutID() and bind ButterKnife, then run init() from
 * onActivityCreated once mcontext is set and the view has been raised to the front, if
 * setShowOnTop was called.
 */
package com.rallario.forum.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected Context mcontext;

    private boolean showOnTop;

    public abstract int getLayoutID();

    protected abstract void init();

    /**
     * 在onActivityCreated之前调用，初始化时把本页面的视图移到容器最上层
     */
    public void setShowOnTop() {
        showOnTop = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutID(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mcontext is null before this point, and init() runs only after it is set.
        mcontext = getActivity();
        if (showOnTop) {
            getView().bringToFront();
        }
        init();
    }
}
