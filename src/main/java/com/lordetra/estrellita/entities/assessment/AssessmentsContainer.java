/*
 * Wraps a list of assessments for Gson, and the list starts empty, not null.
 */
package com.lordetra.estrellita.entities.assessment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AssessmentsContainer implements Serializable {
    @Expose
    private List<Assessment> assessments = new ArrayList<>();
}
