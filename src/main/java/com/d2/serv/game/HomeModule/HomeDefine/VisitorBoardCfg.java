package com.d2.serv.game.HomeModule.HomeDefine;

/**
 * 访客留言板 - 定义
 *         
 */
public interface VisitorBoardCfg {
	// 留言最大保存个数
	public static final int VISITOR_MSG_MAX_COUNT = 99;
	
	// 后缀 - 访客留言记录
    public static final String SUFFIX_TABLE_VISITOR = "_VisitorBoard";
    
	//访问
	public static final int ACTION_ACCESS = 1;
	//养殖抱窝
	public static final int ACTION_DISCIPLE_BUILD = 2;
	//养殖清理
	public static final int ACTION_DISCIPLE_CLEAN = 3;
	//玩家收获采集
	public static final int ACTION_PLAYER_GATHER_FOOD = 4;
	//玩家收获箱子
	public static final int ACTION_PLAYER_PICK_BOX = 5;
	//玩家护卵
	public static final int ACTION_PLAYER_PROTECT_EGG = 6;
	//玩家偷蛋
	public static final int ACTION_PLAYER_ROB_EGG = 7;
	// 玩家放坏蛋
	public static final int ACTION_PLAYER_LAY_BADEGG = 8;
	//玩家领取任务
	public static final int ACTION_PLAYER_TASK_RECE = 9;
	// 玩家放弃任务
	public static final int ACTION_PLAYER_TASK_GIVEUP = 10;
	
	//玩家交付任务
	public static final int ACTION_PLAYER_TASK_FINISH = 11;
	
	//留言类型 - 好友
	public static final int MSG_TYPE_FRIEND = 1;
	//留言类型 - 偷蛋
	public static final int MSG_TYPE_ROB_EGG = 2;
	//留言类型 - 其他
	public static final int MSG_TYPE_OTHER = 3;
	
	//主要类型 - 针对蛋
	public static final int MAIN_TYPE_ISEGG = 1;
	//主要类型 - 其他
	public static final int MAIN_TYPE_NOTEGG = 0;
	
	//偷蛋成功
	public static final int ROB_EGG_SUCCESS = 1;
	//偷蛋失败
	public static final int ROB_EGG_FAILED = 0;
	//非偷蛋无结果
	public static final int ROB_EGG_NULL = -1;

	//删除类型 - 指定ID
	public static final int DELETE_TYPE_SPECIAL_ID = 1;
	//删除类型 - 指定类型
	public static final int DELETE_TYPE_SPECIAL_TYPE = 2;
	//删除类型 - 所有
	public static final int DELETE_TYPE_ALL = 3;
	
	// 删除失败
	public static final int DELETE_RESULT_FAILED = 0;
	// 删除成功
	public static final int DELETE_RESULT_SUCCESS = 1;
}
