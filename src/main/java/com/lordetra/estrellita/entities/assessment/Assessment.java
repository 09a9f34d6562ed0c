/*
 * Stores one student's assessment as an ORMLite row, with its ordered segments, its error limits
 * and an overall state, and Gson exposes the fields marked @Expose. Segments are classed by their
 * description: sonidos segments match "name #digits" and foreign segments match "Foreign letters".
 * updateState derives the assessment state from the states of its segments and tests. Placement
 * and current-segment lookups walk the segments in iteration order. getSegmentsWithGroupedSonidos
 * merges the leading sonidos run into one segment before some of those lookups.
 */
package com.lordetra.estrellita.entities.assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordetra.estrellita.beans.Student;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hashing ignore the student and segments, so two assessments with the same scalar
 * fields compare equal whatever their tests hold.
 */
@DatabaseTable(tableName = "assessments")
@Data
@EqualsAndHashCode(exclude = {"student", "segments"})
@ToString(exclude = "segments")
public class Assessment implements Serializable {
	public static final String FIELD_ID = "id";
	public static final String FIELD_STUDENT_ID = "student_id";
	public static final String FIELD_TYPE = "type";

	@DatabaseField(generatedId = true, columnName = FIELD_ID)
	private int id;

	// ORMLite refreshes the student when an assessment is loaded, and inserts it first if it has
	// no id yet.
	@DatabaseField(columnName = FIELD_STUDENT_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = false)
	private Student student;

	@Expose
	@DatabaseField
	private String description;

	@DatabaseField
	private State state = State.IN_PROGRESS;

	@Expose
	@DatabaseField
	@SerializedName("max_errors")
	private int maxErrors;

	@Expose
	@DatabaseField
	@SerializedName("max_errors_sonidos")
	private int maxErrorsSonidos;

	@DatabaseField(columnName = FIELD_TYPE, canBeNull = false)
	private AssessmentType type = AssessmentType.UNKNOWN;

	// Many methods treat this collection's iteration order as the segment order.
	@Expose
	@ForeignCollectionField
	private Collection<AssessmentSegment> segments;

	// Group 1 is the name before " #" and group 2 the number, so "Name #3" becomes "Name" when the
	// text is replaced with "$1".
	public static final String SONIDOS_INICIALES_REGEXP = "(.*) #(\\d+)";
	public static final String FOREIGN_REGEXP = "Foreign letters";
	// Callers use matches(), so only the exact text "Foreign letters" counts as foreign.
	public static final Pattern FOREIGN_PATTERN = Pattern.compile(FOREIGN_REGEXP);

	// Returns 0 if the first segment is in progress. Otherwise it returns the first IN_PROGRESS
	// segment whose predecessor is DONE or FAILED. For DONE, FAILED, IN_PROGRESS that is 2, and
	// for DONE, DONE it is -1. An empty list throws on get(0).
	private int getCurrentSegmentIndex(List<AssessmentSegment> collection) {
		if (collection.get(0).getState() == AssessmentSegment.State.IN_PROGRESS) {
			return 0;
		}

		for (int index = 1; index < collection.size(); index++) {
			AssessmentSegment.State previousSegmentState = collection.get(index - 1).getState();

			if (collection.get(index).getState() == AssessmentSegment.State.IN_PROGRESS) {
				if ((previousSegmentState == AssessmentSegment.State.DONE)
						|| (previousSegmentState == AssessmentSegment.State.FAILED)) {
					return index;
				}
			}
		}

		return -1;
	}

	// With onlySonidos false no segment is filtered out. With true, only sonidos segments are
	// scanned. The result is the first segment holding a WRONG, non-foreign test, or null.
	private AssessmentSegment getFirstSegmentWithWrongAnswer(final Collection<AssessmentSegment> collection,
			final boolean onlySonidos) {
		AssessmentSegment wrongSegment = null;
		boolean skipSonidosSegments = !onlySonidos;

		for (final AssessmentSegment assessmentSegment : collection) {
			if (!skipSonidosSegments && (onlySonidos != assessmentSegment.isSonidos())) {
				continue;
			}

			final Collection<AssessmentTest> tests = assessmentSegment.getTests();

			for (final AssessmentTest test : tests) {
				if ((test.getState() == AssessmentTest.State.WRONG) && (!test.isForeign())) {
					wrongSegment = assessmentSegment;
					break;
				}
			}

			if (wrongSegment != null) {
				break;
			}
		}

		return wrongSegment;
	}

	// Foreign tests are already left out by each segment's own count.
	private int getWrongAnswersNumber(final boolean onlySonidos) {
		int count = 0;

		for (final AssessmentSegment segment : segments) {
			boolean isSonidos = segment.isSonidos();

			if (isSonidos == onlySonidos) {
				count += segment.getWrongAnswersNumber();
			}
		}

		return count;
	}

	public AssessmentType getAssessmentType() {
		return type;
	}

