/*
 * Bundles a CommentSummaryDTO, one Page of CommentDTO entries and an array of summary tags into a
 * single object.
 */
package cn.com.dravanor.dto.usercomment;

import cn.com.dravanor.commons.Page;

public class CommentsAllDTO {
	//评论摘要DTO
	private CommentSummaryDTO commentSummary;
	//用户评论--列表对象
	private Page<CommentDTO> comments;
	//摘要标签
	private String[] summaryTags;

	
	/**
	 * This array is held apart from the tags inside commentSummary; nothing here keeps the two in
	 * step.
	 */
	public String[] getSummaryTags() {
		return summaryTags;
	}

	public void setSummaryTags(String[] summaryTags) {
		this.summaryTags = summaryTags;
	}

	public CommentSummaryDTO getCommentSummary() {
		return commentSummary;
	}
	
	public void setCommentSummary(CommentSummaryDTO commentSummary) {
		this.commentSummary = commentSummary;
	}
	
	public Page<CommentDTO> getComments() {
		return comments;
	}
	
	public void setComments(Page<CommentDTO> comments) {
		this.comments = comments;
	}
	
	
	
}
