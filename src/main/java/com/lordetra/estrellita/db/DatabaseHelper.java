/*
 * DatabaseHelper opens the local SQLite database through ORMLite, creates the four entity tables,
 * and migrates the schema by target version. It also hands out one cached DAO per entity. Each DAO
 * is built on first request from the helper's connection source and reused afterwards. Every
 * schema failure is logged and rethrown as a RuntimeException.
 */
package com.lordetra.estrellita.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.dao.AssessmentDAO;
import com.lordetra.estrellita.db.dao.AssessmentSegmentDAO;
import com.lordetra.estrellita.db.dao.AssessmentTestDAO;
import com.lordetra.estrellita.db.dao.StudentDAO;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Known schema versions; the upgrade dispatch compares newVersion against these.
     */
    private static final int DBV1 = 1;
    private static final int DBV2 = 2;

    private static final String DATABASE_NAME = "estrellita.db";
    /**
     * Raising this makes Android call onUpgrade with the stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = DBV2;

    /**
     * These DAO caches start null and are filled lazily by the getters below.
     */
    private StudentDAO studentDao = null;
    private AssessmentDAO assessmentDao = null;
    private AssessmentSegmentDAO assessmentSegmentDao = null;
    private AssessmentTestDAO assessmentTestDao = null;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Drops all four tables, ignoring errors for tables that do not exist, and then rebuilds them,
     * so all stored data is lost.
     */
    private void UpgradeToV1(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            TableUtils.dropTable(connectionSource, Student.class, true);
            TableUtils.dropTable(connectionSource, Assessment.class, true);
            TableUtils.dropTable(connectionSource, AssessmentSegment.class, true);
            TableUtils.dropTable(connectionSource, AssessmentTest.class, true);

            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVer);
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the displayname column in place, keeping existing student rows, whose display name
     * starts out null.
     */
    private void UpgradeToV2(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            getStudentDAO().executeRaw("ALTER TABLE 'students' ADD COLUMN displayname STRING;");
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVer);
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the cached student DAO so the next getStudentDAO call builds a fresh one.
     */
    @Override
    public void close() {
        super.close();
        studentDao = null;
    }

    /**
     * Built on first use from the open connection source; later calls return the same instance.
     */
    public AssessmentDAO getAssessmentDAO() throws SQLException {
        if (assessmentDao == null) {
            assessmentDao = new AssessmentDAO(getConnectionSource(), Assessment.class);
        }
        return assessmentDao;
    }

    public AssessmentSegmentDAO getAssessmentSegmentDAO() throws SQLException {
        if (assessmentSegmentDao == null) {
            assessmentSegmentDao = new AssessmentSegmentDAO(getConnectionSource(), AssessmentSegment.class);
        }
        return assessmentSegmentDao;
    }

    public AssessmentTestDAO getAssessmentTestDAO() throws SQLException {
        if (assessmentTestDao == null) {
            assessmentTestDao = new AssessmentTestDAO(getConnectionSource(), AssessmentTest.class);
        }
        return assessmentTestDao;
    }

    public StudentDAO getStudentDAO() throws SQLException {
        if (studentDao == null) {
            studentDao = new StudentDAO(getConnectionSource(), Student.class);
        }
        return studentDao;
    }

    /**
     * Tables are created in the order students, assessments, segments, tests.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Student.class);
            TableUtils.createTable(connectionSource, Assessment.class);
            TableUtils.createTable(connectionSource, AssessmentSegment.class);
            TableUtils.createTable(connectionSource, AssessmentTest.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            throw new RuntimeException(e);
        }
    }

    /**
     * Dispatch looks only at newVersion: upgrading from 1 to 2 runs UpgradeToV2 alone, and a
     * target of 1 drops and recreates everything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        if (DBV1 == newVersion) {
            UpgradeToV1(db, connectionSource, oldVersion, newVersion);
        }
        if (DBV2 == newVersion) {
            UpgradeToV2(db, connectionSource, oldVersion, newVersion);
        }
    }
}
