package com.lordetra.estrellita.ui.activities;

import androidx.fragment.app.Fragment;

import com.lordetra.estrellita.PrefManager;
import com.lordetra.estrellita.ui.fragments.instructions.EntryInstructionsFragment;

/**
 * Shows the entry instructions. Once left, they are not shown again before an assessment.
 */
public class InstructionsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new EntryInstructionsFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            new PrefManager(this).closeInstructions().put(true).apply();
        }
    }
}
