package com.lordetra.estrellita;

import android.content.Context;

import com.tale.prettysharedpreferences.PrettySharedPreferences;
import com.tale.prettysharedpreferences.TypeEditor;

/**
 * The app's stored settings: the id of the assessment in progress and whether the entry
 * instructions were closed.
 */
public class PrefManager extends PrettySharedPreferences {

    public PrefManager(Context context) {
        super(context.getSharedPreferences("estrellita", Context.MODE_PRIVATE));
    }

    public TypeEditor<Integer> currentAssessmentId() {
        return getIntegerEditor("currentAssessmentId");
    }

    public TypeEditor<Boolean> closeInstructions() {
        return getBooleanEditor("closeInstructions");
    }
}
