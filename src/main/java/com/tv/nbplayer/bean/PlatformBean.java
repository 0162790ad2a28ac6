/*
 * One platform cell: a fixed name, icon resource and intent to launch, plus a clickable flag that
 * starts true. setClick returns this so it can be chained onto construction.
 */
package com.tv.nbplayer.bean;

import android.content.Intent;

/**
 * 平台选择界面的一格
 */
public class PlatformBean {
	private final String name;
	private final int icon;
	private final Intent intent;
	private boolean click = true;

	public PlatformBean(String name, int icon, Intent intent) {
		this.name = name;
		this.icon = icon;
		this.intent = intent;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public boolean isClick() {
		return click;
	}

	public PlatformBean setClick(boolean click) {
		this.click = click;
		return this;
	}
}
