package com.solvino.module.userhall.member.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvino.module.userhall.member.view.FancyCoverFlow;
import com.solvino.module.userhall.member.view.ReflectionItemView;

/**
 * Base for FancyCoverFlow adapters. Each item view from getCoverFlowItem is wrapped in a
 * ReflectionItemView so the parent's reflection settings apply. getView is final, so subclasses
 * supply only the inner view.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // parent must be a FancyCoverFlow; any other ViewGroup throws ClassCastException here.
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) parent;
        ReflectionItemView reflectionItemView;
        View originalView = null;

        if (convertView != null) {
            reflectionItemView = (ReflectionItemView) convertView; // Have to cast the convertView as a ReflectionItemView here. Otherwise we are not able access the reflection methods.
            originalView = reflectionItemView.getChildAt(0);
            // Detach the old child before it is passed on as the reusable view, because addView
            // below throws if the view still has a parent.
            reflectionItemView.removeAllViews();

        } else {
            reflectionItemView = new ReflectionItemView(parent.getContext());
        }
        originalView = getCoverFlowItem(position, originalView, parent);

        if (originalView == null) {
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        }

        boolean reflection = fancyCoverFlow.isReflectionEnabled();

        reflectionItemView.setReflectionEnabled(reflection);

        if (reflection) {
            reflectionItemView.setReflectionGap(fancyCoverFlow.getReflectionGap());
            reflectionItemView.setReflectionRatio(fancyCoverFlow.getReflectionRatio());
        }

        // The wrapper takes the inner view's layout params, so the size a subclass sets on its
        // view decides the cell size. They are read before addView, which gives the view the
        // wrapper's own kind of params.
        ViewGroup.LayoutParams newLP = originalView.getLayoutParams();

        reflectionItemView.addView(originalView);

        reflectionItemView.setLayoutParams(newLP);

        return reflectionItemView;

    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
