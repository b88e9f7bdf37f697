package com.d2.serv.game.Public;

/**
 * 一笔货币: 货币类型和数量 (配置里写作 类型_数量)
 */
public class Capital {
	/**
	 * Example: "2_100" means type 2, value 100.
	 */
	public int type;
	public int value;
}
