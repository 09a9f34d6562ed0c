/*
 * Shows a class record as a PDF chosen from a toolbar spinner, and lets the user save it or email
 * it. onCreate builds the loading and PDF services and registers as their listener. onViewCreated
 * requests the students, and onStudentsLoaded installs the spinner. Each selection stamps a new
 * requestId and asks for a table. onTableReady drops stale results, shows the file and adds a
 * save/email menu. A menu click requests a results PDF that comes back in onResultsReady, tagged
 * "save" or "email". Saving goes through the system document picker, and fileToSave carries the
 * file until onActivityResult.
 */
package com.lordetra.estrellita.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.lordetra.estrellita.App;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.async.DbLoadingService;
import com.lordetra.estrellita.async.ExcelGeneratorService;
import com.lordetra.estrellita.async.PdfGeneratorService;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.ui.Utils;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.views.TintSpinner;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.techyourchance.threadposter.BackgroundThreadPoster;
import com.techyourchance.threadposter.UiThreadPoster;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.ObjectUtils;

public class ClassRecordsFragment extends Fragment implements DbLoadingService.Listener, PdfGeneratorService.Listener {

    @BindView(R.id.pdfView)
    PDFView mPdfView;

    @BindView(R.id.progress)
    ProgressWheel mProgress;

    @BindView(R.id.error_generate_table)
    FrameLayout mErrorGenerateTable;

    @BindView(R.id.error_get_students)
    FrameLayout mErrorGetStudents;

    /**
     * Both services are created in onCreate, before any view exists, and stop calling back after
     * onDestroy removes this listener.
     */
    DbLoadingService dbLoadingService;
    PdfGeneratorService pdfGeneratorService;

    /**
     * Null until onStudentsLoaded; the spinner is only installed after it is set, so selections
     * can read it.
     */
    private List<Student> students;
    /**
     * Identifies the newest table request; onTableReady ignores any result whose tag differs.
     */
    private UUID requestId;
    private Toolbar toolbar;

    /**
     * Null for spinner position 0, the combined table; otherwise it is the selected assessment
     * type, which is also passed to the results PDF and picks the zoom.
     */
    @Nullable
    private Assessment.AssessmentType assessmentType;

