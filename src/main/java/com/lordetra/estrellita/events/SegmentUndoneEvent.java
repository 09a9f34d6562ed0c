/*
 * Holds a final reference to one assessment segment as an event object; Lombok @Data supplies
 * getter, equals, hashCode and toString.
 */
package com.lordetra.estrellita.events;

import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import lombok.Data;

@Data
public class SegmentUndoneEvent {
    private final AssessmentSegment segment;

    public SegmentUndoneEvent(AssessmentSegment segment) {
        this.segment = segment;
    }
}
