package com.d2.serv.game.DropModule.DropInfo;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;

import java.util.ArrayList;

// 奖励掉落数据
public class RewardDropInfo 
{
	/** 物品奖励数据 */
    public ArrayList<FIXEDNESSID> RewarItemList; 
    
    /** 现金奖励，-1代表不掉落此项 */
    public int RewardMoney;         
    
    /** 经验奖励，-1代表不掉落此项 */
    public int RewardExp; 
    
    /** 荣誉奖励，-1代表不掉落此项 */
    public int RewardHono; 
    
    /** 精力奖励，-1代表不掉落此项 */
    public int RewardEngry; 
	
}
