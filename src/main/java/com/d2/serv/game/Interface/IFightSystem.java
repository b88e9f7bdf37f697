/*
 * Declares the fight entry points, overloaded over who fights: role FIXEDNESSIDs, Fight objects or
 * names, singly or in arrays. Return types differ between overloads (int or boolean), so what a
 * result means depends on which overload is called. Several overloads also record outcomes in a
 * passed VarList.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;

public interface IFightSystem extends IModule
{
	//测试是否有战斗的资格
	boolean CanFight(FIXEDNESSID _role, int _fightid);
	
	//战斗，返回场景ID，若一直战斗到死则返回0;
	int Fight(FIXEDNESSID[] _attlist, FIXEDNESSID[] _deflist);

	//战斗，返回场景ID，若一直战斗到死则返回0( 不需要读文件 )
	int FightNoFile( Fight[] _attlist, Fight[] _deflist, int _iBattleID );

	/**
	 * Takes the same Fight arrays and battle id as FightNoFile and differs from it only by name.
	 */
	int Fight( Fight[] _attlist, Fight[] _deflist, int _iBattleID );
	
	//战斗,如果无法战斗返回-1，赢了返回0；输了返回赢的人的处地
	int Fight(Fight[] _attlist, Fight[] _deflist, int _iBattleID, VarList _defResultVar);
	
	//战斗，如果无法战斗返回-1,自己没赢返回0，赢了返回1
	int Fight(FIXEDNESSID _self,Fight _targeter, int _iBattleID);
	
	//战斗，如果无法战斗返回-1，我方没赢返回0，我方赢了返回1
	int Fight(FIXEDNESSID[] _attlist, Fight[] _deflist, int _iBattleID, VarList _defResultVar);
	
	//战斗，如果无法战斗返回-1，我方没赢返回0，我方赢了返回1
	int Fight(FIXEDNESSID[] _attlist, Fight[] _deflist, int[] _teamposlist, Fight[] _friendlist, int _iBattleID, VarList _defResultVar);
	
	//战斗
	boolean Fight(FIXEDNESSID _self, String _defname, int _iBattleID);
	
	//战斗， _defResultVar用于记录攻方的战斗情况
	boolean Fight(FIXEDNESSID _self,String _defname, int _iBattleID, VarList _defResultVar);
	
	//战斗， _defResultVar用于记录攻方的战斗情况
	boolean Fight(String _attname,String _defname, int _iBattleID, VarList _defResultVar);

	/**
	 * Array form of the name-based boolean overloads: the role ids in the first array attack the
	 * defenders listed by name.
	 */
	boolean Fight(FIXEDNESSID[] _attlist, String[] _defnamelist, int _iBattleID, VarList _defResultVar);
	
	//获取战斗对象
	Fight GetMyFightObj(FIXEDNESSID _role);
}
