package com.d2.serv.game.DropModule.DropInfo;

//事件掉落数据
public class EventDropInfo 
{
    /** 实体奖励数据 */
    public DropItemInfo DropItem = new DropItemInfo(); 
    
    /** 现金奖励，-1代表不掉落此项 */
    public int RewardMoney;         
    
    /** 经验奖励，-1代表不掉落此项 */
    public int RewardExp; 
    
    /** 荣誉奖励，-1代表不掉落此项 */
    public int RewardHono; 
    
    /** 精力奖励，-1代表不掉落此项 */
    public int RewardEngry; 
}
