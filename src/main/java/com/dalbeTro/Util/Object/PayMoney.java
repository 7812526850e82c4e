package com.dalbeTro.Util.Object;

import java.io.Serializable;

public class PayMoney implements Serializable {

	private static final long serialVersionUID = -6268439916568446962L;
	private String place;//地点
	private String type;//类型
	private String amount;//金额
	private String time;//时间
	private String note;//备注

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
