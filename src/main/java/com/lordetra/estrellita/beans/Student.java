/*
 * Student is a persisted learner record and a Gson-exposed bean whose string name is its database
 * key, with an optional display name and a lazily loaded collection of assessments. Its helper
 * methods search that collection by assessment type, remove one assessment from both memory and
 * the database, and start a new assessment from a template. For a new assessment, each segment and
 * test is written through the shared database helper's DAOs.
 */
package com.lordetra.estrellita.beans;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordetra.estrellita.AssessmentUtils;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Equality and hash code leave out the assessments collection, so two students compare by name and
 * display name only.
 */
@DatabaseTable(tableName = "students")
@Data
@EqualsAndHashCode(exclude = "assessments")
@NoArgsConstructor @RequiredArgsConstructor
public class Student implements Serializable {

    public static final String ASSESSMENTS_FIELD = "assessments";
    public static final String STUDENT_NAME_FIELD = "name";
    public static final String STUDENT_DISPLAY_NAME_FIELD = "displayname";

    /**
     * The name column is the primary key and may not be null in the table.
     */
    @DatabaseField(columnName = STUDENT_NAME_FIELD, id = true, dataType = DataType.STRING, canBeNull = false)
    @Expose
    @NonNull
    private String name;

    @DatabaseField(columnName = STUDENT_DISPLAY_NAME_FIELD, id = false, dataType = DataType.STRING, canBeNull = true)
    @Expose
    @NonNull
    private String displayName;

    @Expose
    @ForeignCollectionField(columnName = ASSESSMENTS_FIELD, eager=false)
    private Collection<Assessment> assessments;

    /**
     * A null or empty display name falls back to name, so callers always get something to show
     * when name is set.
     */
    public String getDisplayName() {
        if (this.displayName == null || this.displayName.isEmpty()) {
            return this.name;
        }
        return this.displayName;
    }

    public void setName(String name) {
        this.displayName = name;
    }

    public Collection<Assessment> getAssessments() {
        return assessments;
    }

    public void setAssessments(Collection<Assessment> assessments) {
        this.assessments = assessments;
    }

    /**
     * The assessments collection must be loaded and non-null; the in-memory removal happens first,
     * then the row is deleted through the shared helper's DAO.
     */
    public void deleteAssessment(Assessment a) throws SQLException {
        assessments.remove(a);
        HelperFactory.getHelper().getAssessmentDAO().delete(a);
    }

    /**
     * The scan does not stop at the first hit, so the last matching assessment in iteration order
     * is returned, or null if none matches.
     */
    public Assessment getAssessmentOfType(final Assessment.AssessmentType type) {
        Assessment as = null;
        for (Assessment a : assessments) {
            if (a.getType() == type) {
                as= a;
            }
        }
        return as;
    }

    public List<Assessment> getLastNAssessmentsOfType(int N, final Assessment.AssessmentType type) {
        List<Assessment> lst = new ArrayList<>();
        for (Assessment a : assessments) {
            if (a.getType() == type) {
                lst.add(a);
            }
        }

        // With 5 matches and N = 3 this returns subList(2, 5), the last three, as a view of lst. N
        // must not be negative, because the start index would then pass the size and subList would
        // throw.
        return lst.size() > N ? lst.subList(lst.size() - N, lst.size()) : lst;
    }

    /**
     * The copy comes from the template source for the given type and is linked to this student
     * before anything is stored.
     */
    public Assessment addNewAssessment(final Assessment.AssessmentType type) throws SQLException {
        Assessment a = AssessmentUtils.getInstance().getAssessmentCopy(type);
        a.setState(Assessment.State.IN_PROGRESS);
        a.setStudent(this);

        for (com.lordetra.estrellita.entities.assessment.AssessmentSegment aseg : a.getSegments()) {
            // The back-reference must be set before create so the row gets its foreign key, and
            // the segment is created before its tests so they can refer to it.
            aseg.setAssessment(a);
            HelperFactory.getHelper().getAssessmentSegmentDAO().create(aseg);
            for (com.lordetra.estrellita.entities.assessment.AssessmentTest atest : aseg.getTests()) {
                atest.setSegment(aseg);
                HelperFactory.getHelper().getAssessmentTestDAO().create(atest);
            }
        }

        return a;
    }
}
