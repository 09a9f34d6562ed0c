/*
 * AssessmentSegmentDAO is the ORMLite DAO for assessment segments, keyed by integer id. It can
 * list all segments or only those that point to one assessment.
 */
package com.lordetra.estrellita.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import java.sql.SQLException;
import java.util.List;

public class AssessmentSegmentDAO extends BaseDaoImpl<AssessmentSegment, Integer> {

    public AssessmentSegmentDAO(ConnectionSource connectionSource, Class<AssessmentSegment> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<AssessmentSegment> getAllSegments() throws SQLException {
        return this.queryForAll();
    }

    /**
     * Filters on the assessment_id foreign key using the assessment's id, so the assessment should
     * already have its id assigned.
     */
    public List<AssessmentSegment> getAllSegmentsForAssessment(Assessment s) throws SQLException {
        QueryBuilder<AssessmentSegment, Integer> qb = queryBuilder();
        qb.where().eq("assessment_id", s.getId());
        return query(qb.prepare());
    }
}
