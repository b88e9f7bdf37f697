package com.d2.serv.pubdata.Domain;

import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 公共数据域服务器: 每个域一个实例 (服务器用静态字段保存状态, 每个类在一个进程中只能有一个实例)
 */
public interface IDomainServer {
	/** 域的已保存数据载入后调用一次 */
	void InitServer(IDomain domain);

	/** 游戏服务器 SendToDomain 发来的消息; from = 发送的游戏服务器名 */
	void DomainMessage(IDomain domain, int type, String from, VarList msg);

	/** 保存前调用 */
	default void OnSave(IDomain domain) {}
}
