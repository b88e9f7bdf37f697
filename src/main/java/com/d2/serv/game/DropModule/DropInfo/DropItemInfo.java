package com.d2.serv.game.DropModule.DropInfo;

import java.util.ArrayList;

//实体掉落数据
public class DropItemInfo 
{
	/** 掉落类型，1、数量和概率自定义生成，2、数量和概率非自定义生成 */
    public int ItemDropType;         

    /** 掉落数量 */
    public int DropCount; 
    
    /** 掉落概率数据 */
    public ArrayList<ItemProbabilityInfo> ItemProbabilityList;
}
