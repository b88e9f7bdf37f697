/*
 * Plain holder for one card's settings: item config, card name, its position within its card type,
 * quality and type code. Unset strings stay null and unset ints stay 0. CardType collects these in
 * its card list.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

/**
 * 一张卡片的配置: 物品配置, 卡名, 在类型中的序号, 品质, 卡片类型
 */
public class Card {
	private String config;
	private String cardName;
	private int index;
	private int quality;
	private int type;

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
