package com.lordetra.estrellita.ui.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner tinted by the theme of the context it is built with.
 */
public class TintSpinner extends AppCompatSpinner {

    public TintSpinner(Context context) {
        super(context);
    }
}
