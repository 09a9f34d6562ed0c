/*
 * AssessmentTestDAO is the ORMLite DAO for assessment tests, keyed by integer id. It can list all
 * tests or only those that belong to one segment.
 */
package com.lordetra.estrellita.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest;

import java.sql.SQLException;
import java.util.List;

public class AssessmentTestDAO extends BaseDaoImpl<AssessmentTest, Integer> {

	public AssessmentTestDAO(ConnectionSource connectionSource,
			Class<AssessmentTest> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<AssessmentTest> getAllTests() throws SQLException {
		return this.queryForAll();
	}

	/**
	 * Filters on the segment_id column with the segment's id, so the segment should already be
	 * stored.
	 */
	public List<AssessmentTest> getAllTestsForSegment(AssessmentSegment s)
			throws SQLException {
		QueryBuilder<AssessmentTest, Integer> qb = queryBuilder();
		qb.where().eq("segment_id", s.getId());
		return query(qb.prepare());
	}
}
