/*
 * Six string keys in Self and Other pairs for HP, Energy and Times. Each value is spelled exactly
 * like its constant name, so changing a value changes the key but keeps the name.
 */
package com.d2.serv.game.CloneSceneModule.PubMonsterFightDefine;

public class PubMonsterFightErr {
    public static final String PubMonsterFightErr_SelfHP = "PubMonsterFightErr_SelfHP";
    public static final String PubMonsterFightErr_OtherHP = "PubMonsterFightErr_OtherHP";
    public static final String PubMonsterFightErr_SelfEnergy = "PubMonsterFightErr_SelfEnergy";
    public static final String PubMonsterFightErr_OtherEnergy = "PubMonsterFightErr_OtherEnergy";
    public static final String PubMonsterFightErr_SelfTimes = "PubMonsterFightErr_SelfTimes";
    public static final String PubMonsterFightErr_OtherTimes = "PubMonsterFightErr_OtherTimes";
}
