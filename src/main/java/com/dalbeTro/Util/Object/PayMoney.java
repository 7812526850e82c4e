/*
 * Adds no fields or methods to ArrangeMoney; only the type differs.
 */
package com.dalbeTro.Util.Object;

/**
 * 已缴费用记录，字段与欠费记录相同
 */
public class PayMoney extends ArrangeMoney {

	private static final long serialVersionUID = -6268439916568446962L;
}
