/*
 * Radio category holding an id and a display name as plain getters and setters.
 */
package com.tv.nbplayer.bean;

/**
 * 电台分类
 */
public class FMTypeBean {
	private String categoryId;
	private String name;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
