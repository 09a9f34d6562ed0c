/*
 * Robolectric tests of the student list in NewAssessmentActivity (sorting, search and the empty
 * view) and of adding and renaming students. The list loads asynchronously, so each test waits on
 * shownCount before reading it. shownCount gives -1 until an adapter is set, which keeps that case
 * apart from an empty list. shownNames forces a layout pass, because a RecyclerView creates its
 * row views only when it is laid out.
 */
package com.lordetra.estrellita;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.table.TableUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.ui.activities.EditStudent;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StudentsTest extends AppTestCase {

    private NewAssessmentActivity openStudentList() {
        return Robolectric.buildActivity(NewAssessmentActivity.class).setup().get();
    }

    private static List<String> shownNames(NewAssessmentActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The measure and layout at 480 by 2000 pixels create the visible rows. Only rows that fit
        // in 2000 pixels are listed, which is enough for these few students.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    private static int shownCount(NewAssessmentActivity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void listIsSortedByShownNameAndFilteredBySearch() throws Exception {
        addStudent("maria");
        addStudent("Ana");
        // The key name stays "Zoe" while setName changes the shown name. The expected order shows
        // sorting uses the shown name and ignores case: "Ana", "Bea Joann", "maria".
        Student renamed = addStudent("Zoe");
        renamed.setName("Bea Joann");
        HelperFactory.getHelper().getStudentDAO().update(renamed);

        NewAssessmentActivity activity = openStudentList();
        waitFor(() -> shownCount(activity) == 3);
        assertEquals(List.of("Ana", "Bea Joann", "maria"), shownNames(activity));

        ((EditText) activity.findViewById(R.id.searchBar)).setText(" AN ");
        waitFor(() -> shownCount(activity) == 2);
        assertEquals(List.of("Ana", "Bea Joann"), shownNames(activity));
    }

    @Test
    public void failedLoadShowsTheEmptyView() throws Exception {
        // With the student table dropped, the list's query fails, and the empty view must become
        // visible.
        TableUtils.dropTable(HelperFactory.getHelper().getConnectionSource(), Student.class, true);
        NewAssessmentActivity activity = openStudentList();
        View empty = activity.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    private MaterialDialog createStudentFromDialog(NewAssessmentActivity activity, String name) {
        // The fab opens a MaterialDialog whose custom view holds the name field. The positive
        // button submits it.
        click(activity.findViewById(R.id.fab));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.name)).setText(name);
        click(dialog.getActionButton(DialogAction.POSITIVE));
        return dialog;
    }

    @Test
    public void addButtonCreatesANamedStudentAndIgnoresABlankName() throws Exception {
        addStudent("Ana");
        NewAssessmentActivity activity = openStudentList();
        waitFor(() -> shownCount(activity) == 1);

        createStudentFromDialog(activity, "   ");
        // The pause gives any asynchronous insert time to happen. The count is already 1, so the
        // wait alone would pass at once.
        Thread.sleep(200);
        waitFor(() -> shownCount(activity) == 1);
        assertEquals(1, HelperFactory.getHelper().getStudentDAO().countOf());

        // The padded name is stored trimmed, both as the key field and as the shown name, and the
        // dialog closes.
        MaterialDialog dialog = createStudentFromDialog(activity, " Luis ");
        assertTrue(!dialog.isShowing());
        waitFor(() -> shownCount(activity) == 2);
        assertEquals(List.of("Ana", "Luis"), shownNames(activity));
        assertEquals("Luis", HelperFactory.getHelper().getStudentDAO().queryForEq(Student.STUDENT_NAME_FIELD, "Luis").get(0).getDisplayName());
    }

    @Test
    public void editStudentSavesTheShownNameUnderTheSameKey() throws Exception {
        Student student = addStudent("Ana");
        Intent intent = new Intent(App.getAppContext(), EditStudent.class).putExtra("student", student);
        EditStudent activity = Robolectric.buildActivity(EditStudent.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.name);
        assertEquals("Ana", name.getText().toString());

        name.setText("Ana Maria");
        click(activity.findViewById(R.id.save));
        assertTrue(activity.isFinishing());
        // The student is still found under the old key "Ana" with the new shown name. A count of 1
        // shows the save updated the row instead of adding one.
        Student saved = HelperFactory.getHelper().getStudentDAO().queryForEq(Student.STUDENT_NAME_FIELD, "Ana").get(0);
        assertEquals("Ana Maria", saved.getDisplayName());
        assertEquals(1, HelperFactory.getHelper().getStudentDAO().countOf());
    }
}