	// The segments and tests are copied, but the student object is shared with the original.
	public Assessment getCopy() {
		final Assessment copy = new Assessment();

		copy.setId(this.id);
		copy.setState(this.state.getCopy());
		copy.setType(this.type.getCopy());
		copy.setStudent(this.student);
		copy.setDescription(this.description);
		copy.setMaxErrors(this.maxErrors);
		copy.setMaxErrorsSonidos(this.maxErrorsSonidos);

		final Collection<AssessmentSegment> segmentCopy = new ArrayList<>();

		for (final AssessmentSegment segment : this.segments) {
			segmentCopy.add(segment.getCopy());
		}

		copy.setSegments(segmentCopy);

		return copy;
	}

	public int getCurrentSegmentIndex() {
		// Copied into a list so the helper can index it.
		return getCurrentSegmentIndex(new ArrayList<>(this.segments));
	}

	public int getCurrentSegmentIndexWithGroupedSonidos() {
		return getCurrentSegmentIndex(this.getSegmentsWithGroupedSonidos());
	}

	public AssessmentSegment getFirstFailedSegment(final List<AssessmentSegment> segments) {
		for (final AssessmentSegment segment : segments) {
			if (segment.getState() == AssessmentSegment.State.FAILED) {
				return segment;
			}
		}

		return null;
	}

	// Unlike getCurrentSegmentIndex, this ignores the state of the previous segment and returns -1
	// if no segment is in progress.
	public int getFirstInProgressSegmentIndex() {
		int index = 0;
		int inProgressIndex = -1;

		for (final AssessmentSegment segment : this.segments) {
			if (segment.getState() == AssessmentSegment.State.IN_PROGRESS) {
				inProgressIndex = index;

				break;
			}

			index++;
		}

		return inProgressIndex;
	}

	public AssessmentSegment getFirstSegmentWithWrongAnswer() {
		return getFirstSegmentWithWrongAnswer(this.segments, false);
	}

	public AssessmentSegment getFirstSegmentWithWrongAnswerWithGroupedSonidos() {
		// Works on the merged list, so all leading sonidos tests are searched as one segment.
		return getFirstSegmentWithWrongAnswer(getSegmentsWithGroupedSonidos(), false);
	}

	public AssessmentSegment getFirstSonidosSegmentWithWrongAnswer() {
		return getFirstSegmentWithWrongAnswer(this.segments, true);
	}

	public int getId() {
		return this.id;
	}

	public int getMaxErrors() {
		return this.maxErrors;
	}

	public int getMaxErrorsSonidos() {
		return this.maxErrorsSonidos;
	}

	// Either branch returns the segment the loop stopped at, because both helpers apply the same
	// WRONG-and-not-foreign test in the same order. The result is therefore the first segment with
	// such an answer, or null.
	public AssessmentSegment getPlacementSegment() {
		if (this.state != State.FAILED) {
			return null;
		}

		final List<AssessmentSegment> copy = new ArrayList<>(this.segments);

		for (final AssessmentSegment segment : copy) {

			boolean isSonidos = segment.isSonidos();
			int wrongAnswersNumber = segment.getWrongAnswersNumber();

			if (isSonidos) {
				if (wrongAnswersNumber > 0) {
					return getFirstSonidosSegmentWithWrongAnswer();
				}
			} else {
				if (wrongAnswersNumber > 0) {
					return getFirstSegmentWithWrongAnswer();
				}
			}
		}

		return null;
	}

	// Returns a new list on each call, so adding or removing entries leaves the stored collection
	// unchanged.
	public List<AssessmentSegment> getSegments() {
		return new ArrayList<>(this.segments);
	}

	// The list must start with a sonidos segment and have a non-sonidos segment after that run, or
	// get(0) throws. The grouped segment is a copy of the first segment, but it holds the original
	// test objects from every merged segment.
	public List<AssessmentSegment> getSegmentsWithGroupedSonidos() {
		final List<AssessmentSegment> copy = new ArrayList<>(this.segments);
		final AssessmentSegment groupedSonidosSegment = copy.get(0).getCopy();
		// The loop adds every sonidos segment's tests, the first one's included.
		groupedSonidosSegment.getTests().clear();

		int fails = 0;
		int dones = 0;
		int sonidosSegments = 0;
		int incorrectAnswers = 0;

		//combine all sonidos segments into one
		while (copy.get(0).isSonidos()) {
			final AssessmentSegment segment = copy.get(0);

			switch (segment.getState()) {
				case DONE:
					dones++;

					break;

				case FAILED:
					fails++;

					break;

				default:
					break;
			}

			incorrectAnswers += segment.getWrongAnswersNumber();
			sonidosSegments++;
			groupedSonidosSegment.getTests().addAll(segment.getTests());

			copy.remove(0);
		}

		// Only one foreign segment, directly after the sonidos run, is dropped.
		if (copy.get(0).isForeign()) {
			copy.remove(0);
		}

		AssessmentSegment.State newState;

		// Example: with maxErrorsSonidos 3 and two DONE segments having 1 wrong answer each, 2 < 3
		// and 2 == 2, so the state is DONE. A third wrong answer makes it FAILED.
		if ((fails > 0) || (incorrectAnswers >= this.maxErrorsSonidos)) {
			newState = AssessmentSegment.State.FAILED;
		} else if (dones == sonidosSegments) {
			newState = AssessmentSegment.State.DONE;
		} else {
			newState = AssessmentSegment.State.IN_PROGRESS;
		}

		groupedSonidosSegment.setState(newState);

		String description = groupedSonidosSegment.getDescription();
		groupedSonidosSegment.setDescription(description.replaceAll(SONIDOS_INICIALES_REGEXP, "$1"));

		copy.add(0, groupedSonidosSegment);

		return copy;
	}

