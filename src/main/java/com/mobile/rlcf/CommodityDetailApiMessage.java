/*
 * Extends the generic ApiMessage with two integer totals and a list of CommodityDetail, each
 * reached through plain bean getters and setters.
 */
package com.mobile.rlcf;

import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.models.CommodityDetail;

import java.util.List;

public class CommodityDetailApiMessage<E> extends ApiMessage<E>{
    private int sumoutstock;
	private int sumaccess;
	
	/**
	 * Stays null until setDatalist is called, so readers should not assume a list.
	 */
	private List<CommodityDetail> datalist;
	
	public int getSumoutstock() {
		return sumoutstock;
	}
	public void setSumoutstock(int sumoutstock) {
		this.sumoutstock = sumoutstock;
	}
	public int getSumaccess() {
		return sumaccess;
	}
	public void setSumaccess(int sumaccess) {
		this.sumaccess = sumaccess;
	}
	public List<CommodityDetail> getDatalist() {
		return datalist;
	}
	public void setDatalist(List<CommodityDetail> datalist) {
		this.datalist = datalist;
	}
}
