package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordetra.estrellita.PrefManager;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.ui.fragments.instructions.EntryInstructionsFragment;

/**
 * Shows the entry instructions. Once left, they are not shown again before an assessment.
 */
public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new EntryInstructionsFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            new PrefManager(this).closeInstructions().put(true).apply();
        }
    }
}
