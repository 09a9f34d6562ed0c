/*
 * Loads every student from the database on a background thread and announces the result on the UI
 * thread. loadStudents posts loadStudentsFromDb to the background poster; the query result or a
 * failure is then posted to the UI poster, which calls each registered listener with either the
 * student list or onLoadFailed.
 */
package com.lordetra.estrellita.async;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.techyourchance.threadposter.BackgroundThreadPoster;
import com.techyourchance.threadposter.UiThreadPoster;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbLoadingService {

    private final Set<DbLoadingService.Listener> listeners = Collections
            .newSetFromMap(new ConcurrentHashMap<DbLoadingService.Listener, Boolean>());
    private final BackgroundThreadPoster backgroundThreadPoster;
    private final UiThreadPoster uiThreadPoster;

    public DbLoadingService (BackgroundThreadPoster backgroundThreadPoster,
                             UiThreadPoster uiThreadPoster) {
        this.backgroundThreadPoster = backgroundThreadPoster;
        this.uiThreadPoster = uiThreadPoster;
    }

    private void loadStudentsFromDb() {
        try {
            List<Student> students = HelperFactory.getHelper().getStudentDAO().getAllStudents();
            // All listeners receive the same list instance, so changes one listener makes to it
            // are visible to the next.
            uiThreadPoster.post(() -> notifyStudentsLoaded(students));
        } catch (SQLException e) {
            // The SQLException is not passed on, so listeners learn only that loading failed.
            uiThreadPoster.post(() -> notifyLoadFailed());
        }
    }

    private void notifyLoadFailed () {
        for (DbLoadingService.Listener listener: listeners) {
            listener.onLoadFailed();
        }
    }

    private void notifyStudentsLoaded(List<Student> students) {
        for (DbLoadingService.Listener listener: listeners) {
            listener.onStudentsLoaded(students);
        }
    }

    public void loadStudents () {
        // Each call runs its own query and produces its own notification; concurrent calls are not
        // merged.
        backgroundThreadPoster.post(() -> loadStudentsFromDb());
    }

    public void addListener (DbLoadingService.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener (DbLoadingService.Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {

        void onStudentsLoaded(List<Student> students);
        void onLoadFailed();
    }


}
