/*
 * Caches logic class indices the kernel resolves by name, so modules can compare objects against
 * plain int fields. Every field is -1 until Init runs with a kernel, which sets all of them in one
 * pass from FindClass; calling Init again resolves them again.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * 逻辑类下标缓存 (与 PropertyIndex, RecordIndex 同样): Init 之前都是 -1
 */
public class ClassIndex
{
	public static int CLASS_NORMALNPC = -1;
	public static int CLASS_BOSSNPC = -1;
	public static int CLASS_MYSTICNPC = -1;
	public static int CLASS_TASKBOSSNPC = -1;
	public static int CLASS_TICKETBOSSNPC = -1;

	public static int CLASS_EQUIPITEM = -1;
	public static int CLASS_AVATARITEM = -1;
	public static int CLASS_PETITEM = -1;
	public static int CLASS_JEWELITEM = -1;
	public static int CLASS_PHARMACYITEM = -1;
	public static int CLASS_TIMELIMITITEM = -1;
	public static int CLASS_SKILLBOOK = -1;
	public static int CLASS_MAGICITEM = -1;
	public static int CLASS_FREETIMESITEM = -1;
	public static int CLASS_IMPRESSITEM = -1;
	public static int CLASS_IMPRESSRATEITEM = -1;
	public static int CLASS_FOODITEM = -1;
	public static int CLASS_CROPITEM = -1;
	public static int CLASS_CARDITEM = -1;
	public static int CLASS_TASKITEM = -1;

	public static int CLASS_PACKBOX = -1;
	public static int CLASS_EQUIPBOX = -1;
	public static int CLASS_AVATARDEPOTBOX = -1;

	/**
	 * Must run once the kernel knows its classes and before any comparison, otherwise checks see
	 * -1; a module's Initialize or ThreadInitialize both receive the kernel.
	 */
	public static void Init(IKernel kernel)
	{
		// Each lookup is independent: a name the kernel does not define does not stop the others,
		// and its field gets whatever FindClass returns for it.
		CLASS_NORMALNPC = kernel.FindClass("NormalNpc");
		CLASS_BOSSNPC = kernel.FindClass("BossNpc");
		CLASS_MYSTICNPC = kernel.FindClass("MysticNpc");
		CLASS_TASKBOSSNPC = kernel.FindClass("TaskBossNpc");
		CLASS_TICKETBOSSNPC = kernel.FindClass("TicketBossNpc");

		CLASS_EQUIPITEM = kernel.FindClass("EquipItem");
		CLASS_AVATARITEM = kernel.FindClass("AvatarItem");
		CLASS_PETITEM = kernel.FindClass("PetItem");
		CLASS_JEWELITEM = kernel.FindClass("JewelItem");
		CLASS_PHARMACYITEM = kernel.FindClass("PharmacyItem");
		CLASS_TIMELIMITITEM = kernel.FindClass("TimeLimitItem");
		CLASS_SKILLBOOK = kernel.FindClass("SkillBook");
		CLASS_MAGICITEM = kernel.FindClass("MagicItem");
		CLASS_FREETIMESITEM = kernel.FindClass("FreeTimesItem");
		CLASS_IMPRESSITEM = kernel.FindClass("ImpressItem");
		CLASS_IMPRESSRATEITEM = kernel.FindClass("ImpressRateItem");
		CLASS_FOODITEM = kernel.FindClass("FoodItem");
		CLASS_CROPITEM = kernel.FindClass("CropItem");
		CLASS_CARDITEM = kernel.FindClass("CardItem");
		CLASS_TASKITEM = kernel.FindClass("TaskItem");

		CLASS_PACKBOX = kernel.FindClass("PackBox");
		CLASS_EQUIPBOX = kernel.FindClass("EquipBox");
		CLASS_AVATARDEPOTBOX = kernel.FindClass("AvatarDepotBox");
	}
}
