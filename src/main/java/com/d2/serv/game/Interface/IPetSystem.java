/*
 * Declares the pet module's contract on top of IModule. It has a lookup that maps a player id to
 * another FIXEDNESSID and a skill copy between a source and a target id that returns a boolean. It
 * also has six int-returning add or remove hooks, and each hook takes a player id and a VarList of
 * extra arguments.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IPetSystem extends IModule {
    FIXEDNESSID GetPlayerPet(FIXEDNESSID playerId);

    int OnPetBoxTestAdd(FIXEDNESSID playerId, VarList extargs);

    int OnHomePetBoxTestAdd(FIXEDNESSID playerId, VarList extargs);

    int OnHomePetBoxTestRemove(FIXEDNESSID playerId, VarList extargs);

    int OnPetFoodBoxTestAdd(FIXEDNESSID playerId, VarList extargs);

    int OnPetFeeddBoxTestAdd(FIXEDNESSID playerId, VarList extargs);

    int OnPetFeeddBoxTestRemove(FIXEDNESSID playerId, VarList extargs);

    boolean CopyPetSkill(FIXEDNESSID sourceBobyId, FIXEDNESSID targetbobyId);
}
