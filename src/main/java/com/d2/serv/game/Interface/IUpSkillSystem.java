/*
 * Declares one void operation on top of IModule that takes the player id, then the new avatar id,
 * then the old avatar id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IUpSkillSystem extends IModule  
{
	public void ChangeAvatar(FIXEDNESSID lPlayer, FIXEDNESSID AvatarID, FIXEDNESSID OldAvatarID);
}
