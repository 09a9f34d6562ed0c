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

/**
 * Shows one student's table as a PDF and offers to email or save a results PDF. Generation results
 * come back through the Listener callbacks.
 */
public class StudentRecordFragment extends Fragment implements PdfGeneratorService.Listener {

    @BindView(R.id.pdfView)
    PDFView mPdfView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.error_generate_table)
    FrameLayout mErrorGenerateTable;

    PdfGeneratorService pdfGenerator;

    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    private File generatedFile;

    Student student;

    /**
     * zoom the pdf so a page fills the view width
     */
    private void fitPdfToWidth() {
        // Example: a view 1080 wide and an optimal page width of 540 give zoom 2.0. This is float
        // division, so a zero width yields Infinity or NaN rather than an exception.
        float optimalPageWidth = mPdfView.getOptimalPageWidth();
        float zoom = (float) mPdfView.getWidth() / optimalPageWidth;
        mPdfView.J(zoom);
    }

    public static StudentRecordFragment newInstance(Student student) {
        StudentRecordFragment studentRecordFragment = new StudentRecordFragment();

        Bundle bundle = new Bundle();
        // The key "student" must match the one read back in j0.
        bundle.putSerializable("student", student);

        studentRecordFragment.o1(bundle);

        return studentRecordFragment;
    }

    private void openCreateDocument(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type other than "pdf" is saved as Excel.
        intent.setType("pdf".equals(type) ? "application/pdf" : "application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        intent.putExtra(Intent.EXTRA_ORIGINATING_URI, file.toURI());
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // 1985 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 1985);
    }

    private void setupToolbar(File file) {
        mToolbar.setTitle(String.format(M(R.string.student_record_toolbar_title_format), student.getDisplayName()));
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m().finish();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                int itemId = menuItem.getItemId();
                // Menu items other than email and save leave action null. onResultsReady answers
                // that with the "Can't save PDF." toast.
                String action = null;
                switch (itemId) {
                    case R.id.action_email:
                        action = "email";
                        break;
                    case R.id.action_save:
                        action = "save";
                        break;
                }

                pdfGenerator.createResultsPdf(action, file, String.format(G().getString(R.string.student_record_toolbar_title_format), student.getDisplayName()) + ".pdf", M(R.string.individual_record), student.getDisplayName(), null);
                // Dismissed in onResultsReady. Each click replaces the field with a new dialog.
                progressDialog = new ProgressDialog(m());
                progressDialog.setTitle("Generating table...");
                progressDialog.show();

                return true;
            }
        });
        mToolbar.x(R.menu.record);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress.setVisibility(View.VISIBLE);
        // Needs pdfGenerator, which is created in j0. The table arrives in onTableReady.
        pdfGenerator.createStudentTablePdf(m(), student);
    }

    @Override
    public void onTableReady(File file, Object object) {
        mProgress.setVisibility(View.GONE);
        // A null file means generation failed. The toolbar menu is then never installed, so save
        // and email stay unavailable.
        if (file == null) {
            mErrorGenerateTable.setVisibility(View.VISIBLE);
        } else {
            // Kept for onActivityResult, which writes it to the chosen document.
            generatedFile = file;
            PDFView.Configurator configurator = mPdfView.r(file);
            configurator.d(0);
            configurator.e(false);
            configurator.a(true);
            // Fitting waits for load completion, so the page width it reads belongs to the loaded
            // document.
            configurator.c(new OnLoadCompleteListener() {
                @Override
                public void a(int i) {
                    fitPdfToWidth();
                }
            });
            configurator.b();

            setupToolbar(file);
        }
    }

    @Override
    public void onResultsReady(final File file, Object action) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Email and save both act on this single student only.
        if (ObjectUtils.a(action, "email")) {
            List<Student> list = new ArrayList<>();
            list.add(student);
            Utils.showEmailReportDialog(list, file, t(), mToolbar.getTitle().toString());

        } else if (ObjectUtils.a(action, "save")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(t());
            builder.setTitle("Save this report");
            builder.setMessage("Choose the format to save?");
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
                        // Runs inside the dialog click. An SQLException only shows a toast, and no
                        // save screen opens.
                        File file = generatorService.generateExcelFile(t(), list);
                        openCreateDocument(file, "excel");
                    } catch (SQLException e) {
                        Toast.makeText(m(), "Can't generate file.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(m(), "Can't save PDF.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled pickers are ignored.
        if (requestCode == 1985 && resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();

            Utils.saveFileToUri(t(), fileUri, generatedFile);
        }
    }

    @Override
    @SneakyThrows
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        // Same key as used in newInstance.
        student = (Student) r().getSerializable("student");
        // Reloads the student from the database. SneakyThrows lets its checked SQLException
        // propagate without being declared.
        HelperFactory.getHelper().getStudentDAO().refresh(student);
        App app = ((App) m().getApplication());
        pdfGenerator = new PdfGeneratorService(app.backgroundThreadPoster, app.uiThreadPoster, app);
        pdfGenerator.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = YieldLayoutInflater.from(m()).inflate(R.layout.fragment_student_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void o0() {
        super.o0();
    }

    @Override
    public void q0() {
        super.q0();
        // Unbinding twice throws, so this must run once for each bind in onCreateView.
        unbinder.unbind();
    }
}
