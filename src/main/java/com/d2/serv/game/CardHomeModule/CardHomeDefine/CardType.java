/*
 * Mutable description of one card type: name, quality, count limits, prize and achievement counts,
 * a special prize, and the cards and prize items belonging to it. Scalar fields are set one by one
 * through setters. Cards and prize items are appended with addCard and addPrizeItem and keep
 * insertion order.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类卡片: 名字, 品质, 数量上限, 奖励与成就次数, 特殊奖励, 所含卡片和奖励物品
 */
public class CardType {
	private int type;
	private String name;
	private int quality;
	private int maxCount;
	private int prizeCount;
	private int effortCount;
	private String specialPrize;
	private int specialCount;
	/**
	 * Both lists start empty rather than null, so a type with no cards still yields an empty list.
	 * The getters return these live lists, so callers that change them change this object.
	 */
	private List<Card> cardList = new ArrayList<Card>();
	private List<PrizeItem> prizeItemList = new ArrayList<PrizeItem>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	public int getEffortCount() {
		return effortCount;
	}

	public void setEffortCount(int effortCount) {
		this.effortCount = effortCount;
	}

	public String getSpecialPrize() {
		return specialPrize;
	}

	public void setSpecialPrize(String specialPrize) {
		this.specialPrize = specialPrize;
	}

	public int getSpecialCount() {
		return specialCount;
	}

	public void setSpecialCount(int specialCount) {
		this.specialCount = specialCount;
	}

	public List<Card> getCardList() {
		return cardList;
	}

	/**
	 * There is no null or duplicate check; adding the same card twice lists it twice.
	 */
	public void addCard(Card card) {
		cardList.add(card);
	}

	public List<PrizeItem> getPrizeItemList() {
		return prizeItemList;
	}

	public void addPrizeItem(PrizeItem prizeItem) {
		prizeItemList.add(prizeItem);
	}
}
