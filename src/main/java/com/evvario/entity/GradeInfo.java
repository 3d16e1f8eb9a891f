/*
 * Serializable holder for a grade and its current score, both plain ints that start at 0.
 */
package com.evvario.entity;

import java.io.Serializable;

public class GradeInfo implements Serializable {

	public int currentScore, grade;

	public int getCurrentScore() {
		return currentScore;
	}

	public int getGrade() {
		return grade;
	}

	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

}
