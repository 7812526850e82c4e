/*
 * Groups a reader's paid charges and charges still owed into two lists, passed whole between
 * components through Serializable.
 */
package com.dalbeTro.Util.Object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMoney implements Serializable {

	private static final long serialVersionUID = -6268439916568446962L;
	/**
	 * Both lists start empty so getters do not return null unless a setter is given null.
	 */
	private List<PayMoney> payedMoneyList=new ArrayList<PayMoney>();//已缴费用列表
	private List<ArrangeMoney> arrangeMoneyList=new ArrayList<ArrangeMoney>();//应交费用列表

	public List<PayMoney> getPayedMoneyList() {
		return payedMoneyList;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up here.
	 */
	public void setPayedMoneyList(List<PayMoney> payedMoneyList) {
		this.payedMoneyList = payedMoneyList;
	}

	public List<ArrangeMoney> getArrangeMoneyList() {
		return arrangeMoneyList;
	}

	public void setArrangeMoneyList(List<ArrangeMoney> arrangeMoneyList) {
		this.arrangeMoneyList = arrangeMoneyList;
	}
}
