package com.d2.serv.game.TeamModule.TeamDefine;

/**
 * @info 组队模块的定义
 * @comment
 */

public class TeamDefine
{
/**
 * Team size ranges from TEAM_MINCOUNT to TEAM_PLAYERMAX, here 2 to 3 members.
 */
public final static int TEAM_PLAYERMAX = 3; //每个组队的最大人数3人
public final static int TEAM_MINCOUNT = 2;  //最小的队员数量
/**
 * Role values for captain and member; TEAM_MEMBER shares the value 2 with TEAM_MINCOUNT, so the
 * constants are not interchangeable.
 */
public final static int TEAM_CATPAIN = 1;   //队长
public final static int TEAM_MEMBER = 2;    //队员
/**
 * Fight order slots are zero-based, 0 to 2, one per possible member.
 */
public final static int TEAM_FIGHTFIRST = 0;//战斗中队伍排名第一(压轴出场)
public final static int TEAM_FIGHTSECOND = 1;//战斗中队伍排名第二(中间出场)
public final static int TEAM_FIGHTTHIRD = 2;//战斗中队伍排名第三(领印出场)
public final static int TEAM_TYPE_PLAYER = 0;   //普通的玩家类型
public final static int TEAM_TYPE_SLAVE = 1;    //随从类型
}
