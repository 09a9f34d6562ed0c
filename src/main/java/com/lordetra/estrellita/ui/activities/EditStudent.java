package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;

import java.sql.SQLException;

/**
 * Edits the shown name of the student in the "student" extra.
 */
public class EditStudent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student);
        final Student student = (Student) getIntent().getSerializableExtra("student");
        final EditText name = findViewById(R.id.name);
        name.setText(student.getDisplayName());
        findViewById(R.id.save).setOnClickListener(view -> {
            // setName writes the display name; the name itself is the key and stays.
            student.setName(name.getText().toString().trim());
            try {
                HelperFactory.getHelper().getStudentDAO().update(student);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            finish();
        });
    }
}
