package com.d2.serv.game.DropModule.DropInfo;

//怪物掉落数据
public class MonsterDropInfo 
{
	/** 实体奖励数据 */
    public DropItemInfo DropItem = new DropItemInfo(); 
    
    
}
