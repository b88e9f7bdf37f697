/*
 * Registers the attack, fight, skill and buff systems as modules under their names when this
 * creator is constructed.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{
	public Main()
	{
		RegisterModule(new AttackSystem(), "AttackSystem");		// 攻击系统
		RegisterModule(new FightSystem(), "FightSystem");		// 战斗系统
		RegisterModule(new SkillSystem(), "SkillSystem");		// 技能系统
		RegisterModule(new BuffSystem(), "BuffSystem");			//buff系统
	}
}