    private File generatedFile;
    /**
     * The picker returns only a destination URI, so the file to copy is kept here between
     * launchSaveDocument and onActivityResult.
     */
    private File fileToSave;

    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_records, container, false);
        ButterKnife.bind(this, view);

        // The cast throws ClassCastException if the host activity is not a MainActivity.
        final Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(R.string.ab_title_class_record);
        // Kept because later callbacks clear and inflate its menu and add the spinner to it.
        this.toolbar = toolbar;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The wheel stays visible until a table, an error or an empty class hides it.
        mProgress.setVisibility(View.VISIBLE);
        dbLoadingService.loadStudents();
    }

    @Override
    public void onTableReady(File file, Object tag) {
        // results of an outdated request are ignored
        if (!ObjectUtils.equals(tag, requestId)) {
            return;
        }

        // inflateMenu below adds items, so clearing first stops repeated results from stacking
        // duplicate save/email entries.
        toolbar.getMenu().clear();
        mPdfView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        // A null file means table generation failed.
        if (file == null) {
            mErrorGenerateTable.setVisibility(View.VISIBLE);
        }

        if (file != null) {
            // Kept for the export menu, which builds the results PDF from it.
            generatedFile = file;

            PDFView.Configurator configurator = mPdfView.fromFile(file);

            configurator.defaultPage(0);
            configurator.showMinimap(false);
            configurator.enableSwipe(true);
            // fitPdfToWidth reads the page width and offsets of the loaded document, so it runs
            // from the load callback.
            configurator.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int pages) {
                    fitPdfToWidth();
                }
            });
            configurator.load();

            toolbar.inflateMenu(R.menu.record);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The tag routes the result in onResultsReady; any other item id leaves it
                    // null, and there that ends in the "Can't save file." toast.
                    String tag = null;
                    switch (menuItem.getItemId()) {
                        case R.id.action_save:
                            tag = "save";
                            break;
                        case R.id.action_email:
                            tag = "email";
                            break;
                    }
                    pdfGeneratorService.createResultsPdf(tag, generatedFile, getResources()
                            .getString(R.string.final_class_record_doc_name),
                            getString(R.string.ab_title_class_record), null, assessmentType);

                    // Created after the request is queued; onResultsReady dismisses it.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("Generating table...");
                    progressDialog.show();
                    return true;
                }
            });
        }
    }

    /**
     * Sets the zoom for the displayed page. For the combined table (null type), the page height is
     * the view height minus twice the top offset. Example: a 1080x1920 view with an optimal width
     * of 1080 and an offset of 600 gives a height of 720; 1080 > 720, so zoom = 1920/720 ≈ 2.67.
     * With an offset of 360 the height is 1200, so zoom = 1080/1080 = 1. The horizontal assessment
     * tables use a fixed zoom of 3. The zoom is centred on (0,0), which keeps the top-left corner
     * in view.
     */
    private void fitPdfToWidth() {
        float zoom;
        if (assessmentType == null) {
            float screenWidth = mPdfView.getWidth();
            float screenHeight = mPdfView.getHeight();
            float pdfWidth = mPdfView.getOptimalPageWidth();
            float pdfHeight = screenHeight - 2 * mPdfView.getCurrentYOffset();

            zoom = pdfWidth > pdfHeight? screenHeight / pdfHeight : screenWidth / pdfWidth;
        } else {
            zoom = 3;
        }
        mPdfView.zoomCenteredTo(zoom, new PointF(0, 0));
        mPdfView.enableDoubletap(false);
    }

    @Override
    public void onResultsReady(final File file, Object tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // ObjectUtils.equals treats a null tag as unequal to both strings, so a null tag falls to
        // the final toast.
        if (ObjectUtils.equals(tag, "email")) {
            Utils.showEmailReportDialog(
                    students, file, requireContext(),
                    getString(R.string.ab_title_class_record)
            );
        } else if (ObjectUtils.equals(tag, "save")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle("Save this report");
            builder.setMessage("Choose the format to save?");
            builder.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    launchSaveDocument(file, "pdf");
                }
            }).setNegativeButton("Excel /CSV", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The Excel file is built from the student list, not from the PDF, and a
                    // RuntimeException during generation shows a toast instead of opening the
                    // picker.
                    ExcelGeneratorService excelGeneratorService = new ExcelGeneratorService();
                    File file = null;
                    try {
                        file = excelGeneratorService.generateExcelFile(requireContext(), students);
                        launchSaveDocument(file, "excel");
                    } catch (RuntimeException e) {
                        Toast.makeText(getActivity(), "Can't save file.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.show();

        } else {
            Toast.makeText(getActivity(), "Can't save file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the system "create document" picker, which lets the user choose a destination. A
     * format of "pdf" selects application/pdf; any other value selects the Excel MIME type. The
     * file name is offered as the default title.
     */
    private void launchSaveDocument(File file, String format) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("pdf".equals(format) ? "application/pdf": "application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        intent.putExtra(Intent.EXTRA_ORIGINATING_URI, file.toURI());

        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Set before launching, because the result carries only the destination URI.
        fileToSave = file;
        // Request code 1985 must match the check in onActivityResult.
        startActivityForResult(intent, 1985);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a code other than RESULT_OK, so nothing is written.
        if (requestCode == 1985 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Copies the remembered file's contents to the URI the user picked.
            Utils.saveFileToUri(requireContext(), uri, fileToSave);
        }
    }

    @Override
    public void onStudentsLoaded(List<Student> loadedStudents) {
        students = loadedStudents;
        // A Spinner reports its initial selection (position 0) once laid out, which starts the
        // first table request.
        setupSpinner();
    }

    @Override
    public void onLoadFailed() {
        mProgress.setVisibility(View.GONE);
        mErrorGetStudents.setVisibility(View.VISIBLE);
    }

    private void setupSpinner() {
        // The title is cleared so the spinner added below takes its place in the toolbar.
        toolbar.setTitle("");

        // The dark action-bar overlay themes the adapter items and the spinner to match the
        // toolbar.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
                R.style.ThemeOverlay_AppCompat_Dark_ActionBar);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.class_records_spinner_items, android.R.layout.simple_spinner_dropdown_item);

        TintSpinner spinner = new TintSpinner(new ContextThemeWrapper(getActivity(),
                R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        spinner.setAdapter(adapter);
        spinner.setTag("spinner");

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("estrellita", "Item selected: " + i);
                toolbar.getMenu().clear();
                mPdfView.setVisibility(View.GONE);
                // Positions from 1 onward map to AssessmentType.values()[i - 1], so the order of
                // the array resource after its first item must match the enum's declaration order.
                // Example: i = 2 gives values()[1], and the switch below requests MID for 2, so
                // the two must agree.
                assessmentType = i > 0? Assessment.AssessmentType.values()[i - 1]: null;

                // An empty class requests nothing; the progress wheel is hidden and the PDF view
                // stays hidden.
                if (students.size() == 0) {
                    mProgress.setVisibility(View.GONE);
                    return;
                } else {
                    // A fresh id makes any table still being generated for an earlier selection
                    // stale.
                    requestId = UUID.randomUUID();
                    mProgress.setVisibility(View.VISIBLE);
                }

                switch (i) {
                    case 0:
                        pdfGeneratorService.createClassTablePdf(requestId, students);
                        break;
                    case 1:
                        pdfGeneratorService.createHorizontalClassTablePdf(requestId, students,
                                Assessment.AssessmentType.ENTRY);
                        break;
                    case 2:
                        pdfGeneratorService.createHorizontalClassTablePdf(requestId, students,
                                Assessment.AssessmentType.MID);
                        break;
                    case 3:
                        pdfGeneratorService.createHorizontalClassTablePdf(requestId, students,
                                Assessment.AssessmentType.EXIT);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("estrellita", "Nothing selected");
            }
        });

        toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        toolbar.addView(spinner);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both services share the application's background and UI thread posters.
        final App app = ((App)getActivity().getApplication());
        BackgroundThreadPoster bg = app.backgroundThreadPoster;
        UiThreadPoster ui = app.uiThreadPoster;

        dbLoadingService = new DbLoadingService(bg, ui);
        dbLoadingService.addListener(this);
        pdfGeneratorService = new PdfGeneratorService(bg, ui, app);
        pdfGeneratorService.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering pairs with the registration in onCreate, so no callback reaches a
        // destroyed fragment.
        dbLoadingService.removeListener(this);
        pdfGeneratorService.removeListener(this);
    }
}
