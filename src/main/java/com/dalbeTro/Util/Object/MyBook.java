/*
 * Carries one book's catalogue fields as strings, set and read through plain accessors. Being
 * Serializable, an instance can be handed between components whole.
 */
package com.dalbeTro.Util.Object;

import java.io.Serializable;

public class MyBook implements Serializable {

	/**
	 * Shares its value with the other data classes here; it must stay fixed so earlier serialized
	 * copies still load.
	 */
	private static final long serialVersionUID = -6268439916568446962L;
	private String bookName;//书名
	private String mainPeople;//责任者
	private String ISBN;//ISBN编号
	/**
	 * Held as text, so a class number keeps any letters or punctuation it contains.
	 */
	private String classNumber;//分类号
	private String bookType;//图书类型
	private String publishName;//出版社名

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getMainPeople() {
		return mainPeople;
	}

	public void setMainPeople(String mainPeople) {
		this.mainPeople = mainPeople;
	}

	public String getISBN() {
		return ISBN;
	}

	public void setISBN(String ISBN) {
		this.ISBN = ISBN;
	}

	public String getClassNumber() {
		return classNumber;
	}

	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
}
