/*
 * Describes one borrowed item as strings, each with a plain getter and setter. Serializable lets a
 * full record be passed between components.
 */
package com.dalbeTro.Util.Object;

import java.io.Serializable;

public class MyBorrow implements Serializable {

	private static final long serialVersionUID = -6268439916568446962L;
	private String bookName;// 书籍名
	/**
	 * Identifies the copy that was lent, not just the title held in bookName.
	 */
	private String barCode;// 借书时书籍的条形码
	private String placeSchool;// 借阅室区
	private String placeDetail;// 借阅室区
	/**
	 * Both dates are kept as text, so comparing them or finding how long is left needs parsing by
	 * the caller.
	 */
	private String borrowTime;// 借阅日期
	private String returnTime;// 应还日期
	/**
	 * Counts are strings, so any arithmetic on them requires parsing first and handling null.
	 */
	private String rollNum;// 卷数
	private String renewNum;// 续借次数
	/**
	 * A string rather than a boolean; callers must compare against whatever text the source
	 * supplies.
	 */
	private String ifOverTime;// 是否过期
	private String url;//图片链接

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getPlaceSchool() {
		return placeSchool;
	}

	public void setPlaceSchool(String placeSchool) {
		this.placeSchool = placeSchool;
	}

	public String getPlaceDetail() {
		return placeDetail;
	}

	public void setPlaceDetail(String placeDetail) {
		this.placeDetail = placeDetail;
	}

	public String getBorrowTime() {
		return borrowTime;
	}

	public void setBorrowTime(String borrowTime) {
		this.borrowTime = borrowTime;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getRollNum() {
		return rollNum;
	}

	public void setRollNum(String rollNum) {
		this.rollNum = rollNum;
	}

	public String getRenewNum() {
		return renewNum;
	}

	public void setRenewNum(String renewNum) {
		this.renewNum = renewNum;
	}

	public String getIfOverTime() {
		return ifOverTime;
	}

	public void setIfOverTime(String ifOverTime) {
		this.ifOverTime = ifOverTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
