/*
 * Plain holder for one prize item a card type can grant: item config, the value pro, and a type
 * code, each set through setters.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

/**
 * 集齐一类卡片后的奖励物品: 物品配置, 几率, 类型
 */
public class PrizeItem {
	private String config;
	private int pro;
	private int type;

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public int getPro() {
		return pro;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
