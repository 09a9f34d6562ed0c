/*
 * Student list adapter for viewing records: tapping a row opens StudentRecordActivity for that
 * student, and the edit button opens EditStudent. Rows, sorting and name filtering come from
 * BaseStudentsAdapter, and both taps look the student up in the displayed list by the holder's
 * adapter position.
 */
package com.lordetra.estrellita.adapters.students;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.ui.activities.EditStudent;
import com.lordetra.estrellita.ui.activities.StudentRecordActivity;

import java.util.List;

public class StudentRecordsAdapter extends BaseStudentsAdapter<StudentRecordsAdapter.ViewHolder> {

    public StudentRecordsAdapter (Context context, List<Student> students) {
        super(context, students);
    }

    @Override
    public StudentRecordsAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // Inflated without a parent; the holder's constructor then binds the text, content and
        // edit views from this layout, which must contain all three ids or binding throws.
        View view = View.inflate(context, R.layout.item_students_list, null);
        return new StudentRecordsAdapter.ViewHolder(view);
    }

    class ViewHolder extends BaseStudentsAdapter.ViewHolder {

        public ViewHolder (View v) {
            super(v);
        }

        @OnClick(R.id.content)
        public void onClick (View v) {
            Intent intent = new Intent(context, StudentRecordActivity.class);
            // The index from getAdapterPosition() is read against the filtered list, so it picks the student in the
            // row as currently displayed.
            intent.putExtra("student", students.get(getAdapterPosition()));
            context.startActivity(intent);
        }

        @OnClick(R.id.imgBtnEditStudent)
        public void onEditStudentClick (View v) {
            Intent intent = new Intent(context, EditStudent.class);
            intent.putExtra("student", students.get(getAdapterPosition()));
            context.startActivity(intent);
        }
    }
}
