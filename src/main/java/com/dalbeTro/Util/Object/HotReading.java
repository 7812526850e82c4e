/*
 * Plain holder pairing a book's name with its id.
 */
package com.dalbeTro.Util.Object;

public class HotReading {

	private String bookname;//书名
	private String bookid;//书籍编号

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
}
