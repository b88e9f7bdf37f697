/*
 * Plain data holder that ties an item config to an inclusive begin-to-end drop range.
 */
package com.d2.serv.game.DropModule.DropInfo;

public class ItemDropProbabilityRound 
{
	
	/** 掉落项目编号 */
    public String ItemConfig;         
    
    /** 掉落范围起始数 */
    public int begin; 
    
    /** 掉落范围结束数 */
    public int end; 
}
