/*
 * Plain holder for one holdings entry of a book: availability, location and due date, all strings;
 * BookInfo keeps a list of these.
 */
package com.dalbeTro.Util.Object;

public class BookDetail {

	private String ifThere;//是否在馆
	private String place;//馆藏地点
	private String return_date;//应还日期

	public String getIfThere() {
		return ifThere;
	}

	public void setIfThere(String ifThere) {
		this.ifThere = ifThere;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getReturn_date() {
		return return_date;
	}

	public void setReturn_date(String return_date) {
		this.return_date = return_date;
	}
}
