/*
 * Hands a finished report to the user in one of two ways. One is a confirmation dialog that passes
 * the file to an email chooser. The other copies the file's bytes into a document location the
 * user chose. Both take a Context for resources and system services, and neither keeps state
 * between calls.
 */
package com.lordetra.estrellita.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Sends and saves the generated reports.
 */
public class Utils {

    /**
     * Asks to send the report, then hands it to an email app: the title is the subject, the
     * students are named in the text and the file is attached through the app's file provider.
     */
    public static void showEmailReportDialog(List<Student> students, final File file,
                                             final Context context, final String title) {
        // Each name is followed by a newline, so the students "Ana" and "Luis" give "Ana\nLuis\n".
        StringBuilder names = new StringBuilder();
        for (Student student : students) {
            names.append(student.getDisplayName()).append('\n');
        }
        // The same text is the dialog body and the email body, so the user sees the names that
        // will be sent.
        final String text = names.toString();
        new MaterialDialog.Builder(context)
                .title(title)
                .content(text)
                .positiveText(R.string.email)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The authority is the package name plus ".fileprovider". It must match a
                        // provider declared for the app, and the file must lie under that
                        // provider's configured paths, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Without this flag the app that receives the intent could not read the
                        // attachment's content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, title));
                    }
                })
                .show();
    }

    /**
     * Writes the file's bytes to the document the user picked.
     */
    public static void saveFileToUri(Context context, Uri uri, File file) {
        // try-with-resources closes both streams even when the copy fails. An IOException from
        // opening either stream or from copying ends with the long failure toast instead of the
        // success toast.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            IOUtils.copy(in, out);
            Toast.makeText(context, R.string.file_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, R.string.cant_save_file, Toast.LENGTH_LONG).show();
        }
    }
}
