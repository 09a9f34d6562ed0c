/*
 * Wraps a LayoutInflater taken from a context and passes inflate calls straight through to it.
 */
package com.lordetra.estrellita.ui.views.yield_layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts for a context.
 */
public class YieldLayoutInflater {

    private final LayoutInflater inflater;

    private YieldLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public static YieldLayoutInflater from(Context context) {
        return new YieldLayoutInflater(LayoutInflater.from(context));
    }

    /**
     * With attachToRoot true the returned view is root. Otherwise root only supplies layout
     * parameters and the inflated view is returned.
     */
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resource, root, attachToRoot);
    }
}
