/*
 * Stores one ORMLite segment of an assessment, holding its tests and a state. isSonidos and
 * isForeign class a segment by its description. Error counts feed the assessment's limits and
 * state.
 */
package com.lordetra.estrellita.entities.assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@DatabaseTable(tableName = "segments")
@Data
@EqualsAndHashCode(exclude = {"assessment", "tests"})
@ToString(exclude = "tests")
public class AssessmentSegment implements Serializable {
	public static final String FIELD_ID_NAME = "id";

	@DatabaseField(columnName = FIELD_ID_NAME, generatedId = true)
	public int id;

	// Equality and toString leave out this back-reference and the tests.
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = false)
	private Assessment assessment;

	@Expose
	@DatabaseField
	private String description;

	@Expose
	@DatabaseField
	@SerializedName("max_errors_in_a_row")
	private int maxErrorsInARow;

	@DatabaseField
	private State state = State.IN_PROGRESS;

	// The collection is lazy, so ORMLite reads it from the database as it is iterated.
	@Expose
	@ForeignCollectionField(eager = false)
	private Collection<AssessmentTest> tests;

	// The tests are copied, but the parent assessment is shared.
	public AssessmentSegment getCopy() {
		final AssessmentSegment copy = new AssessmentSegment();

		copy.setId(this.id);
		copy.setState(this.state.getCopy());
		copy.setAssessment(this.assessment);
		copy.setDescription(this.description);
		copy.setMaxErrorsInARow(this.maxErrorsInARow);

		final Collection<AssessmentTest> testsCopy = new ArrayList<>();

		for (final AssessmentTest test : this.tests) {
			testsCopy.add(test.getCopy());
		}

		copy.setTests(testsCopy);

		return copy;
	}

	// Returns the longest run of consecutive WRONG tests. For W, W, C, W the runs are 2 and 1,
	// giving 2. With no WRONG test it is 0.
	public int getWrongAnswersInARow() {
		final List<AssessmentTest> copy = new ArrayList<>(this.tests);
		// Seeded with 0 so Collections.max, which throws on an empty list, always has an element.
		// Foreign tests count here, unlike in getWrongAnswersNumber.
		List<Integer> wrongAnswersInARow = new ArrayList<>(Collections.singletonList(0));

		for (int index = 0; index < copy.size(); index++) {
			int errorRate = 0;

			while ((index < copy.size() - 1) && (copy.get(index).getState() == AssessmentTest.State.WRONG)) {
				if (copy.get(index + 1).getState() == AssessmentTest.State.WRONG) {
					++errorRate;
				} else {
					break;
				}

				++index;
			}

			if (copy.get(index).getState() == AssessmentTest.State.WRONG) {
				wrongAnswersInARow.add(errorRate + 1);
			}
		}

		return Collections.max(wrongAnswersInARow);
	}

	// Foreign tests are not counted, even when WRONG.
	public int getWrongAnswersNumber() {
		int count = 0;

		for (final AssessmentTest assessmentTest : this.tests) {
			if ((assessmentTest.getState() == AssessmentTest.State.WRONG) && (!assessmentTest.isForeign())) {
				++count;
			}
		}

		return count;
	}

	public boolean isForeign() {
		if (this.description != null) {
			// Returns false for a null description.
			return Assessment.FOREIGN_PATTERN.matcher(this.description).matches();
		}

		return false;
	}

	// "Name #3" is sonidos.
	public boolean isSonidos() {
		if (this.description != null) {
			return this.description.matches(Assessment.SONIDOS_INICIALES_REGEXP);
		}

		return false;
	}

	public enum State {
		IN_PROGRESS, DONE, FAILED;

		public State getCopy() {
			return values()[this.ordinal()];
		}
	}
}
