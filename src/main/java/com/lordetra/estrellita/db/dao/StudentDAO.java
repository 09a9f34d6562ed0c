/*
 * StudentDAO is the ORMLite DAO for Student rows and adds a method that loads every student.
 */
package com.lordetra.estrellita.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.lordetra.estrellita.beans.Student;

import java.sql.SQLException;
import java.util.List;

public class StudentDAO extends BaseDaoImpl<Student, Integer> {

	public StudentDAO(ConnectionSource connectionSource, Class<Student> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<Student> getAllStudents() throws SQLException {
		return this.queryForAll();
	}
}
