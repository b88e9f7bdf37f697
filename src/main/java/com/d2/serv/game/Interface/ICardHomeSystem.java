package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 英雄召唤system
 * 
 *
 */
public interface ICardHomeSystem extends IModule{
	
	/**
	 * 召唤英雄牌
	 * @param self 玩家
	 * @return
	 */
	boolean EnterCardHome(FIXEDNESSID self);
	
	/**
	 * 获取玩家身上任务属性列表索引值
	 * @param cardType
	 * 				 0 普通牌  30000 - 30500 佣兵  30500-31000 守护 31000-32000 同盟 32000-33000 强敌 33000-34000 飞机
	 * @return
	 */
	int getPropertyIndex(int cardType);
	
	/**
	 * 获取玩家身上任务表格索引值
	 * @param cardType
	 * 				 0 普通牌  30000 - 30500 佣兵  30500-31000 守护 31000-32000 同盟 32000-33000 强敌 33000-34000 飞机
	 * @return
	 */
	int getRecordIndex(int cardType);
	
	
	
	/**
	 * 变身卡牌逻辑（删除卡牌生成保存信息）
	 * @param sceneId
	 */
	void DelCardInfo(String sceneId);
	
}
