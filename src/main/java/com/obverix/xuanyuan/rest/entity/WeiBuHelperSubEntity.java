package com.obverix.xuanyuan.rest.entity;

/**
 * One entry of the helper's FAQ list: a question and its answer.
 */
public class WeiBuHelperSubEntity {
	String question;
	String answer;

	public String getAnswer() {
		return answer;
	}

	public String getQuestion() {
		return question;
	}
}
