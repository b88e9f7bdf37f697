package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------
//家园-庄园缓存信息
//----------------------------------------------------
public class GardenData 
{
	// 家园等级 
	public int homelev;
	// 庄园等级
	public int level;
	// 庄园数据 
	public Map<Integer, FieldInfo> gardeninfo	=	new	HashMap<Integer, FieldInfo>();
};
