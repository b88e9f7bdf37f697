package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * Module for death-battlefield monsters: pull broadcasts and monster membership checks.
 */
public interface IPubMonsterFightSystem extends IModule
{
    /**
     * 死亡战场拉怪触发全服广播
     * @param self
     * @param monsterID
     * @param posX
     * @param posY
     */
    public void AddPullRockerBroadCast(FIXEDNESSID self, FIXEDNESSID monsterID, int posX, int posY);

    /**
     * 判断某个怪物是否死亡战场怪物
     * @param monsterID
     * @return
     */
    public boolean IsPubSenenFightMonster(int monsterID);
}
