package com.d2.serv.pubdata.Home;

/**
 * Plain record of one slave entry; fields are package-private.
 */
public class SlaveData {
	String name;		//名字
	String host;		//主人名称
	int rank;			//阶级
	int polular;		//人气
	int level;			//等级
	int slavetype;		//身份类型	(婢女，书童)
}
