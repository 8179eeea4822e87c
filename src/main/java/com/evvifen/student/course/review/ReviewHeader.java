/*
 * Holds the rating summary that Gson parses from the countList object: a display score string, a
 * reviewer count and three float scores.
 */
package com.evvifen.student.course.review;

import android.support.annotation.Keep;

@Keep
public class ReviewHeader {
	private String score;// 平均评分
	private String	numbers;// 评价人数
	private float showScore;// 描述相符
	private float realScore;// 平均评分
	private float serviceScore;// 服务评分

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public float getShowScore() {
		return showScore;
	}

	/**
	 * This setter and the two below take an int while the field is a float, so values set through
	 * them are whole numbers.
	 */
	public void setShowScore(int showScore) {
		this.showScore = showScore;
	}

	public float getRealScore() {
		return realScore;
	}

	public void setRealScore(int realScore) {
		this.realScore = realScore;
	}

	public float getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}
}
