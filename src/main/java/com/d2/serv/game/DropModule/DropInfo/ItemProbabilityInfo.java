package com.d2.serv.game.DropModule.DropInfo;

/**
 * 掉落的概率
 */

public class ItemProbabilityInfo 
{
	/** 物品编号 */
    public String ItemConfig; 
    
    /** 概率百分比， 100为100% */
    public int Probability;  
    
    /** 鉴定时附加计数的多少 */
    public int IdentifyPropCount;  
    
    /** 掉落方式 */
    public int BindingStatus;  
    
}
