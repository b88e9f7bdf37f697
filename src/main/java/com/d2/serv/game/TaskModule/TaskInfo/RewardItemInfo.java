/*
 * Pairs an item config string with a count for an item that a task gives out.
 */
package com.d2.serv.game.TaskModule.TaskInfo;

/*
 * 给予的任务物品信息
 */
public class RewardItemInfo {

	public String itemCofig;
	public int count;
}
