/*
 * Holds six public values: two image strings, three int scores and a grade string. The accessors
 * keep the snake_case spelling of the fields, so the getters read getFirst_image, getNext_image
 * and getScore_up.
 */
package com.evvario.entity;

import java.io.Serializable;

public class WealthInfo implements Serializable {
    public String first_image;
    public String next_image;
    /**
     * The three ints default to 0 and the strings to null. No relation among currentScore, score
     * and score_up is enforced here; each setter stores its argument as given.
     */
    public int currentScore;
    public int score;
    public int score_up;
    public String grade;

    public int getCurrentScore() {
        return currentScore;
    }

    public String getFirst_image() {
        return first_image;
    }

    public String getGrade() {
        return grade;
    }

    public String getNext_image() {
        return next_image;
    }

    public int getScore() {
        return score;
    }

    public int getScore_up() {
        return score_up;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setNext_image(String next_image) {
        this.next_image = next_image;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_up(int score_up) {
        this.score_up = score_up;
    }


}
