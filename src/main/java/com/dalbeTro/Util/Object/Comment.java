/*
 * Serializable record of one book comment: the book id it belongs to, the text, the commenter's
 * ICid and the post time, all strings with plain getters and setters.
 */
package com.dalbeTro.Util.Object;

import java.io.Serializable;

public class Comment implements Serializable {

	/**
	 * Fixed so serialized comments stay readable across builds while the fields are unchanged.
	 */
	private static final long serialVersionUID = -6268439916568446962L;
	private String bookId;//书籍编号
	private String content;//评论内容
	private String ICid;//评论者
	private String postdate;//评论时间

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getICid() {
		return ICid;
	}

	public void setICid(String ICid) {
		this.ICid = ICid;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
}
