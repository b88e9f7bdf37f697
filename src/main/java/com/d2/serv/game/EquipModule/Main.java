/*
 * Registers each equipment module with the kernel under a name string. HardinessSystem later looks
 * up EquipSystem, SuitEquipSystem and EquipSkillSystem through FindModule by exactly these names,
 * so a name changed here must also change at those lookups.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
	public Main() {
		RegisterModule(new SuitEquipSystem(), "SuitEquipSystem");
		RegisterModule(new EquipSystem(), "EquipSystem");
		RegisterModule(new AddHoleSystem(), "AddHoleSystem");
		RegisterModule(new AddPropSystem(), "AddPropSystem");
		RegisterModule(new ComposeSystem(), "ComposeSystem");
		RegisterModule(new EnchaseSystem(), "EnchaseSystem");
		RegisterModule(new HardinessSystem(), "HardinessSystem");
		RegisterModule(new IdentifySystem(), "IdentifySystem");
		RegisterModule(new EquipSkillSystem(), "EquipSkillSystem");
		RegisterModule(new AvatarSystem(), "AvatarSystem");
		RegisterModule(new ConsolidateSystem(), "ConsolidateSystem");
		RegisterModule(new AddMagicSystem(), "AddMagicSystem");
		RegisterModule(new AvatarCollectSystem(), "AvatarCollectSystem");
		RegisterModule(new RingExchangeSystem(), "RingExchangeSystem");
		RegisterModule(new AvatarChangeSystem(), "AvatarChangeSystem");
		RegisterModule(new AdvancedAvatarChangeSystem(), "AdvancedAvatarChangeSystem");
		RegisterModule(new InscribeSystem(), "InscribeSystem");
	}
}
