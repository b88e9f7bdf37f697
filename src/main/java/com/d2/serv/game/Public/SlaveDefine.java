package com.d2.serv.game.Public;

public class SlaveDefine {

	//奴隶状态
	public static final int SLAVE_STATUS_FREE		 			= 0;//自由身
	public static final int SLAVE_STATUS_SLAVE		 			= 1;//奴隶
	public static final int SLAVE_STATUS_SLAVEHOST	 			= 2;//奴隶主
	
	//购买锁定原因
	public static final int REASON_COMPETEFIGHT		 			= 0;//竞技场竞技
	public static final int REASON_COMBAT			 			= 1;//竞技场战败
	public static final int REASON_OLDHOST			 			= 2;//原奴隶主来抓捕
	public static final int REASON_RESCUE			 			= 3;//成功救援
	public static final int REASON_STEAL			 			= 4;//成功利用饥饿偷袭王国
	
	//预奴隶栏
	public static final int PREREC_CLO_NAME						= 0;//奴隶名
	public static final int PREREC_CLO_TIME						= 1;//剩余时间
	public static final int PREREC_CLO_TYPE						= 2;//预奴隶来源类型
	
	//奴隶仓库
	public static final int HAVEREC_CLO_NAME					= 0;//奴隶名
	public static final int HAVEREC_CLO_TIME					= 1;//剩余时间
	public static final int HAVEREC_CLO_SITE					= 2;//仓库位置
	
	//救援记录
	public static final int RANSOMREC_CLO_TIME					= 0;//发生时间
	public static final int RANSOMREC_CLO_CAPITAL				= 1;//金额
	public static final int RANSOMREC_CLO_SLAVENAME				= 2;//被抓捕的奴隶名
	
	//劳作记录
	public static final int WORKREC_CLO_SITE					= 0;//地点
	public static final int WORKREC_CLO_NAME					= 1;//描述
	public static final int WORKREC_CLO_ENDTIME					= 2;//结束时间
	
	//抓捕类型
	public static final int ARREST_TYPE_SLAVE					= 0;//抓捕奴隶
	public static final int ARREST_TYPE_GARDEN					= 1;//攻城掠取
	
	//服侍结果类型
	public static final int INTER_TYPE_APPE						= 0;//开心
	public static final int INTER_TYPE_FAWN						= 1;//谄媚
	public static final int INTER_TYPE_GNAW						= 2;//嘲讽
	public static final int INTER_TYPE_MOLEST					= 3;//侵犯
}
