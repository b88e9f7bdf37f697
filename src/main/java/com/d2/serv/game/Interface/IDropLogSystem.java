/*
 * Declares updates to a role's drop log: clearing it, and recording fight wins, fight drops with
 * their placed items, compete results and RobEgg events. Every method takes the role first and
 * returns a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Public.PlaceItemInfo;

import java.util.ArrayList;

public interface IDropLogSystem  extends IModule
{
	boolean ClearDropLog(FIXEDNESSID _role);
	
	boolean UpDataFightWin(FIXEDNESSID _role, int _fightid, int _dropId);
	
	//根据Id刷新掉宝记录
	boolean UpdataFightDrop(FIXEDNESSID _role, int _fightid, int _dropId, int _count, int _index, ArrayList<PlaceItemInfo> _items);
	
	//刷新竞技系统日志
	boolean UpdataCompete(FIXEDNESSID _role,int _senceId, int _age, int _rank, int _isat);

	//刷新Robegg系统日志
	boolean UpdataRobEgg(FIXEDNESSID _role,int _type, String _name);
}
