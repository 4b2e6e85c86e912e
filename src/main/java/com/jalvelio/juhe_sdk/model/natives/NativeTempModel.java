/*
 * Pairs a raw template-ad object with its slot's AdModel and tests that AdModel's network tag.
 */
package com.jalvelio.juhe_sdk.model.natives;

import com.jalvelio.juhe_sdk.model.AdModel;

public class NativeTempModel {
	
	private Object origin;
	
	private AdModel adModel;

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public AdModel getAdModel() {
		return adModel;
	}

	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}
	
	/**
	 * Both tag checks dereference adModel, so setAdModel must run first or they throw a
	 * NullPointerException.
	 */
	public boolean isGdt() {
		return "gdt".equals(adModel.getNa());
	}
	
	public boolean isBD() {
		return "baidu".equals(adModel.getNa());
	}

}
