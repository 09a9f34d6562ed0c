/*
 * Loads the assessment templates once, from the raw JSON resource R.raw.format, into a static
 * AssessmentsContainer using Gson, and hands out copies of them by assessment type. The first
 * getInstance call does the read on the calling thread and needs App.onCreate to have stored the
 * Context. preload lets that cost be paid up front.
 */
package com.lordetra.estrellita;

import android.content.Context;

import com.google.gson.Gson;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentsContainer;

import java.io.InputStream;

import lombok.Cleanup;
import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public class AssessmentUtils {
    private final Context context;

    public AssessmentUtils(Context context) {
        this.context = context;
    }

    private static AssessmentUtils instance;
    private static AssessmentsContainer container;

    public static AssessmentUtils getInstance() {
        if (instance == null) {
            instance = new AssessmentUtils(App.getAppContext());
            instance.loadContainer();
        }

        return instance;
    }

    public static void preload() {
        AssessmentUtils.getInstance();
    }

    private void loadContainer() {
        container = new Gson().fromJson(
                readFormatJson(),
                AssessmentsContainer.class
        );
    }

    public static boolean isFinished(Assessment assessment){
        Assessment.State state = assessment.getState();
        return state == Assessment.State.FAILED || state == Assessment.State.DONE;
    }

    /**
     * SneakyThrows rethrows an IOException from the read unchecked, and Cleanup closes the
     * resource stream once the string is built.
     */
    @SneakyThrows
    private String readFormatJson() {
        @Cleanup InputStream format = context.getResources().openRawResource(R.raw.format);
        return IOUtils.toString(format);
    }

    /**
     * Looks up the template by enum ordinal, so the JSON list must hold assessments in
     * AssessmentType declaration order. The type is set on the shared template before its copy is
     * returned.
     */
    public Assessment getAssessmentCopy(Assessment.AssessmentType type) {
        Assessment assessment = container.getAssessments().get(type.ordinal());
        assessment.setType(type);
        return assessment.getCopy();
    }
}
