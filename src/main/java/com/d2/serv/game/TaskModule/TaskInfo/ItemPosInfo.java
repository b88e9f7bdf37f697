/*
 * Holds an item's box type and slot position, with a count that starts at zero on construction.
 */
package com.d2.serv.game.TaskModule.TaskInfo;

//物品位置信息
public class ItemPosInfo {

	public int boxType;
	public int pos;
	public int count;

	public ItemPosInfo(int type, int pos) {

		boxType = type;
		this.pos = pos;
		count = 0;
	}
}
