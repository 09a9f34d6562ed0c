package com.lordetra.estrellita;

import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs on a new App and database; the helper manager's helper is released after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void releaseDatabase() {
        HelperFactory.releaseHelper();
        // FileProvider keeps the files root of the first test's app; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until the background work the condition waits for has reached it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** ButterKnife's click listeners take the next click only once the main looper has run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Student addStudent(String name) throws Exception {
        Student student = new Student(name, name);
        HelperFactory.getHelper().getStudentDAO().create(student);
        HelperFactory.getHelper().getStudentDAO().refresh(student);
        return student;
    }
}
