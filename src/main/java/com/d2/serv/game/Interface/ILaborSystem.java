/*
 * Declares adding a labor NPC from a role FIXEDNESSID and fetching an NPC's Fight object by id
 * string.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Public.Fight;

public interface ILaborSystem extends IModule
{
	//增加Npc
	boolean AddLaborNpc(FIXEDNESSID _attList);
	
	//根据ID获取Npc
	Fight GetLaborNpc(String _defNpcId);
}
