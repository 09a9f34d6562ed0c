/*
 * Holds a final reference to one assessment segment as an event object; Lombok @Data adds getter,
 * equals, hashCode, toString.
 */
package com.lordetra.estrellita.events;

import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import lombok.Data;

@Data
public class SegmentDoneEvent {
    private final AssessmentSegment segment;

    public SegmentDoneEvent(AssessmentSegment segment) {
        this.segment = segment;
    }
}
