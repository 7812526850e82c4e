/*
 * Plain holder for one book: name, call number, publisher, id, image URL, a detail text kept as a
 * raw JSON string, and its holdings as BookDetail entries.
 */
package com.dalbeTro.Util.Object;

import java.util.ArrayList;
import java.util.List;

public class BookInfo {

	private String bookName;//书名
	private String bookNumber;//索书号
	private String publishName;//出版社名
	private String bookId;//书籍编号
	private String imgUrl;//封面编号
	/**
	 * Kept as unparsed JSON text; reading its fields is left to the caller.
	 */
	private String book_info;//详细信息(JSON)
	/**
	 * Starts as an empty list, so the getter returns non-null unless null is set. The getter and
	 * setter share the list itself with no copy, so changes made through either one show up here.
	 */
	private List<BookDetail> bookDetailList = new ArrayList<BookDetail>();//馆藏列表

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookNumber() {
		return bookNumber;
	}

	public void setBookNumber(String bookNumber) {
		this.bookNumber = bookNumber;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBook_info() {
		return book_info;
	}

	public void setBook_info(String book_info) {
		this.book_info = book_info;
	}

	public List<BookDetail> getBookDetailList() {
		return bookDetailList;
	}

	public void setBookDetailList(List<BookDetail> bookDetailList) {
		this.bookDetailList = bookDetailList;
	}
}
