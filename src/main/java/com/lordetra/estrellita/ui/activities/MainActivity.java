/*
 * Sets up the main screen: a toolbar with a drawer toggle, and a drawer list whose rows swap the
 * fragment shown in the container. Fragments reach the shared toolbar through getToolbar.
 * showScreen clears what the previous screen added to the toolbar, a view tagged "spinner" and any
 * menu items, before it commits the new fragment.
 */
package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.ui.fragments.ClassRecordsFragment;
import com.lordetra.estrellita.ui.fragments.InstructionsFragment;
import com.lordetra.estrellita.ui.fragments.MainFragment;
import com.lordetra.estrellita.ui.fragments.find_student.FindStudentRecordFragment;

/**
 * Hosts the home screen and, through the drawer, the student records, class records and tutorials.
 * The toolbar is shared with the shown fragment.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Handed to the hosted fragments and reset by showScreen on every switch.
     */
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toggle icon to match whether the drawer is open, including after the
        // activity is recreated.
        toggle.syncState();

        ListView drawer = findViewById(R.id.drawer);
        drawer.setAdapter(ArrayAdapter.createFromResource(this, R.array.drawer_items,
                android.R.layout.simple_list_item_1));
        drawer.setOnItemClickListener((parent, view, position, id) -> showScreen(position));
        // On recreation the fragment manager restores the last fragment, so the home screen is
        // shown only on first creation.
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Position follows R.array.drawer_items. What a screen put on the toolbar goes with it.
     */
    private void showScreen(int position) {
        Fragment fragment;
        // Positions 1 to 3 pick particular screens. Position 0 and any other position fall back to
        // the home fragment.
        switch (position) {
            case 1:
                fragment = new FindStudentRecordFragment();
                break;
            case 2:
                fragment = new ClassRecordsFragment();
                break;
            case 3:
                fragment = new InstructionsFragment();
                break;
            default:
                fragment = new MainFragment();
                break;
        }
        View spinner = toolbar.findViewWithTag("spinner");
        if (spinner != null) {
            toolbar.removeView(spinner);
        }
        toolbar.getMenu().clear();
        // Position 0 shows the app name instead of its drawer label. Position 2, for example,
        // shows the third string of R.array.drawer_items.
        toolbar.setTitle(position == 0 ? getString(R.string.app_name)
                : getResources().getStringArray(R.array.drawer_items)[position]);
        // replace leaves only the new screen in the container. No back stack entry is added, so
        // Back leaves the activity rather than returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        drawerLayout.closeDrawers();
    }
}
