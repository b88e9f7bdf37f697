/*
 * Collects the string keys the team module uses for refused actions (Team_Err_ prefix) and for
 * notices shown to players (Team_Msg_ prefix). Each value equals its field name except for the two
 * noted below. Any code that matches a received string must therefore use the value, not the field
 * name.
 */
package com.d2.serv.game.TeamModule.TeamDefine;

/**
 * @info 组队模块的错误信息定义.   
 * @comment
 */

public class TeamErrDefine
{
/**
 * The keys from here through Team_Err_TargetNotOnline cover failed checks on invites, kicks,
 * membership, scene and player state.
 */
public final static String Team_Err_TargetNotExists = "Team_Err_TargetNotExists"; //目标不存在
public final static String Team_Err_CantRequestSelf = "Team_Err_CantRequestSelf"; //不能邀请自己
public final static String Team_Err_NotCaptain = "Team_Err_NotCaptain";    //你不是队长
public final static String Team_Err_TeamFull = "Team_Err_TeamFull";        //队伍满员了
public final static String Team_Err_Kick_Captain = "Team_Err_Kick_Captain";//踢的是队长
public final static String Team_Err_NotKickSelf = "Team_Err_NotKickSelf";//不能踢自己
public final static String Team_Err_SelfAlReadyInTeam = "Team_Err_SelfAlReadyInTeam";//自己已经在队伍里了
public final static String Team_Err_SelfSceneNotTeam = "Team_Err_SelfSceneNotTeam";//当前自己所在的场景不能组队
public final static String Team_Err_SelfStateNotRequest = "Team_Err_SelfStateNotRequest";//当前自己的状态不能邀请别人
public final static String Team_Err_NotRightSwitchScene = "Team_Err_NotRightSwitchScene";//队员不能手动切换场景
public final static String Team_Err_AlReadyInTeam = "Team_Err_AlReadyInTeam";//已经在队伍里了
public final static String Team_Err_Kick_NotExistsInTeam = "Team_Err_Kick_NotExistsInTeam";//被踢玩家不在队伍中
public final static String Team_Err_NotMember = "Team_Err_NotMember";//你不是队伍成员
public final static String Team_Err_PlayerNotExists = "Team_Err_PlayerNotExists";//玩家不在线
public final static String Team_Err_PlayerSceneNotTeam = "Team_Err_PlayerSceneNotTeam";//玩家所在场景不能组队
public final static String Team_Err_TargetStateNotRequest = "Team_Err_TargetStateNotRequest";//邀请目标玩家状态不对
public final static String Team_Err_TargetNotOnline = "Team_Err_TargetNotOnline";//邀请目标玩家不在线
/**
 * The Team_Msg_ keys from here on name notices rather than failures. The Team_Err_ keys after them
 * return to the error set.
 */
public final static String Team_Msg_RequestJoin = "Team_Msg_RequestJoin";//邀请你的朋友加入组队
public final static String Team_Msg_RefuseTeam = "Team_Msg_RefuseTeam";//源于玩家拒绝了你的组队邀请
public final static String Team_Msg_RequestSuccess = "Team_Msg_RequestSuccess";//系统提示：您已经邀请源于玩家加入组队
public final static String Team_Msg_SelfJoinSuccess = "Team_Msg_SelfJoinSuccess";//系统提示：您已经接受了源于玩家的组队邀请
public final static String Team_Msg_SelfBeKickedTeam = "Team_Msg_SelfBeKickedTeam";//您已被队长踢出了队伍
public final static String Team_Msg_KickMember = "Team_Msg_KickMember";//您已成功踢出队员源于
public final static String Team_Msg_CatpainKickMember = "Team_Msg_CatpainKickMember";//队长已经将您踢出了组队
public final static String Team_Msg_OtherMemeberQuitTeam = "Team_Msg_OtherMemeberQuitTeam";//友情提示：源于队员离开组队
public final static String Team_Msg_SelfQuitTeam = "Team_Msg_SelfQuitTeam";//系统提示：您已经离开组队
public final static String Team_Msg_CaptialDisbandTeam = "Team_Msg_CaptialDisbandTeam";//由于您使用了组队传送功能，组队已解散
/**
 * The value is Team_Msg_Disband, not the field name, so any lookup or translation entry for this
 * key must use that string.
 */
public final static String Team_Msg_SelfDisband = "Team_Msg_Disband";//系统提示：组队已解散
/**
 * The value is Team_Msg_BeJointTeam, which differs from the field name in the same way as the
 * disband key above.
 */
public final static String Team_Msg_AskJointTeam = "Team_Msg_BeJointTeam";//向源于玩家请求加入组队
public final static String Team_Msg_RefuseAskJoin = "Team_Msg_RefuseAskJoin";//源于玩家拒绝了您的组队邀请
public final static String Team_Msg_CatpainChange = "Team_Msg_CatpainChange";//您已经成为了组队的队长
public final static String Team_Msg_SelfBecomeCatpain = "Team_Msg_SelfBecomeCatpain";//源于玩家已经成为了新队长
public final static String Team_Err_OtherCantSwtichScene = "Team_Err_OtherCantSwtichScene";//队员不能切换场景

/**
 * These remaining error keys concern scene sync for members, joining while already in a team, and
 * entering a toll-gate scene.
 */
public final static String Team_Err_OtherNotIntSameScene = "Team_Err_OtherNotIntSameScene";//队员同步定位之时不在相同地图
public final static String Team_Err_SelfInTeamNotAccept = "Team_Err_SelfInTeamNotAccept";//队长处于组队中不接受加入组队
public final static String Team_Err_OtherInTemNotAccept = "Team_Err_OtherInTemNotAccept";//对方处于组队中不接受加入组队
public final static String Team_Err_ForceEntryTollGateScene = "Team_Err_ForceEntryTollGateScene";//必须有一个人需要通关本关卡
}
