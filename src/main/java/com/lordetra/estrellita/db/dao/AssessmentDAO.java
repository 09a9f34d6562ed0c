/*
 * AssessmentDAO is the ORMLite DAO for assessments, keyed by integer id. Besides listing every
 * assessment, it builds filtered queries by student, by student and type, and by id.
 */
package com.lordetra.estrellita.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;

import java.sql.SQLException;
import java.util.List;

public class AssessmentDAO extends BaseDaoImpl<Assessment, Integer> {

	public AssessmentDAO(ConnectionSource connectionSource,
			Class<Assessment> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<Assessment> getAllAssessments() throws SQLException {
		return this.queryForAll();
	}

	/**
	 * Matches the student_id column against the student's name, which is the student's primary
	 * key.
	 */
	public List<Assessment> getAllAssessmentsForStudent(Student s)
			throws SQLException {
		QueryBuilder<Assessment, Integer> qb = queryBuilder();
		qb.where().eq("student_id", s.getName());
		return query(qb.prepare());
	}

	public List<Assessment> getAllAssessmentsOfTypeForStudent(Student s,
			final Assessment.AssessmentType at) throws SQLException {
		QueryBuilder<Assessment, Integer> qb = queryBuilder();
		// Here the Student object itself is the compared value, combined with an equality test on
		// the type column.
		qb.where().eq("student_id", s).and()
				.eq("type", at);
		return query(qb.prepare());
	}

	public Assessment getAssessmentById(int id) throws SQLException {
		QueryBuilder<Assessment, Integer> qb = queryBuilder();
		qb.where().eq("id", id);
		// Returns null when no row has this id.
		return queryForFirst(qb.prepare());
	}
}
