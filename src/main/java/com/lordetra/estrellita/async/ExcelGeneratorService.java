/*
 * Builds an Excel workbook of student results and writes it to the app's files directory,
 * synchronously on the calling thread. Each student gets one sheet whose rows are benchmarks and
 * whose columns are the entry, mid and exit assessments. The segments of the student's three
 * assessments are first gathered into a map keyed by segment description, then each map entry
 * becomes a row with the segment states placed in the column for their assessment type.
 */
package com.lordetra.estrellita.async;

import android.content.Context;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelGeneratorService {

    public File generateExcelFile (Context context, List<Student> students) {

        Workbook workbook = new HSSFWorkbook();
        for (Student student: students) {
            // POI requires distinct sheet names, so two students with the same display name make
            // createSheet throw.
            Sheet sheet = workbook.createSheet(student.getDisplayName());
            sheet.setAutobreaks(true);
            sheet.setDefaultColumnWidth(25);
            Row rowHeader = sheet.createRow(0);
            rowHeader.createCell(0).setCellValue("Benchmarks");
            rowHeader.createCell(1).setCellValue("Entry Exam");
            rowHeader.createCell(2).setCellValue("Mid Exam");
            rowHeader.createCell(3).setCellValue("Exit Exam");
            int i = 1;
            List<Assessment> assessmentList = new ArrayList<>();
            Assessment entryAssessment = student.getAssessmentOfType(Assessment.AssessmentType.ENTRY);
            Assessment midAssessment = student.getAssessmentOfType(Assessment.AssessmentType.MID);
            Assessment exitAssessment = student.getAssessmentOfType(Assessment.AssessmentType.EXIT);
            assessmentList.add(entryAssessment);
            assessmentList.add(midAssessment);
            assessmentList.add(exitAssessment);

            // Benchmark description mapped to a map from assessment type name to the segment's
            // state name.
            Map<String, Map<String, String>> benchmarkMap = new HashMap<String, Map<String, String>>();

            assessmentList.stream().filter(assessment -> assessment != null).forEach(assessment -> assessment.getSegments().forEach(assessmentSegment -> {
                Map<String, String> innerMap = new HashMap<String, String>();
                // Copies the entry already built for this description and adds this type, so an
                // ENTRY and an EXIT segment with the same description end up in one row with cells
                // 1 and 3 filled and cell 2 left empty; a repeated description within one
                // assessment keeps the last state.
                if (benchmarkMap.get(assessmentSegment.getDescription()) != null) {
                    innerMap.putAll(benchmarkMap.get(assessmentSegment.getDescription()));
                }
                innerMap.put(assessment.getAssessmentType().name(), assessmentSegment.getState().name());
                benchmarkMap.put(assessmentSegment.getDescription(), innerMap);
            }));

            // HashMap iteration order is unspecified, so benchmark rows follow no set order; i
            // starts at 1 to sit below the header row.
            for (String benchmark : benchmarkMap.keySet()) {
                Row rowTemp = sheet.createRow(i++);
                Map<String, String> resultMap = benchmarkMap.get(benchmark);
                rowTemp.createCell(0).setCellValue(benchmark);
                for (String assessmentType : resultMap.keySet()) {
                    // Column 4 is only a fallback for a type other than ENTRY, MID or EXIT.
                    int cell = 4;
                    switch (Assessment.AssessmentType.valueOf(assessmentType)) {
                        case ENTRY: {
                            cell = 1;
                            break;
                        }
                        case MID: {
                            cell = 2;
                            break;
                        }
                        case EXIT: {
                            cell = 3;
                            break;
                        }
                    }
                    rowTemp.createCell(cell).setCellValue(resultMap.get(assessmentType));
                }
            }
        }
        // Fixed file name, so each call overwrites the previous export.
        File file = new File(context.getFilesDir().getAbsolutePath()
                + "/workbook-records.xls");
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            try {
                workbook.write(fileOutputStream);

            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return file;
    }


}
