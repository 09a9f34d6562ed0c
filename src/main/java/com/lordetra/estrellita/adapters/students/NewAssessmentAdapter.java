/*
 * Student list adapter for starting an assessment: tapping a row opens a single-choice dialog of
 * assessment levels, and choosing one launches TestActivity with the chosen AssessmentType and the
 * row's student. The edit button on a row opens EditStudent for that student instead. Both actions
 * read the student from the shared students list at the holder's current adapter position.
 */
package com.lordetra.estrellita.adapters.students;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.ui.activities.EditStudent;
import com.lordetra.estrellita.ui.activities.TestActivity;

import java.util.List;

public class NewAssessmentAdapter extends BaseStudentsAdapter<NewAssessmentAdapter.ViewHolder> {

    public NewAssessmentAdapter (Context context, List<Student> students) {
        super(context, students);
    }

    @Override
    public NewAssessmentAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_students_list, null);
        return new NewAssessmentAdapter.ViewHolder(view);
    }

    class ViewHolder extends BaseStudentsAdapter.ViewHolder {

        public ViewHolder (View v) {
            super(v);
        }

        @OnClick(R.id.content)
        public void onClick (View v) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // With auto-dismiss off, the dialog stays open on button taps, so the positive and
            // negative callbacks below close it explicitly.
            builder.autoDismiss(false);
            builder.title(context.getString(R.string.assessment_level));
            builder.items(R.array.assessment_levels);
            // The dialog opens with this holder's last chosen level preselected, or the first item
            // if none was chosen yet.
            builder.itemsCallbackSingleChoice(selectedIndex,
                    new MaterialDialog.ListCallbackSingleChoice() {

                        @Override
                        public boolean onSelection (MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Stored before launching so the next dialog from this holder
                            // preselects the same level.
                            selectedIndex = which;
                            Intent intent = new Intent(context, TestActivity.class);
                            // The list position is used as an enum ordinal, so the order of
                            // assessment_levels must match the declaration order of
                            // AssessmentType; item 0 maps to the first constant.
                            intent.putExtra("assessment_type", Assessment.AssessmentType.values()[selectedIndex]);
                            // students holds the filtered rows, so the index from getAdapterPosition() is read
                            // against the list as currently shown, not the full list.
                            intent.putExtra("student", students.get(getAdapterPosition()));
                            context.startActivity(intent);
                            return false;
                        }
                    });
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative (MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive (MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            builder.positiveText(context.getString(R.string.start));
            builder.negativeText(context.getString(R.string.cancel));
            builder.positiveColor(mContent.getResources().getColor(R.color.primary));
            builder.negativeColor(mContent.getResources().getColor(android.R.color.black));
            builder.show();
        }

        @OnClick(R.id.imgBtnEditStudent)
        public void onEditStudentClick (View v) {
            Intent intent = new Intent(context, EditStudent.class);
            // putExtra accepts the Student object, which means Student is Serializable or
            // Parcelable; the edit screen receives that serialized student.
            intent.putExtra("student", students.get(getAdapterPosition()));
            context.startActivity(intent);
        }
    }
}
