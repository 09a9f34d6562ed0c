/*
 * Compares two students by display name without regard to case, so "ana" and "Ana" count as equal
 * when sorting.
 */
package com.lordetra.estrellita.adapters.students;

import com.lordetra.estrellita.beans.Student;

import java.util.Comparator;

/**
 * Orders students by display name, ignoring case.
 */
public class StudentNameComparator implements Comparator<Student> {

    @Override
    public int compare(Student first, Student second) {
        return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
    }
}
