/*
 * Base RecyclerView adapter for a searchable student list: it sorts the given students, shows each
 * one's display name, and filters rows by a case-insensitive substring of that name. allStudents
 * keeps the full sorted set as the source for every search, while students is the list the adapter
 * displays and the filter rewrites. Subclasses supply the row layout and a holder with their own
 * click handling.
 */
package com.lordetra.estrellita.adapters.students;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseStudentsAdapter <T extends BaseStudentsAdapter.ViewHolder>
        extends RecyclerView.Adapter<T>
        implements Filterable {



    /**
     * The caller's list itself, not a copy: the constructor sorts it in place and publishResults
     * clears and refills it, so the caller sees both changes.
     */
    protected List<Student> students;
    protected Context context;
    protected List<Student> allStudents;
    protected List<Student> filteredStudents;

    public BaseStudentsAdapter (Context context, List<Student> students) {
        this.students = students;
        Collections.sort(students, new StudentNameComparator());
        // Snapshot taken after sorting, so filtered results also come out in name order.
        allStudents = new ArrayList<>(students);
        filteredStudents = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemCount () {
        return students.size();
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public void onBindViewHolder (T holder, int position) {
        Student student = students.get(position);
        holder.mTextView.setText(student.getDisplayName());
    }

    //student filter
    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString (Object resultValue) {
            return ((Student) resultValue).getDisplayName();
        }

        @Override
        protected FilterResults performFiltering (CharSequence constraint) {
            filteredStudents = new ArrayList<>();
            if (constraint != null) {
                for (Student student : allStudents) {
                    // Both sides are lowercased, so a search for "an" matches "Ana" and "JUAN"; an
                    // empty constraint matches every student and restores the full list.
                    if (student.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredStudents.add(student);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredStudents;
                filterResults.count = filteredStudents.size();
                return filterResults;
            } else return new FilterResults();
        }

        @Override
        protected void publishResults (CharSequence constraint, FilterResults results) {
            List<Student> foundStudents = (List<Student>) results.values;
            if (foundStudents != null) {
                students.clear();
                for (Student student : foundStudents) {
                    students.add(student);
                }
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter () {
        return filter;
    }

    protected abstract class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.content) View mContent;
        @BindView(android.R.id.text1) TextView mTextView;
        /**
         * Item preselected in the level dialog; it belongs to the holder rather than to a student,
         * so it carries over when RecyclerView reuses the holder for another row.
         */
        protected int selectedIndex = 0;

        public ViewHolder (View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