	// Returns the first FAILED sonidos segment, otherwise the first sonidos segment with a wrong
	// answer. When the assessment is not FAILED it returns null.
	public AssessmentSegment getSonidosSegmentPlacement() {
		// Sonidos Placement Rule
		if (this.state != State.FAILED) {
			return null;
		}

		for (final AssessmentSegment segment : this.segments) {
			String description = segment.getDescription();

			if (!description.matches(SONIDOS_INICIALES_REGEXP)) {
				continue;
			}

			if (segment.getState() == AssessmentSegment.State.FAILED) {
				return segment;
			}
		}

		return this.getFirstSonidosSegmentWithWrongAnswer();
	}

	public State getState() {
		return this.state;
	}

	public Student getStudent() {
		return this.student;
	}

	public AssessmentType getType() {
		return this.type;
	}

	// Counts only non-sonidos segments, not the whole assessment.
	public int getWrongAnswersNumber() {
		return getWrongAnswersNumber(false);
	}

	public int getWrongSonidosAnswersNumber() {
		return getWrongAnswersNumber(true);
	}

	// Every case picks the same limit, so assessmentType does not change the result. With
	// maxErrors 5, five non-sonidos wrong answers return true.
	public boolean hasReachedMaxError(final boolean sonidos, final AssessmentType assessmentType) {
		int maxAllowedError = maxErrors;

		switch (assessmentType) {
			case ENTRY:
			case EXIT:
			case MID:
			default:
				maxAllowedError = sonidos ? maxErrorsSonidos : maxErrors;

				break;
		}

		return getWrongAnswersNumber(sonidos) >= maxAllowedError;
	}

	// True once any test has left IN_PROGRESS, whether CORRECT or WRONG.
	public boolean isStarted() {
		for (AssessmentSegment segment : segments) {
			for (AssessmentTest test : segment.getTests()) {
				if (test.getState() != AssessmentTest.State.IN_PROGRESS) {
					return true;
				}
			}
		}

		return false;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setMaxErrors(final int maxErrors) {
		this.maxErrors = maxErrors;
	}

	public void setMaxErrorsSonidos(final int maxErrorsSonidos) {
		this.maxErrorsSonidos = maxErrorsSonidos;
	}

	public void setSegments(final Collection<AssessmentSegment> segments) {
		this.segments = segments;
	}

	public void setState(final State state) {
		this.state = state;
	}

	public void setStudent(final Student student) {
		this.student = student;
	}

	public void setType(final AssessmentType type) {
		this.type = type;
	}

	// Wrong, non-foreign tests are counted separately for sonidos and other segments. A FAILED
	// segment that is not foreign fails the assessment at once, before any limit is checked. A
	// limit of 0 fails the assessment even with no errors. Otherwise the state is DONE only when
	// every segment is foreign or DONE.
	public void updateState() {
		int wrongInSonidosAssessment = 0;
		int wrongInOtherAssessment = 0;
		int passedOverallSegments = 0;

		for (final AssessmentSegment segment : this.segments) {
			boolean sonidos = segment.isSonidos();

			final Collection<AssessmentTest> tests = segment.getTests();

			for (final AssessmentTest assessmentTest : tests) {
				if ((assessmentTest.getState() != AssessmentTest.State.WRONG) || assessmentTest.isForeign()) {
					continue;
				}

				if (sonidos) {
					wrongInSonidosAssessment++;
				} else {
					wrongInOtherAssessment++;
				}
			}

			// The foreign check comes first, so a foreign segment counts as passed even if it is
			// FAILED.
			if (segment.isForeign() || (segment.getState() == AssessmentSegment.State.DONE)) {
				++passedOverallSegments;
			} else if (segment.getState() == AssessmentSegment.State.FAILED) {
				// a single failed segment fails the whole assessment
				this.state = State.FAILED;
				return;
			}
		}

		if ((wrongInSonidosAssessment >= this.maxErrorsSonidos) || (wrongInOtherAssessment >= this.maxErrors)) {
			this.state = State.FAILED;
		} else {
			if (passedOverallSegments == this.segments.size()) {
				this.state = State.DONE;
			} else {
				this.state = State.IN_PROGRESS;
			}
		}
	}

	public enum AssessmentType {
		ENTRY, MID, EXIT, UNKNOWN;

		/**
		 * values()[ordinal()] is this same constant, because enum constants are singletons.
		 */
		public AssessmentType getCopy() {
			return values()[this.ordinal()];
		}
	}

	public enum State {
		IN_PROGRESS, DONE, FAILED;

		public State getCopy() {
			return values()[this.ordinal()];
		}
	}
}
