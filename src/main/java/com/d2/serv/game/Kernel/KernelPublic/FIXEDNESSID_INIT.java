package com.d2.serv.game.Kernel.KernelPublic;

/**
 * "无对象" 标识: 全局唯一的一个实例 (可用 == 比较)
 */
public class FIXEDNESSID_INIT {
	/**
	 * Every call returns this one instance, so == works only against this object, not against
	 * another 0:0:0.
	 */
	private static final FIXEDNESSID INIT = new FIXEDNESSID(0, 0, 0);

	public static FIXEDNESSID FIXEDNESSID_INIT() {
		return INIT;
	}
}
