package com.d2.serv.game.ChatModule;

public class ChatDefine {
    
    //聊天频道
    public final static int Chat_Whister = 1;//私聊
    public final static int Chat_Guild   = 2;//战盟
    public final static int Chat_World   = 3;//世界
    public final static int Chat_Team    = 4;//队伍
    public final static int Chat_Scene   = 5;//本场景
    public final static int Chat_Compete = 6;//竞技场
    
    public final static int Chat_Train   = 10;//历练场
    
    /**
     * Values from 100 up are not real channels but routing or message kinds.
     */
    public final static int Chat_All   = 100;//所有频道
    public final static int Chat_WhisterBack = 101;//私聊回执给发送者
    public final static int Chat_System = 102;//系统消息
    public final static int Chat_GM = 103;//GM消息
}
