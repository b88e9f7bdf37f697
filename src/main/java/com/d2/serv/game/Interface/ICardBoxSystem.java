package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 卡盒system
 * 
 *
 */
public interface ICardBoxSystem extends IModule{
	
	/**
	 * 对卡盒抽卡
	 * @param self	玩家
	 * @param id
	 */
	void resetPrize(FIXEDNESSID self, int id);
	
	/**
	 * 卡盒检测是否可以装入平台
	 * @param self
	 * @return
	 */
	boolean checkPutInCardBox(FIXEDNESSID self);
	
	/**
	 * 卡盒装入平台
	 * @param cardBox 	卡盒
	 * @param cardItem	要装卡的卡牌
	 * @return  1成功 0失败
	 */
	int putInCardBox(FIXEDNESSID cardBox, FIXEDNESSID cardItem);
	
	/**
	 * 卡盒装入平台
	 * @param cardBox 	卡盒
	 * @param cardName	卡牌config
	 * @return  1成功 0失败
	 */
	int putInCardBox(FIXEDNESSID cardBox, String cardName);
	
	
	/**
	 * 检测objid是否是卡牌
	 * @param sObjid
	 * @return
	 */
	boolean isCardItem(String sObjid);
	
	
	/**
	 * 检测objid是否是卡牌
	 * @param self
	 * @return
	 */
	boolean isCardItem(FIXEDNESSID self);
	
}
