/*
 * Plain data holder for a fixed item, the count given and its binding status.
 */
package com.d2.serv.game.DropModule.DropInfo;

public class FixedItemInfo 
{
	/** 物品编号 */
    public String ItemConfig; 
    
    /** 开出数量 */
    public int Count;  
    
    /** 开出多个方式 */
    public int BindingStatus;  
    
}
