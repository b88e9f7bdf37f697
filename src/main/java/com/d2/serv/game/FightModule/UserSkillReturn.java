package com.d2.serv.game.FightModule;

//技能发动属性定义

public class UserSkillReturn 
{
    public static final int SKILL_SUCCESS  = 0;    //use skill success
    public static final int SKILL_NO_MANA   = 1;    //skill no mana
    public static final int SKILL_CANT_USER = 2;    //skill can't use
    public static final int SKILL_LOSE      = 3;    //skill lose
}
