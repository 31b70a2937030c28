/*
 * Bean for one user comment, parsed from the comments answer; unlike the search DTOs it is not
 * Serializable.
 */
package cn.com.dravanor.dto.usercomment;

import java.util.Date;

/**
 * One user comment: who wrote it, when, the text, the mall it was bought in and the score (0-5).
 */
public class CommentDTO {

	private String commentator;
	private Date time;
	private String experience;
	private String mallName;
	/**
	 * An int, so a score arrives whole; the class does not hold the 0 to 5 range itself.
	 */
	private int score;

	public String getCommentator() {
		return commentator;
	}

	public void setCommentator(String commentator) {
		this.commentator = commentator;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
