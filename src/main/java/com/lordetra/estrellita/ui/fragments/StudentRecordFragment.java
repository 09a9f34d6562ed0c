/*
 * Shows one student's record as a PDF table and lets the user email it or save it as PDF or Excel.
 * newInstance puts the student in the arguments. onCreate reads it back, reloads it from the
 * database and registers for PdfGeneratorService callbacks. onViewCreated asks for the table, and
 * onTableReady displays it and sets up the toolbar. A menu click builds a results PDF.
 * onResultsReady then emails it or offers a save dialog, which launches the document picker.
 * onActivityResult writes the chosen file to the picked location.
 */
package com.lordetra.estrellita.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.lordetra.estrellita.App;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.async.ExcelGeneratorService;
import com.lordetra.estrellita.async.PdfGeneratorService;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.ui.Utils;
import com.lordetra.estrellita.ui.views.yield_layout.YieldLayoutInflater;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang.ObjectUtils;

public class StudentRecordFragment extends Fragment implements PdfGeneratorService.Listener {

    @BindView(R.id.pdfView)
    PDFView mPdfView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.error_generate_table)
    FrameLayout mErrorGenerateTable;

    /**
     * Created in onCreate and registered there as a listener, so it exists before onViewCreated
     * uses it; the listener is removed in onDestroy.
     */
    PdfGeneratorService pdfGenerator;

    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    private File generatedFile;
    /**
     * Set by openCreateDocument just before the picker starts, and read in onActivityResult when
     * the picker returns.
     */
    private File fileToSave;

    Student student;

    /**
     * zoom the pdf so a page fills the view width
     */
    private void fitPdfToWidth() {
        float optimalPageWidth = mPdfView.getOptimalPageWidth();
        // The scale maps the optimal page width onto the view width. For example, a 1080 px view
        // and a 540 px optimal width give a zoom of 2.
        float zoom = mPdfView.getWidth() / optimalPageWidth;
        mPdfView.zoomTo(zoom);
    }

    public static StudentRecordFragment newInstance(Student student) {
        StudentRecordFragment studentRecordFragment = new StudentRecordFragment();

        Bundle bundle = new Bundle();
        // The key "student" must match the one read back in onCreate.
        bundle.putSerializable("student", student);

        studentRecordFragment.setArguments(bundle);

        return studentRecordFragment;
    }

    /**
     * Only the exact string "pdf" gets the PDF MIME type; any other value, such as "excel", gets
     * the Excel type.
     */
    private void openCreateDocument(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("pdf".equals(type) ? "application/pdf" : "application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        intent.putExtra(Intent.EXTRA_ORIGINATING_URI, file.toURI());
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        fileToSave = file;
        // Request code 1985 must match the check in onActivityResult, or the picked URI is
        // ignored.
        startActivityForResult(intent, 1985);
    }

    private void setupToolbar(File file) {
        // The same format and display name also give the results PDF its file name below, with
        // ".pdf" appended.
        mToolbar.setTitle(String.format(getString(R.string.student_record_toolbar_title_format), student.getDisplayName()));
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation finishes the whole activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                int itemId = menuItem.getItemId();
                // Any other menu item leaves action null. The results PDF is still requested, and
                // onResultsReady then takes its final branch.
                String action = null;
                switch (itemId) {
                    case R.id.action_email:
                        action = "email";
                        break;
                    case R.id.action_save:
                        action = "save";
                        break;
                }

                // onResultsReady branches on "email" and "save", the same strings chosen in the
                // switch above.
                pdfGenerator.createResultsPdf(action, file, String.format(getResources().getString(R.string.student_record_toolbar_title_format), student.getDisplayName()) + ".pdf", getString(R.string.individual_record), student.getDisplayName(), null);
                // A new dialog is created on each menu click; onResultsReady dismisses the most
                // recent one if it exists.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Generating table...");
                progressDialog.show();

                return true;
            }
        });
        // The menu is inflated only here, after a table has loaded, so email and save appear only
        // once a file exists.
        mToolbar.inflateMenu(R.menu.record);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is hidden again in onTableReady, whether or not generation succeeded.
        mProgress.setVisibility(View.VISIBLE);
        // Needs pdfGenerator, which is created in onCreate. The table arrives in onTableReady.
        pdfGenerator.createStudentTablePdf(getActivity(), student);
    }

    @Override
    public void onTableReady(File file, Object object) {
        mProgress.setVisibility(View.GONE);
        // A null file means the table could not be generated. The error layout is shown and the
        // toolbar gets no menu.
        if (file == null) {
            mErrorGenerateTable.setVisibility(View.VISIBLE);
        } else {
            // Kept for the menu, which builds the results PDF from it.
            generatedFile = file;
            PDFView.Configurator configurator = mPdfView.fromFile(file);
            // Opens on the first page, with no minimap and with swipe paging; zoom is fixed once
            // loading completes.
            configurator.defaultPage(0);
            configurator.showMinimap(false);
            configurator.enableSwipe(true);
            configurator.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int i) {
                    fitPdfToWidth();
                }
            });
            configurator.load();

            setupToolbar(file);
        }
    }

    @Override
    public void onResultsReady(final File file, Object action) {
        // The dialog exists only if the result came from a menu click, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (ObjectUtils.equals(action, "email")) {
            List<Student> list = new ArrayList<>();
            list.add(student);
            // The single student is wrapped in a list to fit the multi-student email dialog, with
            // the toolbar title passed along as its text.
            Utils.showEmailReportDialog(list, file, requireContext(), mToolbar.getTitle().toString());

        } else if (ObjectUtils.equals(action, "save")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle("Save this report");
            builder.setMessage("Choose the format to save?");
            // PDF saves the results file as is. Excel/CSV instead builds a new spreadsheet from
            // the student.
            builder.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    openCreateDocument(file, "pdf");
                }
            }).setNegativeButton("Excel /CSV", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    ExcelGeneratorService generatorService = new ExcelGeneratorService();
                    List<Student> list = new ArrayList<>();
                    list.add(student);
                    try {
                        // Runs inside the dialog click. A failure only shows a toast, and no save
                        // screen opens.
                        File file = generatorService.generateExcelFile(requireContext(), list);
                        openCreateDocument(file, "excel");
                    } catch (RuntimeException e) {
                        Toast.makeText(getActivity(), "Can't generate file.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(getActivity(), "Can't save PDF.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the file unsaved.
        if (requestCode == 1985 && resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();

            Utils.saveFileToUri(requireContext(), fileUri, fileToSave);
        }
    }

    @Override
    @SneakyThrows
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the argument stored by newInstance under the same key. refresh reloads the
        // student's fields from the database, and SneakyThrows lets its SQLException escape
        // unchecked.
        student = (Student) getArguments().getSerializable("student");
        HelperFactory.getHelper().getStudentDAO().refresh(student);
        App app = ((App) getActivity().getApplication());
        // The service gets the app-wide background and UI thread posters, so its callbacks can
        // reach this fragment on the UI thread.
        pdfGenerator = new PdfGeneratorService(app.backgroundThreadPoster, app.uiThreadPoster, app);
        pdfGenerator.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = YieldLayoutInflater.from(getActivity()).inflate(R.layout.fragment_student_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        pdfGenerator.removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; calling unbind twice would throw.
        unbinder.unbind();
    }
}
