/*
 * Stores one ORMLite test item within a segment, with its content, extra text and state. A test
 * marked foreign is left out of wrong-answer counts and failure limits, though the longest-run
 * count still includes it. getCopy shares the parent segment reference.
 */
package com.lordetra.estrellita.entities.assessment;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "tests")
@Data
public class AssessmentTest implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = false)
	private AssessmentSegment segment;

	@DatabaseField
	private State state = State.IN_PROGRESS;

	@Expose
	@DatabaseField
	private String content;

	@Expose
	@DatabaseField
	private String additional;

	@Expose
	@DatabaseField
	private boolean foreign = false;

	public AssessmentTest getCopy() {
		final AssessmentTest copy = new AssessmentTest();

		copy.setId(this.id);
		copy.setState(this.state.getCopy());
		copy.setContent(this.content);
		copy.setAdditional(this.additional);
		copy.setSegment(this.segment);
		copy.setForeign(this.foreign);

		return copy;
	}

	public enum State {
		IN_PROGRESS, CORRECT, WRONG;

		public State getCopy() {
			// Returns this same constant.
			return values()[this.ordinal()];
		}
	}
}
