/*
 * Keeps a process-wide table of the numeric slots that the game kernel assigns to named
 * properties, so the rest of the server can address a property by a cached int instead of by its
 * string name. Each field is a public static int that starts at -1 and keeps that value until Init
 * writes into it. Init walks a series of kernel classes. It calls FindClass once per class, then
 * calls FindPropertyIndex for each property name wanted from that class, and stores each result in
 * the matching field. Because the fields are shared statics, Init has to run with a ready kernel
 * before any reader uses an index, and a second call overwrites the same fields.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * Holds only static state, with no instance fields and no constructor logic, so nothing is gained
 * by creating an instance. Callers read the fields through the class name, and any code in the
 * process sees the same values once Init has filled them.
 */
public class PropertyIndex 
{
	/**
	 * Declarations from here to Tough are filled in Init under the MoveObject class. The -1 start
	 * value is what a reader gets if it runs before Init, so code that may run during startup
	 * should not hand these fields to the kernel until Init has returned.
	 */
	public static int Strength 								= -1;
	public static int Agility								= -1;
	public static int Stamina								= -1;
	/**
	 * Read under MoveObject by the exact string "Popsinger". The Item class has a separate
	 * "UsePopsinger" property, which Init stores in ItemUsePopsinger, so the two are different
	 * lookups even though their names overlap.
	 */
	public static int Popsinger								= -1;
	/**
	 * HP and MP are resolved under MoveObject here, and the same strings "HP" and "MP" are
	 * resolved again under PharmacyItem into ItemHP and ItemMP. The Java names have to differ
	 * because a static field holds one index, and Init keys every lookup by whichever class index
	 * is current at that point.
	 */
	public static int HP									= -1;
	public static int MaxHP									= -1;
	public static int MP									= -1;
	public static int MaxMP									= -1;
	public static int MinAtk								= -1;
	public static int MaxAtk								= -1;
	/**
	 * AtkTime has Base, Skill, Buff, Equip, MulSkill, MulBuff, MulEquip and AvatarCollect
	 * counterparts declared further down, each with its own slot. This table stores their indices
	 * side by side and does not combine them in any way.
	 */
	public static int AtkTime								= -1;
	public static int DodgeMul								= -1;
	/**
	 * Holds the MoveObject level slot. Other levels in the table, such as ItemUseLevel,
	 * AvatarLevel, PetLevel, JewelLevel and CropLevel, are separate lookups made under their own
	 * classes, so pick the field that matches the class of the object being accessed.
	 */
	public static int Level									= -1;
	public static int State									= -1;
	public static int PKMode								= -1;
	public static int Nation								= -1;
	/**
	 * Looked up as "Name" under MoveObject. Item also defines a "Name" property, which Init stores
	 * in ItemName, while ExchangeBox uses "PlayerName" and Box uses "BoxName". A caller holding an
	 * item must use ItemName rather than this field.
	 */
	public static int Name									= -1;
	/**
	 * Holds the MoveObject defence slot. EquipItem has its own "Defense" property, which Init
	 * stores in EquipDefense. The Skill, Buff, Equip, MulSkill, MulBuff, MulEquip and
	 * AvatarCollect variants of defence are further Player slots declared below.
	 */
	public static int Defense								= -1;
	public static int HitMul								= -1;
	public static int CritMul								= -1;
	public static int CritAttach							= -1;
	public static int NeglectDefMul							= -1;
	public static int NeglectDefAttach						= -1;
	public static int ParryAttach							= -1;
	/**
	 * Looked up as "Sex" under MoveObject. Init asks Item for the same string and keeps that
	 * result separately in ItemSex, so a character's slot and an item's slot each have their own
	 * field.
	 */
	public static int Sex									= -1;
	public static int HPRatio								= -1;
	public static int MPRatio								= -1;
	public static int PriorityMul							= -1;
	public static int ReboundAttach							= -1;
	public static int VampiricHP							= -1;
	public static int VampiricMP							= -1;
	public static int CounterMul							= -1;
	public static int CounterAttach							= -1;
	public static int CounterBombMul						= -1;
	public static int WaitTime								= -1;
	public static int DecDamage								= -1;
	public static int AbsorptionDamage						= -1;
	public static int LogicSceneID							= -1;
	public static int Luck									= -1;
	public static int ParryMul								= -1;
	public static int Pierce								= -1;
	public static int Tough									= -1;
	/**
	 * Exp starts the fields that Init resolves under the Player class. That block is the longest
	 * in Init and runs until the FindClass("Npc") call. Which class a field belongs to depends
	 * only on the FindClass call that comes before its assignment in Init, so the order of
	 * declarations in this class carries no meaning.
	 */
	public static int Exp									= -1;
	public static int NextLevelExp							= -1;
	/**
	 * Strength, Agility and Stamina each have Add, Base, Skill, Buff, Equip and AvatarCollect
	 * slots on Player, besides the MoveObject total declared above. One field per slot lets
	 * callers address each layer separately, and nothing in this class sums them.
	 */
	public static int StrengthAdd							= -1;
	public static int AgilityAdd							= -1;
	public static int StaminaAdd							= -1;
	public static int StrengthBase							= -1;
	public static int AgilityBase							= -1;
	public static int StaminaBase							= -1;
	public static int AtkTimeBase							= -1;
	/**
	 * MaxHPBase and MaxMPBase sit beside the MoveObject MaxHP and MaxMP. The Skill, Buff, Equip
	 * and Mul variants of both are declared further down, each as a separate Player property.
	 */
	public static int MaxHPBase								= -1;
	public static int MaxMPBase								= -1;
	public static int PropertyPoint							= -1;
	public static int GmLevel								= -1;
	public static int GmObject								= -1;
	/**
	 * Energy has a cap, a timer and a counter spread through the table: MaxEnergy here, then
	 * EnergyTime and IncEnergyCount further down. All four are Player properties looked up by
	 * their own names.
	 */
	public static int Energy								= -1;
	public static int MaxEnergy								= -1;
	/**
	 * Declares four capital slots numbered 0 to 3. Other families reuse digits in their names,
	 * such as MartCapital0 and 1, CostCapital0 and 2, ExchangeCapital0 and 2, DropCapital3 and
	 * ItemSellPrice0 to 3, but each of these is its own lookup and this table does not link them.
	 */
	public static int CapitalType0							= -1;
	public static int CapitalType1							= -1;
	public static int CapitalType2							= -1;
	public static int CapitalType3							= -1;
	public static int Honor									= -1;
	/**
	 * These appearance slots are all Player properties. Clothing is also the name of an AvatarItem
	 * property, which Init stores separately in AvatarClothing, so code that handles an avatar
	 * item must use that field rather than this one.
	 */
	public static int Hairstyle								= -1;
	public static int Clothing								= -1;	
	public static int Trousers								= -1;
	public static int Eye									= -1;
	public static int Brow									= -1;
	public static int Mouth									= -1;
	public static int Veil									= -1;
	/**
	 * Each colour slot pairs with one appearance slot above, for example HairstyleColor with
	 * Hairstyle, plus SkinColor, which has no partner. The pairing exists only in the names, since
	 * each is a separate lookup.
	 */
	public static int HairstyleColor						= -1;
	public static int ClothingColor							= -1;	
	public static int TrousersColor							= -1;
	public static int EyeColor								= -1;
	public static int BrowColor								= -1;
	public static int SkinColor								= -1;
	public static int Face									= -1;
	/**
	 * Despite the String suffix, the field holds an int index like every other field here. The
	 * table records no property types, so callers must know which kernel accessor suits the
	 * property behind the index.
	 */
	public static int WinString								= -1;
	public static int LostString							= -1;
	public static int SelfString							= -1;
	public static int MaxFriend								= -1;
	/**
	 * Starts the Skill-suffixed slots. The rest of that family, covering attack, dodge, hit, crit
	 * and the like, is declared from MaxHPMulSKill onward and again from ParryMulSkill onward.
	 */
	public static int StrengthSkill							= -1;
	public static int AgilitySkill							= -1;
	public static int StaminaSkill							= -1;
	public static int MaxHPSkill							= -1;
	public static int MaxMPSkill							= -1;
	public static int AtkTimeSkill							= -1;

	/**
	 * Buff-suffixed slots mostly mirror the Skill and Equip families name for name; for example,
	 * DodgeMulBuff matches DodgeMulSkill and DodgeMulEquip. In Init this first run of Buff lookups
	 * sits between AtkTimeSkill and LastOpenTaskDialogTime, still under Player.
	 */
	public static int StrengthBuff							= -1;
	public static int AgilityBuff							= -1;
	public static int StaminaBuff							= -1;
	public static int MaxHPBuff								= -1;
	public static int MaxMPBuff								= -1;
	public static int AtkTimeBuff							= -1;
	/**
	 * Each Mul-suffixed slot sits next to its plain one, such as MaxHPBuff beside MaxHPMulBuff and
	 * DodgeMulBuff beside DodgeMulMulBuff. The doubled MulMul names are passed to the kernel
	 * exactly as written, so they must match its property names letter for letter.
	 */
	public static int MaxHPMulBuff							= -1;
	public static int MaxMPMulBuff							= -1;
	/**
	 * The AbsAddAtk pair has Buff, Skill and Equip versions, each with a Mul variant. There is no
	 * plain AbsAddAtk field on MoveObject, unlike MinAtk and MaxAtk, although an
	 * AvatarCollectAbsAddAtk slot exists.
	 */
	public static int AbsAddAtkBuff							= -1;
	public static int AbsAddAtkMulBuff						= -1;
	public static int MinAtkBuff							= -1;
	public static int MaxAtkBuff							= -1;
	public static int MinAtkMulBuff							= -1;
	public static int MaxAtkMulBuff							= -1;
	public static int DodgeMulBuff							= -1;
	public static int DodgeMulMulBuff						= -1;
	public static int HitMulBuff							= -1;
	public static int HitMulMulBuff							= -1;
	public static int CritMulBuff							= -1;
	public static int CritAttachBuff						= -1;
	public static int NeglectDefMulBuff						= -1;
	public static int NeglectDefAttachBuff					= -1;
	public static int DefenseBuff							= -1;
	public static int DefenseMulBuff						= -1;
	public static int AtkTimeMulBuff						= -1;
	public static int CounterBombMulBuff					= -1;
	public static int VampiricHPBuff						= -1;
	public static int VampiricMPBuff						= -1;
	public static int DecDamageBuff							= -1;
	public static int AbsorptionDamageBuff					= -1;
	public static int ReboundAttachBuff						= -1;
	public static int PriorityMulBuff						= -1;
	public static int CounterMulBuff						= -1;
	public static int LuckBuff								= -1;
	/**
	 * ExpMul has a plain slot plus Skill, Buff and Equip variants. This Buff variant is declared
	 * and looked up with the other Buff fields, while the other three sit next to the SkillAdd
	 * groups.
	 */
	public static int ExpMulBuff							= -1;

	/**
	 * These slots hold daily task bookkeeping. TaskPerDayFlush has counterparts named
	 * TaskPerWeekFlush and TollGatePerDayFlush further down. Each is a separate Player property,
	 * and this class holds only their indices.
	 */
	public static int LastOpenTaskDialogTime				= -1;
	public static int AcceptedDayTaskNum					= -1;
	public static int CompletedDayTaskNum					= -1;
	public static int TaskPerDayFlush						= -1;

	/**
	 * Spelled with a capital K both in the field and in the lookup string. Renaming the field
	 * alone leaves Init resolving the same slot, but any change to the string changes what the
	 * kernel is asked for.
	 */
	public static int MaxHPMulSKill							= -1;
	public static int MaxMPMulSkill							= -1;
	public static int MinAtkSkill							= -1;
	public static int MaxAtkSkill							= -1;
	public static int AbsAddAtkSkill						= -1;
	public static int MinAtkMulSkill						= -1;
	public static int MaxAtkMulSkill						= -1;
	public static int AbsAddAtkMulSkill						= -1;
	public static int DodgeMulSkill							= -1;
	public static int DodgeMulMulSkill						= -1;
	public static int HitMulSkill							= -1;
	public static int HitMulMulSkill						= -1;
	public static int CritMulSkill							= -1;
	public static int CritAttachSkill						= -1;
	public static int NeglectDefMulSkill					= -1;
	public static int NeglectDefAttachSkill					= -1;
	public static int DefenseSkill							= -1;
	public static int DefenseMulSkill						= -1;
	public static int AtkTimeMulSkill						= -1;
	public static int CounterBombMulSkill					= -1;
	public static int VampiricHPSkill						= -1;
	public static int VampiricMPSkill						= -1;
	public static int DecDamageSkill						= -1;
	public static int AbsorptionDamageSkill					= -1;
	public static int ReboundAttachSkill					= -1;
	public static int PriorityMulSkill						= -1;
	public static int CounterMulSkill						= -1;
	public static int LuckSkill								= -1;
	/**
	 * Resolved under Player. CompeteNpc defines its own "CompeteScore" property, which Init stores
	 * in CompeteScoreNpc, so the two fields keep separate indices for the same name under
	 * different classes.
	 */
	public static int CompeteScore							= -1;

	/**
	 * The four AutoAction slots are on Player. Init looks them up in one group right after the
	 * Equip block, well away from where they are declared here.
	 */
	public static int AutoActionStartTime					= -1;
	public static int AutoActionTime						= -1;
	public static int AutoActionType						= -1;
	public static int AutoActionValue						= -1;

	/**
	 * These Compete slots live on Player. Init looks them up in one run after the AutoAction
	 * group. CompeteSavaTime is spelled the same in the field and in the string, and the kernel
	 * matches the string.
	 */
	public static int CompeteIndex							= -1;
	public static int CompeteRank							= -1;
	public static int CompeteTime							= -1;
	public static int CompeteCount							= -1;
	public static int CompeteFightFriendCount				= -1;
	public static int CompeteLastWin						= -1;
	public static int CompeteNewLastWin						= -1;
	public static int CompeteSelect							= -1;
	public static int CompeteSavaTime						= -1;
	public static int CompeteWinMul							= -1;
	public static int CompeteIsRoll							= -1;
	public static int CompetePrizeIndex						= -1;
	public static int CompeteLookTime						= -1;
	public static int CompeteLookCount						= -1;
	
	/**
	 * ScenesEntered and SkillPot are Player slots. In Init they are looked up between the two
	 * pairs of equipment refresh lookups.
	 */
	public static int ScenesEntered							= -1;
	public static int SkillPot								= -1;

	/**
	 * These slave-related slots are on Player. Their timer and counter pairs come further down:
	 * SlaveReacueCnt and Time, SlaveRevoitCnt and Time, SlaveArrestCnt and Time, and
	 * SlaveInterCount and Time with their 1-suffixed pair.
	 */
	public static int SlaveType								= -1;
	public static int SlaveArrest							= -1;
	public static int SlaveBeArrest							= -1;
	public static int OutSearchTotalCount					= -1;
	/**
	 * SystemMailCount and ReadSystemMailCount are two independent Player slots. Any relation
	 * between the two counts is kept by code that reads them, not by this table.
	 */
	public static int SystemMailCount						= -1;
	public static int ReadSystemMailCount					= -1;
	public static int SlaveName								= -1;

	/**
	 * The Equip-suffixed slots mirror the Buff list. Init resolves them in one run right after the
	 * TurnCard lookups, and they still resolve against Player because no FindClass call comes
	 * between.
	 */
	public static int StrengthEquip							= -1;
	public static int AgilityEquip							= -1;
	public static int StaminaEquip							= -1;
	public static int MaxHPEquip							= -1;
	public static int MaxMPEquip							= -1;
	public static int AtkTimeEquip							= -1;
	public static int MaxHPMulEquip							= -1;
	public static int MaxMPMulEquip							= -1;
	public static int MinAtkEquip							= -1;
	public static int MaxAtkEquip							= -1;
	public static int AbsAddAtkEquip						= -1;
	public static int MinAtkMulEquip						= -1;
	public static int MaxAtkMulEquip						= -1;
	public static int AbsAddAtkMulEquip						= -1;
	public static int DodgeMulEquip							= -1;
	public static int DodgeMulMulEquip						= -1;
	public static int HitMulEquip							= -1;
	public static int HitMulMulEquip						= -1;
	public static int DefenseMulEquip						= -1;
	public static int CritMulEquip							= -1;
	public static int CritAttachEquip						= -1;
	public static int NeglectDefMulEquip					= -1;
	public static int NeglectDefAttachEquip					= -1;
	public static int DefenseEquip							= -1;
	public static int AtkTimeMulEquip						= -1;
	public static int CounterBombMulEquip					= -1;
	public static int VampiricHPEquip						= -1;
	public static int VampiricMPEquip						= -1;
	public static int DecDamageEquip						= -1;
	public static int AbsorptionDamageEquip					= -1;
	public static int ReboundAttachEquip					= -1;
	public static int PriorityMulEquip						= -1;
	public static int CounterMulEquip						= -1;
	public static int LuckEquip								= -1;

	/**
	 * Holds the start time and count for one kind of equipment refresh, with a senior pair of the
	 * same shape below. Init looks up the count before the time in both pairs.
	 */
	public static int RefreshEquipStartTime					= -1;
	public static int RefreshEquipSumCount					= -1;

	public static int RefreshSeniorEquipStartTime			= -1;
	public static int RefreshSeniorEquipSumCount			= -1;

	/**
	 * These five radar slots are plain Player properties named Atk, Def, Pet, Luck and Skill, each
	 * with its own lookup.
	 */
	public static int RadarAtk								= -1;
	public static int RadarDef								= -1;
	public static int RadarPet								= -1;
	public static int RadarLuck								= -1;
	public static int RadarSkill							= -1;

	/**
	 * PopularValue and the AutoAtk group are Player slots. AutoAtkNull, declared much later,
	 * belongs with AutoAtkStartTime, AutoAtkCount and AutoAtkTarget by name only.
	 */
	public static int PopularValue							= -1;
	public static int AutoAtkStartTime						= -1;
	public static int AutoAtkCount							= -1;
	public static int Productivity							= -1;
	public static int AutoAtkTarget 						= -1;
	/**
	 * The Reacue, Revoit and Arrest slots each come as a count and a time. The odd spellings are
	 * used in both the field and the string, so a caller must use them exactly.
	 */
	public static int SlaveReacueCnt 						= -1;
	public static int SlaveReacueTime 						= -1;
	public static int SlaveRevoitCnt						= -1;
	public static int SlaveRevoitTime 						= -1;
	public static int SlaveArrestCnt 						= -1;
	public static int SlaveArrestTime 						= -1;

	/**
	 * GardenLevel, SlaveHost, HomeLevel and HomeExp are Player slots. HomeMaxExp, which pairs with
	 * HomeExp by name, is declared and looked up later with the pet-room group.
	 */
	public static int GardenLevel							= -1;
	public static int SlaveHost								= -1;
	public static int HomeLevel								= -1;
	public static int HomeExp								= -1;
	
	/**
	 * EnergyTime and RefreshShopTime are Player timers. RefreshShopBox has its own LastRefreshTime
	 * and GratisRefreshCount, which Init resolves under that class at the very end.
	 */
	public static int EnergyTime							= -1;
	public static int RefreshShopTime						= -1;
	
	public static int SlaveCdTime							= -1;
	
	/**
	 * The depot slots are on Player. DepotAddMaxCnt and DepotAddCnt, declared further down, are
	 * separate lookups with names in the same family.
	 */
	public static int DepotUsedPos							= -1;
	public static int DepotCapital							= -1;
	
	/**
	 * Holds a time and count pair for equipment composing. Init looks up the count first, the
	 * reverse of the declaration order, and that order has no bearing on which field receives
	 * which slot.
	 */
	public static int EquipComposeTime					= -1;
	public static int EquipComposeCount					= -1;
	
	/**
	 * The bedroom level plus resume and consume pairs, each a count and a time, are all Player
	 * properties.
	 */
	public static int BedroomLevel							= -1;
	public static int BedResumeGpCnt						= -1;
	public static int BedResumeGpTime						= -1;
	public static int BedConsumeGpCnt						= -1;
	public static int BedConsumeGpTime						= -1;
	
	public static int WorkShopLevel							= -1;
	public static int WorkShopAdd							= -1;
	
	/**
	 * These steal slots are on Player. StealCropTime, StealCropCount, SpecStealTime,
	 * SpecStealCount and StealWorkerType are further separate properties in the same family.
	 */
	public static int StealTarget							= -1;
	public static int StealWorker							= -1;
	public static int StealCrop								= -1;
	public static int StealCount							= -1;
	public static int StealField							= -1;
	
	public static int SlaveNotHelp							= -1;
	/**
	 * LaborRefreshTime is a Player slot. LaborNpcRefTime and LaborNpcRefCnt, declared later, are
	 * looked up by their own names.
	 */
	public static int LaborRefreshTime						= -1;
	
	/**
	 * The pet-room slots are on Player. HomePetLevel and HomePetExp are distinct from PetLevel and
	 * PetExp, which Init reads from the PetItem class, so a home pet and a pet item use different
	 * fields.
	 */
	public static int PetRoomLevel							= -1;
	public static int HomePetStatus							= -1;
	public static int PetWorkerId							= -1;
	public static int HomePetId								= -1;
	public static int HomePetName							= -1;
	public static int HomePetLevel							= -1;
	public static int HomePetExp							= -1;
	public static int HomePetMaxExp							= -1;
	public static int PetWorkerName							= -1;
	public static int PetWorkerPopu							= -1;
	public static int PetWorkTime							= -1;
	/**
	 * HomeHost sits beside SlaveHost, WorkHost and SlaveHostRes as separate Player slots.
	 * HomeMaxExp is looked up here rather than next to HomeExp.
	 */
	public static int HomeHost								= -1;
	public static int HomeMaxExp							= -1;
	
	/**
	 * Each of the HP and MP containers has level, value and max slots on Player. The max slots are
	 * declared a few lines below the level and value pairs.
	 */
	public static int HPContainerLevel						= -1;
	public static int HPContainerValue						= -1;
	public static int MPContainerLevel						= -1;
	public static int MPContainerValue						= -1;
	
	public static int HPContainerMax						= -1;
	public static int MPContainerMax						= -1;
	/**
	 * FightSet and MailSet are single Player slots. The table says nothing about how their values
	 * are encoded.
	 */
	public static int FightSet								= -1;
	public static int MailSet								= -1;
	public static int StealCropTime							= -1;
	public static int StealCropCount						= -1;
	public static int WorkHost								= -1;
	
	/**
	 * The monster drop slots are on Player. The digits 0 and 3 are part of the property names, and
	 * this class gives them no further meaning.
	 */
	public static int MonsterDropMoney0						= -1;
	public static int MonsterDropMoney3						= -1;
	public static int MonsterDropExp						= -1;
	
	/**
	 * MartCapital0 and MartCapital1 are two separate Player lookups. Further Mart slots such as
	 * MartRecycleVali, MartOffVali, MartGetSeri and MartGainSeri are declared later.
	 */
	public static int MartCapital0							= -1;
	public static int MartCapital1							= -1;
	
	/**
	 * OutSearchResetCount and OutSearchStartTime join OutSearchTotalCount, OutSearching and
	 * OutSearchCurrCount as separate Player slots.
	 */
	public static int OutSearchResetCount					= -1;
	public static int OutSearchStartTime					= -1;
	
	/**
	 * Declares six TimeSpace slots, WhisterTimeSpace through TrainTimeSpace. The lookup string is
	 * what the kernel matches, so renaming a field leaves its slot unchanged, but the string must
	 * stay exactly as the property is named.
	 */
	public static int WhisterTimeSpace						= -1;
	public static int NationTimeSpace						= -1;
	public static int WorldTimeSpace						= -1;
	public static int TeamTimeSpace							= -1;
	public static int SceneTimeSpace						= -1;
	public static int TrainTimeSpace						= -1;
	
	/**
	 * LogFightWin is a single Player slot, looked up on its own between the TimeSpace group and
	 * the SkillAdd group.
	 */
	public static int LogFightWin							= -1;
	
	/**
	 * Declares ten numbered SkillAdd slots, 0 through 9. Each has a Skill and an Equip variant
	 * further down; SkillAdd3, for example, pairs with SkillAdd3Skill and SkillAdd3Equip. The
	 * table has no Buff variants for this family.
	 */
	public static int SkillAdd0								= -1;
	public static int SkillAdd1								= -1;
	public static int SkillAdd2								= -1;
	public static int SkillAdd3								= -1;
	public static int SkillAdd4								= -1;
	public static int SkillAdd5								= -1;
	public static int SkillAdd6								= -1;
	public static int SkillAdd7								= -1;						
	public static int SkillAdd8								= -1;						
	public static int SkillAdd9								= -1;						
	/**
	 * The plain ExpMul slot. Its Skill and Equip variants close the two SkillAdd groups below, and
	 * its Buff variant sits with the other Buff fields.
	 */
	public static int ExpMul								= -1;						
	public static int SkillAdd0Skill						= -1;						
	public static int SkillAdd1Skill						= -1;						
	public static int SkillAdd2Skill						= -1;			
	public static int SkillAdd3Skill						= -1;						
	public static int SkillAdd4Skill						= -1;						
	public static int SkillAdd5Skill						= -1;			
	public static int SkillAdd6Skill						= -1;						
	public static int SkillAdd7Skill						= -1;						
	public static int SkillAdd8Skill						= -1;						
	public static int SkillAdd9Skill						= -1;					
	public static int ExpMulSkill							= -1;	
	
	public static int SkillAdd0Equip						= -1;						
	public static int SkillAdd1Equip						= -1;						
	public static int SkillAdd2Equip						= -1;						
	public static int SkillAdd3Equip						= -1;						
	public static int SkillAdd4Equip						= -1;						
	public static int SkillAdd5Equip						= -1;						
	public static int SkillAdd6Equip						= -1;						
	public static int SkillAdd7Equip						= -1;						
	public static int SkillAdd8Equip						= -1;						
	public static int SkillAdd9Equip						= -1;						
	public static int ExpMulEquip							= -1;					
	/**
	 * ClientTitle is a Player slot. RoleTitle, declared later, is a separate property, as is
	 * ItemAddTitleID on TitleItem.
	 */
	public static int ClientTitle							= -1;
	
	public static int ActiveCrop							= -1;	
	
	/**
	 * WorldTalkCount and WorldTalkRefreshTime are a count and time pair on Player, each looked up
	 * on its own line.
	 */
	public static int WorldTalkCount						= -1;
	public static int WorldTalkRefreshTime					= -1;
	
	public static int SlaveActivePos						= -1;
	
	/**
	 * SelectAvatar and FristSelectAvatarID are found under their own names, but PlayerAvatarID is
	 * looked up with the string "AvatarID". The AvatarID field further down gets that same string
	 * under AvatarItem, which is why the Player field carries a prefix.
	 */
	public static int SelectAvatar							= -1;	
	public static int FristSelectAvatarID					= -1;
	public static int PlayerAvatarID						= -1;
	
	/**
	 * HomePetType is a Player slot, separate from the PetItem slot PetType.
	 */
	public static int HomePetType							= -1;
	
	/**
	 * HaveNewInfo and FistViewInfo are single Player slots. The spelling FistViewInfo is used in
	 * both the field and the lookup string.
	 */
	public static int HaveNewInfo							= -1;
	
	public static int FistViewInfo							= -1;
	
	public static int ExchgTime								= -1;
	
	/**
	 * The slave host slots are on Player. SalveHostCurCnt and SalveHostMaxCnt use that spelling in
	 * both the field and the string, so callers must use them as written.
	 */
	public static int SlaveHostRes							= -1;
	public static int SalveHostCurCnt						= -1;
	public static int SalveHostMaxCnt						= -1;
	public static int SlaveHostPopu							= -1;
	public static int LaborNpcRefTime						= -1;
	public static int LaborNpcRefCnt						= -1;
	
	/**
	 * HomeInfoBoard, SlaveBeTime, OutSearching and StealWorkerType are independent Player slots
	 * that Init looks up one after another.
	 */
	public static int HomeInfoBoard							= -1;
	public static int SlaveBeTime							= -1;
	public static int OutSearching							= -1;
	public static int StealWorkerType						= -1;
	
	/**
	 * EntryTollGateSceneTimes and TollGatePerDayFlush are Player slots. The At* and state slots
	 * below belong to the same toll gate family by name.
	 */
	public static int EntryTollGateSceneTimes				= -1;
	public static int TollGatePerDayFlush					= -1;
	
	/**
	 * Declares four WorldCup slots on Player: three times and a score, each a separate lookup.
	 */
	public static int WorldCupSignUpTime					= -1;
	public static int WorldCupFightInfoTime					= -1;
	public static int WorldCupGamingTime					= -1;
	public static int WorldCupScore							= -1;
	
	/**
	 * These toll gate position and state slots are on Player. PassFightMonsterPointID and
	 * ShowClientPassTollGateID are separate properties from the At* position slots.
	 */
	public static int AtTollGateID							= -1;
	public static int AtSubTollGateID						= -1;
	public static int AtFightMonstePointID					= -1;
	public static int SubTollGateState						= -1;
	public static int FightMonsterPointState				= -1;
	public static int PassFightMonsterPointID				= -1;	
	public static int ShowClientPassTollGateID				= -1;
	
	/**
	 * NMScore, NMCup0 and NMCup1 are three Player slots; the digits are part of the property
	 * names.
	 */
	public static int NMScore								= -1;
	public static int NMCup0								= -1;
	public static int NMCup1								= -1;
	
	public static int SpecStealTime							= -1;
	public static int SpecStealCount						= -1;
	
	/**
	 * The three rookie task slots are on Player and are looked up together in Init.
	 */
	public static int IsCompleteRookieTask					= -1;
	public static int IsCompleteHomeRookieTask				= -1;
	public static int IsAcceptHomeRookieTask				= -1;
	
	public static int PetBegWorkTime						= -1;
	/**
	 * These login and leave time slots are on Player. This class records only where each value
	 * lives; it does not record how the values relate.
	 */
	public static int AdultOnLineTime						= -1;
	public static int AdultLeaveTime						= -1;
	public static int LastLeaveTime							= -1;
	public static int NowLoginTime							= -1;
	public static int AdultIncomeMul						= -1;
	public static int IncEnergyCount						= -1;
	
	/**
	 * ActiveCapFlushTime is the last Player lookup before the SGate group in Init.
	 */
	public static int ActiveCapFlushTime					= -1;
	

///////////////////////闯天关数据//////////////////
	public static int SGateCount							= -1;	//战斗所有层数
	public static int SGateTime								= -1;	//快速挑战奖励时间
	public static int SGateType								= -1;	//是否继续战斗
	
	public static int SGateCurOrder							= -1;	//当前关卡
	public static int SGateExp								= -1;	//战斗后获得的经验
	public static int SGateExpAdd							= -1;	//鼓舞加成
	public static int SGateNextExpAdd						= -1;	//下次战斗鼓舞加成
	public static int SGateReliveCnt						= -1;	//复活次数
	
	public static int SGateIsStart							= -1;	//是否开始战斗
	
	public static int SGateBuyCnt							= -1;	//购买体力次数
	
	public static int SGateLastFloor						= -1;	//最后打到哪层
	
	public static int SGateAutoTime							= -1;	//自动战开始时间
	public static int SGateAutoLoop							= -1;	//当前轮数
	public static int SGateAutoMaxLoop						= -1;	//最大轮数
	public static int SGateAutoFloor						= -1;	//目标层数;
	public static int SGateMaxFloor							= -1;	//历史最高
	
	/**
	 * ActivedPackBoxNum, TopValue, TopInfoExist and CompeteLotCount are Player slots looked up
	 * right after the SGate group.
	 */
	public static int ActivedPackBoxNum						= -1;		
	public static int TopValue								= -1;
	public static int TopInfoExist							= -1;
	public static int CompeteLotCount						= -1;
	
	/**
	 * Declares Parry, Pierce, Tough and crit MulMul slots in Skill, Buff and Equip versions, seven
	 * per version. Init looks them up in three matching runs right after CompeteLotCount.
	 */
	public static int ParryMulSkill							= -1;
	public static int ParryMulMulSkill						= -1;
	public static int PierceSkill							= -1;
	public static int PierceMulSkill						= -1;
	public static int ToughSkill							= -1;
	public static int ToughMulSkill							= -1;
	public static int CritMulMulSkill						= -1;
	
	public static int ParryMulBuff							= -1;
	public static int ParryMulMulBuff						= -1;
	public static int PierceBuff							= -1;
	public static int PierceMulBuff							= -1;
	public static int ToughBuff								= -1;
	public static int ToughMulBuff							= -1;
	public static int CritMulMulBuff						= -1;
	
	public static int ParryMulEquip							= -1;
	public static int ParryMulMulEquip						= -1;
	public static int PierceEquip							= -1;
	public static int PierceMulEquip						= -1;
	public static int ToughEquip							= -1;
	public static int ToughMulEquip							= -1;
	public static int CritMulMulEquip						= -1;

	public static int SkillUpCount							= -1;//技能学习升级次数

	public static int OwnPetCount							= -1;//玩家宠物数量
	/**
	 * AllOnLineTime and InTeam are Player slots that Init looks up between OwnPetCount and the
	 * SlaveInter group.
	 */
	public static int AllOnLineTime							= -1;
	public static int InTeam								= -1;
	/**
	 * Two SlaveInter count and time pairs. The second pair is told apart only by the trailing 1 in
	 * both the field and the string.
	 */
	public static int SlaveInterCount						= -1;
	public static int SlaveInterTime						= -1;
	public static int SlaveInterTime1						= -1;
	public static int SlaveInterCount1						= -1;

	/**
	 * SGateBroadcast belongs to the SGate family by name, but it is declared and looked up apart
	 * from that group, next to the VIP slots.
	 */
	public static int SGateBroadcast						= -1;
	/**
	 * IsVip, VipLastTime and VipRefreshTime are three separate Player slots. This table holds only
	 * their indices, not any VIP state.
	 */
	public static int IsVip									= -1;	
	public static int VipLastTime							= -1;
	public static int VipRefreshTime						= -1;
	
	/**
	 * FreeAddHole, FreeConsolidate and FreeIdentify are Player slots. FreeAddMagic, declared a
	 * little later, belongs with them by name.
	 */
	public static int FreeAddHole							= -1;
	public static int FreeConsolidate						= -1;
	public static int FreeIdentify							= -1;
	
	public static int SearchType							= -1;	
	
	public static int SkillFreeResetCnt						= -1;
	/**
	 * TaskScore, CurWeekTaskScore and TaskPerWeekFlush are Player slots that Init looks up one
	 * after another.
	 */
	public static int TaskScore								= -1;
	public static int CurWeekTaskScore						= -1;
	public static int TaskPerWeekFlush						= -1;
	
	/**
	 * Two more stat families, CapMul and DropMul, each with a plain slot and Skill, Buff and Equip
	 * variants, for eight lookups in all. Unlike the Strength family, their plain slots are on
	 * Player, not MoveObject.
	 */
	public static int CapMulSkill							= -1;
    public static int CapMulBuff							= -1;
    public static int CapMulEquip							= -1;
    public static int DropMulSkill							= -1;
    public static int DropMulBuff							= -1;
    public static int DropMulEquip							= -1;
    public static int CapMul								= -1;
    public static int DropMul							= -1;
   
	public static int DelTime								= -1;
	public static int FreeAddMagic                      	= -1;
	
	public static int IsWaitPurse							= -1;
	public static int IsDecHardEquip						= -1;
	/**
	 * Psw and SetPsw are only indices. This class never holds or sees the property values behind
	 * them.
	 */
	public static int Psw									= -1;
	public static int SetPsw								= -1;
	
	public static int IsSentTollGateRank					= -1;
	public static int LastPullRockerTime					= -1;
	
	/**
	 * PubSceneFightFlushTime and PubSceneFightDayNum are Player slots. PubSceneFightCnt, declared
	 * later, is a separate counter.
	 */
	public static int PubSceneFightFlushTime				= -1;
	public static int PubSceneFightDayNum					= -1;
	
	/**
	 * TotalRecharge and TotalConsume are two Player slots that Init looks up after the
	 * PubSceneFight pair.
	 */
	public static int TotalRecharge							= -1;
	public static int TotalConsume							= -1;
	
	/**
	 * TrainRoom and TrainProtTime are Player slots. Other Train slots, such as the prot and rob
	 * counters, TrainFreeTime and TrainExpEndTime, are declared further down.
	 */
	public static int TrainRoom								= -1;
	public static int TrainProtTime                      	= -1;
	
	public static int AutoAtkNull							= -1;
	public static int LastOpenMailType						= -1;
	public static int LastTrainChannel						= -1;
	
	/**
	 * MartRecycleVali, MartOffVali and VouchName are Player slots. The abbreviated names are
	 * matched by the kernel exactly as written in the strings.
	 */
	public static int MartRecycleVali						= -1;
	public static int MartOffVali							= -1;
	public static int VouchName								= -1;

	
	/**
	 * The TrainUseProt and TrainRob slots each come as a count and a time on Player.
	 */
	public static int TrainUseProtCnt						=-1;
	public static int TrainUseProtTime						=-1;
	public static int TrainRobCnt							=-1;
	public static int TrainRobTime							=-1;
	
	public static int MartGetSeri							= -1;
	public static int MartGainSeri							= -1;
	
	/**
	 * TrainFreeTime is looked up in Init together with TrainExpEndTime and TrainExpAddMul,
	 * although those two are declared further down.
	 */
	public static int TrainFreeTime							= -1;
	public static int RoleTitle								= -1;

	/**
	 * Three DayGoal slots on Player. DayGoalItemFlag, declared later, belongs to the same family
	 * by name.
	 */
	public static int DayGoalLastTime						= -1;	
	public static int DayGoalScore							= -1;	
	public static int DayGoalWeekRece						= -1;	

	/**
	 * These Player counters are looked up together in Init, right after the DayGoal group.
	 */
	public static int PoundPotCount							= -1;
	public static int OfflineDaysNum						= -1;
	public static int AtkTigerCount							= -1;
	public static int CompeteCurrCount						= -1;
	public static int OutSearchCurrCount					= -1;
	
	public static int SelfLastTaskRank						= -1;
	public static int CompeteWinCount						= -1;
	public static int KillBossCount						    = -1;
	public static int PoundMysticPotCount						    = -1;
	public static int PoundMedalPotCount                       = -1;
	public static int DayGoalItemFlag						= -1;
	
	/**
	 * PetSysVersion is a Player slot. This class does not interpret its value.
	 */
	public static int PetSysVersion							= -1;
	
	/**
	 * MysticBuyCode is a Player slot. MysticDieTime is resolved separately under the MysticNpc
	 * class.
	 */
	public static int MysticBuyCode							= -1;
	
	public static int TrainExpEndTime						= -1;
	public static int TrainExpAddMul						= -1;
	
	public static int NowAvatarFlag							= -1;
	
	/**
	 * Declares one AvatarCollect slot per stat, all on Player. AvatarCollectNDef,
	 * AvatarCollectAtkMul and AvatarCollectHPMul use shortened or combined names, which are sent
	 * to the kernel exactly as written.
	 */
	public static int AvatarCollectStrength					= -1;
	public static int AvatarCollectAgility					= -1;
	public static int AvatarCollectStamina					= -1;
	public static int AvatarCollectMaxHP					= -1;
	public static int AvatarCollectMaxMP					= -1;
	public static int AvatarCollectAbsAddAtk				= -1;
	public static int AvatarCollectDodgeMul					= -1;
	public static int AvatarCollectHitMul					= -1;
	public static int AvatarCollectCritMul					= -1;
	public static int AvatarCollectNDef						= -1;
	public static int AvatarCollectDefense					= -1;
	public static int AvatarCollectParryMul					= -1;
	public static int AvatarCollectPierce					= -1;
	public static int AvatarCollectTough					= -1;
	public static int AvatarCollectAtkMul					= -1;
	public static int AvatarCollectHPMul					= -1;
	public static int AvatarCollectAtkTime					= -1;
	
	/**
	 * The Gift and colour LastTime slots are on Player. BuleLastTime and JreaLastTime use those
	 * spellings in both the field and the string.
	 */
	public static int GiftTime								= -1;
	public static int LastGiftTime							= -1;
	public static int AvatarIsStart							= -1;
	public static int OrangeLastTime						= -1;
	public static int BuleLastTime							= -1;
	public static int JreaLastTime							= -1;
	
	public static int NowCollectLastTime					= -1;
	 
	/**
	 * TGCardState, TGCardLookCnt and TGAtId are three Player slots, kept separate from the
	 * TurnCard and TC slots.
	 */
	public static int TGCardState							= -1;
	public static int TGCardLookCnt							= -1;
	public static int TGAtId								= -1;

	/**
	 * ChangeCap, IsStopChange and IsEffortRef are single Player slots that Init looks up together.
	 */
	public static int ChangeCap								= -1;
	public static int IsStopChange							= -1;
	public static int IsEffortRef							= -1;
	
	/**
	 * These Player slots are looked up in Init as a small group after IsEffortRef: a fight time,
	 * an egg refresh time, the depot add counters and a weather time.
	 */
	public static int CloseFightLastTime				= -1;
	public static int HomeEggRefTime					= -1;
	public static int DepotAddMaxCnt					= -1;
	public static int DepotAddCnt						= -1;
	public static int WeatherUseTime					= -1;
	
	/**
	 * The four box-open counters are declared with a capital O in BOx, but Init looks them up as
	 * "OpenSBoxCount" and so on. The kernel sees only the string, so the field spelling has no
	 * effect on which slot is found.
	 */
	public static int Isdatagather						= -1;
	public static int OpenSBOxCount						= -1;	
	public static int OpenABOxCount						= -1;	
	public static int OpenBBOxCount						= -1;	
	public static int OpenCBOxCount						= -1;	
	/**
	 * InitSingleGate and UseLimitCount are Player slots that Init looks up right after the
	 * box-open counters.
	 */
	public static int InitSingleGate					= -1;	
	public static int UseLimitCount						= -1;	
	/**
	 * UserJoinLoginCount, DrawReward and DrawRewardTime are declared here but looked up early in
	 * the Player block, among the appearance lookups. The class is still Player there, so the
	 * position makes no difference.
	 */
	public static int UserJoinLoginCount				= -1;
	public static int DrawReward					    = -1;
	public static int DrawRewardTime					= -1;
	
	/**
	 * These turn-card slots are on Player. Init looks them up just before the Equip run, and the
	 * class does not change between the two groups.
	 */
	public static int TurnCardState                   = -1;
	public static int TurnCardTime                    = -1;
	public static int TCDirectCount                   = -1;
	public static int TCRepairCount                   = -1;
	public static int TCFindCount                     = -1;
	public static int TCPlayCount                     = -1;
	public static int TCScore                         = -1;
	public static int TCMaxScore                      = -1;
	/**
	 * CostCapital0 and CostCapital2 open the last run of Player lookups in Init, which carries on
	 * through HomeTaskTime.
	 */
	public static int CostCapital0						= -1;
	public static int CostCapital2						= -1;
	
	
	/**
	 * These effort-style counters are all on Player. The numbers 20, 50 and 100 in the
	 * EndCompeteLastWin names are part of the property names, not values the code uses.
	 */
	public static int TotalFinishDayTaskCnt = -1;	
	public static int SFinishDayTaskCnt = -1;
	public static int AFinishDayTaskCnt = -1;
	public static int BFinishDayTaskCnt = -1;
	public static int CFinishDayTaskCnt = -1;
	public static int DFinishDayTaskCnt = -1;
	public static int CompeteLastWinCnt = -1;
	public static int EndCompeteLastWinCnt = -1;
	public static int CompeteLostCnt = -1;
	public static int PubSceneFightCnt = -1;
	public static int TotalCompareCnt = -1;
	public static int RandomCompareWinCnt = -1;
	public static int WinMonsterXRKCnt = -1;
	public static int WinTicketBossCnt = -1;
	public static int TotalVIPDays = -1;
	public static int SMShopFreshCost = -1;
	public static int TotalLoginDays = -1;
	public static int TotalOnlineTime = -1;
	public static int TotalEffortScore = -1;
	public static int EndCompeteLastWin20Cnt = -1;
	public static int EndCompeteLastWin50Cnt = -1;
	public static int EndCompeteLastWin100Cnt = -1;
	
	public static int EffortFlushDay = -1;
	
	/**
	 * The LeiTai slots and card-home slots are on Player. InitCardHome and SwapCardStartTime are
	 * separate from OwnCardCount.
	 */
	public static int LeiTaiDefense = -1;
	public static int LeiTaiBuild = -1;
	public static int LeiTaiDareFail = -1;
	public static int OwnCardCount = -1;
	public static int SwapCardStartTime = -1;
	public static int InitCardHome = -1;
	/**
	 * Declares eleven card exchange slots, 01 to 11, each a separate lookup with a two-digit
	 * string. Adding a twelfth needs both a declaration and an Init line, or the new field stays
	 * at -1.
	 */
	public static int CardExchange01 = -1;
	public static int CardExchange02 = -1;
	public static int CardExchange03 = -1;
	public static int CardExchange04 = -1;
	public static int CardExchange05 = -1;
	public static int CardExchange06 = -1;
	public static int CardExchange07 = -1;
	public static int CardExchange08 = -1;
	public static int CardExchange09 = -1;
	public static int CardExchange10 = -1;
	public static int CardExchange11 = -1;
	/**
	 * DiceCurCnt, DiceFillResetCnt and DiceFlushTime are Player slots that Init looks up right
	 * before the BS counters.
	 */
	public static int DiceCurCnt = -1;
	public static int DiceFillResetCnt = -1;
	public static int DiceFlushTime = -1;
	
	/**
	 * Declares six BS counters on Player. Init looks them up in a different order from this
	 * declaration, which does not affect the results because each line writes its own field.
	 */
	public static int BSCompeteCTimes = -1;
	public static int BSVHGCTimes = -1;
	public static int BSLSCTimes = -1;
	public static int BSNCFCTimes = -1;
	public static int BSWSMCTimes = -1;
	public static int BSSSCTimes = -1;
	
	/**
	 * FlushTimeBSVHGC uses Time where its neighbours use Times. The lookup string matches the
	 * field, so callers must use this exact name.
	 */
	public static int FlushTimesBSCompete = -1;
	public static int FlushTimeBSVHGC = -1;
	public static int FlushTimesBSLS = -1;
	public static int FlushTimesBSNCF = -1;
	public static int FlushTimesBSWSM = -1;
	
	/**
	 * The BS win, kill, online-day and flush slots close the BS family on Player.
	 */
	public static int BSWinSunFlowerTimes = -1;
	public static int BSKillBossTimes = -1;
	public static int BSCompeteWinTimes = -1;
	public static int BSOnlineDays = -1;
	public static int FlushBSDayTimeOnline = -1;
	
	/**
	 * ActiveSHouseCount and the three HomeTask slots are the last Player lookups before Init
	 * switches to the Npc class.
	 */
	public static int ActiveSHouseCount = -1;
	public static int HomeTaskAcceptCount = -1;
	public static int HomeTaskDistrCount = -1;
	public static int HomeTaskTime = -1;
	
	/**
	 * From PicX down to NpcBroadCastType, the slots are resolved under the Npc class, the first
	 * group after the long Player block.
	 */
	public static int PicX = -1;
	public static int PicY = -1;
	public static int TempScale = -1;
	/**
	 * Init asks Npc for "JavaScript" and asks Item for the same string into ItemJavaScript.
	 * ResourceID likewise pairs with ItemResourceID. The suffix and prefix exist only to keep two
	 * static fields apart.
	 */
	public static int JavaScriptNpc = -1;
	public static int ResourceID = -1;
	public static int NpcExp = -1;
	public static int NpcSay = -1;
	/**
	 * NpcDropLibID and NpcBroadCastType are looked up as "DropLibID" and "BroadCastType" under
	 * Npc. Only the Java names carry the Npc prefix.
	 */
	public static int NpcDropLibID = -1;
	/**
	 * DropCapital3, DropCapital0Min and DropCapital0Max are separate Npc slots. This class does
	 * not check that the min and max values are ordered.
	 */
	public static int DropCapital3 = -1;
	public static int DropCapital0Min = -1;
	public static int DropCapital0Max = -1;
	public static int NpcBroadCastType = -1;
	
	/**
	 * CompeteScoreNpc is looked up as "CompeteScore" under CompeteNpc, and UpCompeteRank is in the
	 * same class.
	 */
	public static int CompeteScoreNpc = -1;
	public static int UpCompeteRank = -1;
	
	/**
	 * Looked up as "TaskID" under TaskBossNpc.
	 */
	public static int TaskBossTaskID = -1;
	
	/**
	 * AttackItemConfig is resolved under TicketBossNpc.
	 */
	public static int AttackItemConfig = -1;
	
	/**
	 * MysticDieTime is resolved under MysticNpc.
	 */
	public static int MysticDieTime = -1;
	
	/**
	 * Item-class slots start here. Most drop the Item prefix in the lookup string; for example,
	 * ItemBoxPos is found as "BoxPos" and ItemCanTrade as "CanTrade". ItemShapeType, ItemFoldNum,
	 * ItemMaxFoldNum, ItemType and ItemColor keep the prefix.
	 */
	public static int ItemBoxPos = -1;
	public static int ItemResourceID = -1;
	public static int ItemJavaScript = -1;
	public static int ItemShapeType = -1;
	public static int ItemFoldNum = -1;
	public static int ItemMaxFoldNum = -1;
	public static int ItemType = -1;
	public static int ItemRecordPosX = -1;
	public static int ItemRecordPosY = -1;
	public static int ItemCanTrade = -1;
	public static int ItemCanDrop = -1;
	public static int ItemCanUse = -1;
	public static int ItemBindingType = -1;
	public static int ItemName = -1;
	public static int ItemBindingStatus = -1;
	public static int ItemJudgeValueScore = -1;
	public static int ItemSellPrice0 = -1;
	public static int ItemSellPrice1 = -1;
	public static int ItemSellPrice2 = -1;
	public static int ItemSellPrice3 = -1;
	public static int ItemCanMelting = -1;
	public static int ItemMeltingNumber = -1;
	public static int ItemRareRate = -1;
	public static int ItemIsBroadcast = -1;
	public static int ItemIsAppendLog = -1;
	public static int ItemColor = -1;
	public static int ItemMartType = -1;
	public static int ItemStockType = -1;
	public static int ItemPetFeedType = -1;
	public static int ItemAddPetHunger = -1;
	/**
	 * UseCDTimeType has no Item prefix, but Init resolves it under Item along with the fields
	 * above.
	 */
	public static int UseCDTimeType = -1;
	public static int ItemPrice = -1;
	/**
	 * ItemUseMaxTimes through ItemUseCurLastTime, plus ItemCanBatchUse, are resolved under
	 * ToolItem with the Item prefix stripped from the strings.
	 */
	public static int ItemUseMaxTimes = -1;
	public static int ItemUseCurTimes = -1;
	public static int ItemUseMaxLastTime = -1;
	public static int ItemUseCurLastTime = -1;
	/**
	 * ItemUsePopsinger, ItemSex and ItemUseLevel are declared among the ToolItem fields but
	 * resolved under Item, so their position here says nothing about their class.
	 */
	public static int ItemUsePopsinger = -1;
	public static int ItemSex = -1;
	public static int ItemUseLevel = -1;
	public static int ItemCanBatchUse = -1;
	/**
	 * These slots are resolved under TimeLimitItem. CreateItemTime keeps its full name as the
	 * string, while the other four drop the Item prefix.
	 */
	public static int CreateItemTime = -1;
	public static int ItemCountTimeType = -1;
	public static int ItemLimitTimeType = -1;
	public static int ItemLastEffectTime = -1;
	public static int ItemEndEffectDate = -1;
	/**
	 * Resolved under PharmacyItem as "HP", "MP" and "SP". ItemHP and ItemMP have nothing to do
	 * with the MoveObject HP and MP fields apart from the shared property names.
	 */
	public static int ItemHP = -1;
	public static int ItemMP = -1;
	public static int ItemSP = -1;
	/**
	 * PetReelAddSkill is resolved under PetReelItem.
	 */
	public static int PetReelAddSkill = -1;
	/**
	 * These five slots are resolved under DebrisItem.
	 */
	public static int BoxDropID = -1;
	public static int DropMaxCount = -1;
	public static int DropPropertyType = -1;
	public static int DropPropertyValue = -1;
	public static int DebrisType = -1;
	/**
	 * GetItemsId is resolved under GiftBagItem.
	 */
	public static int GetItemsId = -1;
	/**
	 * Resolved under SkillBook as "AddSkillId" and "AddPetSkillId".
	 */
	public static int BookAddSkillId = -1;
	public static int BookAddPetSkillId = -1;
	/**
	 * ComposeMethodID is resolved under ComposeMethodItem.
	 */
	public static int ComposeMethodID = -1;
	/**
	 * EquipItem slots start here. Most Equip-prefixed fields drop the prefix in the lookup string,
	 * but EquipType and EquipBaseType keep their full names.
	 */
	public static int EquipType = -1;
	public static int EquipBaseType = -1;
	public static int EquipAttackMax = -1;
	public static int EquipAttackMin = -1;
	/**
	 * Looked up as "Defense" under EquipItem. The MoveObject Defense field uses the same string
	 * under a different class.
	 */
	public static int EquipDefense = -1;
	public static int EquipIdentifyPropCount = -1;
	public static int EquipMaxHardiness = -1;
	public static int EquipHardiness = -1;
	public static int EquipCanRepaire = -1;
	public static int EquipSuitID = -1;
	public static int EquipSignature = -1;
	public static int EquipHoleCount = -1;
	/**
	 * MinHoleCount and MaxHoleCount have no Equip prefix, but Init resolves them under EquipItem
	 * next to EquipHoleCount.
	 */
	public static int MinHoleCount = -1;
	public static int MaxHoleCount = -1;
	public static int EquipIdentifyTimes = -1;
	public static int EquipCanIdentify = -1;
	public static int EquipUnDecHardiness = -1;
	public static int EquipIsEffect = -1;
	/**
	 * The consolidate and magic slots are resolved under EquipItem. EquipAddMagicID is found as
	 * "AddMagicID", while ConsolidatedMaxHP and ConsolidateRate keep their own names.
	 */
	public static int ConsolidateLevel = -1;
	public static int ConsolidateMaxLevel = -1;
	public static int EquipAddMagicID = -1;
	public static int ConsolidatedMaxHP = -1;
	public static int ConsolidateRate = -1;
	public static int EquipOtherPropName = -1;
	public static int EquipOtherPropValue = -1;
	public static int EquipInscribeLevel = -1;
	/**
	 * AvatarLevel and AvatarID are resolved under AvatarItem. The Player slot looked up with the
	 * same "AvatarID" string is kept separately in PlayerAvatarID.
	 */
	public static int AvatarLevel = -1;
	public static int AvatarID = -1;
	public static int AvatarClothing = -1;
	/**
	 * The Recast slots are resolved under AvatarItem and are separate from the Strength, Agility
	 * and Stamina slots on MoveObject and Player.
	 */
	public static int RecastState = -1;
	public static int RecastStrength = -1;
	public static int RecastAgility = -1;
	public static int RecastStamina = -1;
	public static int RecastStrengthUp = -1;
	public static int RecastAgilityUp = -1;
	public static int RecastStaminaUp = -1;
	public static int RecastFlag = -1;
	/**
	 * The jewel slots are resolved under JewelItem. JewelLevel and JewelType keep their names,
	 * while the other three drop the Jewel prefix.
	 */
	public static int JewelLevel = -1;
	public static int JewelAddPropName = -1;
	public static int JewelAddPropValue = -1;
	public static int JewelNextJewelID = -1;
	public static int JewelType = -1;
	/**
	 * These are PetItem slots. The base, Add and Total variants for attack, defence, disturb,
	 * active and savvy are separate properties, five of each, all found under PetItem.
	 */
	public static int PetLevel = -1;
	public static int PetExp = -1;
	public static int PetHunger = -1;
	public static int PetGrowth = -1;
	public static int PetAttacket = -1;
	public static int PetDefence = -1;
	public static int PetDisturb = -1;
	public static int PetActive = -1;
	public static int PetSavvy = -1;
	public static int PetGeniSkillCnt = -1;
	public static int PetAppetite = -1;
	public static int IsBornPet = -1;
	public static int PetAddAttacket = -1;
	public static int PetAddDefence = -1;
	public static int PetAddDisturb = -1;
	public static int PetAddActive = -1;
	public static int PetAddSavvy = -1;
	public static int PetLearnSkillCnt = -1;
	public static int PetAttacketTotal = -1;
	public static int PetDefenceTotal = -1;
	public static int PetDisturbTotal = -1;
	public static int PetActiveTotal = -1;
	public static int PetSavvyTotal = -1;
	public static int PetName = -1;
	public static int PetMaxExp = -1;
	public static int PetRefTime = -1;
	public static int IsNewBornPet = -1;
	public static int PetCurAppetite = -1;
	public static int PetType = -1;
	/**
	 * Looked up under PetItem as "DigestEndTime", "DigestRefTime" and "IsDigesting"; only the Java
	 * names carry the Pet prefix.
	 */
	public static int PetDigestEndTime = -1;
	public static int PetDigestRefTime = -1;
	public static int PetIsDigesting = -1;
	/**
	 * These four slots are resolved under CropItem.
	 */
	public static int CropLevel = -1;
	public static int BaseOutPut = -1;
	public static int GrowCapital = -1;
	public static int WorkerPay = -1;
	/**
	 * ItemBufferID and ItemBufferLastTime are resolved under FoodItem as "BufferID" and
	 * "BufferLastTime".
	 */
	public static int ItemBufferID = -1;
	public static int ItemBufferLastTime = -1;
	/**
	 * These four slots are resolved under MagicItem, and the two numbered equip-type slots are
	 * separate lookups.
	 */
	public static int ItemAddMagicLibID = -1;
	public static int ItemAddMagicLevel = -1;
	public static int ItemAddMagicEquipType1 = -1;
	public static int ItemAddMagicEquipType2 = -1;
	/**
	 * These five slots are resolved under FreeTimesItem, with the Item prefix stripped from each
	 * string.
	 */
	public static int ItemFreeTimes = -1;
	public static int ItemFreePropName = -1;
	public static int ItemFreeTimesType = -1;
	public static int ItemFreeEquipMinLevel = -1;	
	public static int ItemFreeEquipMaxLevel = -1;
	/**
	 * ItemAddEffortID is resolved under EffortItem as "AddEffortID".
	 */
	public static int ItemAddEffortID = -1;
	/**
	 * These three slots are resolved under TitleItem.
	 */
	public static int ItemAddTitleID = -1;
	public static int ItemShowTipType = -1;
	public static int ItemTipsContent = -1;
	/**
	 * ImpressMaxLevel is resolved under ImpressItem, and ImpressRateMaxLevel is the same
	 * "ImpressMaxLevel" string resolved under ImpressRateItem, together with ImpressRate.
	 */
	public static int ImpressMaxLevel = -1;
	public static int ImpressRateMaxLevel = -1;
	public static int ImpressRate = -1;
	/**
	 * EggAddType and EggAddValue are resolved under HomeEgg.
	 */
	public static int EggAddType = -1;
	public static int EggAddValue = -1;
	/**
	 * These are Box slots. BoxRowNum and BoxColNum are found as "RowNum" and "ColNum", while
	 * BoxName and BoxType keep their names.
	 */
	public static int BoxName = -1;
	public static int BaseCap = -1;
	public static int AddBaseCap = -1;
	public static int BoxRowNum = -1;
	public static int BoxColNum = -1;
	public static int CanBoxToSelf = -1;
	public static int BoxType = -1;
	/**
	 * MaxItemLevel and MinItemLevel are resolved under NpcShopBox.
	 */
	public static int MaxItemLevel = -1;
	public static int MinItemLevel = -1;
	/**
	 * These slots are resolved under ExchangeBox. PlayerName and PlayerID here are box properties,
	 * separate from the MoveObject Name field.
	 */
	public static int PlayerName = -1;
	public static int IsLock = -1;
	public static int IsOK = -1;
	public static int ExchangeCapital0 = -1;
	public static int ExchangeCapital2 = -1;
	public static int PlayerID = -1;
	/**
	 * LastRefreshTime and GratisRefreshCount are resolved under RefreshShopBox, the last class
	 * that Init visits.
	 */
	public static int LastRefreshTime = -1;
	public static int GratisRefreshCount = -1;
	/**
	 * Fills the table from the kernel, one class at a time. Each FindClass result is passed on as
	 * is to the lookups that follow, with no check in between, so the kernel must already know the
	 * named classes. Calling this again overwrites the same fields with fresh lookups.
	 */
	public static void Init(IKernel kernel)
	{
		// classindex works as a cursor: each FindClass call below replaces it, and every
		// FindPropertyIndex call uses whichever class was set last. The starting 0 is never passed
		// to the kernel, because the next line overwrites it.
		int classindex = 0;
		classindex = kernel.FindClass("MoveObject");
		// Each line pairs a static field with an exact property name string. The field name may
		// differ from the string, as later lines show, but the string must match what the kernel
		// knows for the current class.
		Strength = kernel.FindPropertyIndex(classindex, "Strength");		
		Agility = kernel.FindPropertyIndex(classindex, "Agility");
		Stamina = kernel.FindPropertyIndex(classindex, "Stamina");
		Popsinger = kernel.FindPropertyIndex(classindex, "Popsinger");
		HP = kernel.FindPropertyIndex(classindex, "HP");
		MaxHP = kernel.FindPropertyIndex(classindex, "MaxHP");
		MP = kernel.FindPropertyIndex(classindex, "MP");
		MaxMP = kernel.FindPropertyIndex(classindex, "MaxMP");
		MinAtk = kernel.FindPropertyIndex(classindex, "MinAtk");
		MaxAtk = kernel.FindPropertyIndex(classindex, "MaxAtk");
		AtkTime = kernel.FindPropertyIndex(classindex, "AtkTime");
		DodgeMul = kernel.FindPropertyIndex(classindex, "DodgeMul");
		Level = kernel.FindPropertyIndex(classindex, "Level");
		State = kernel.FindPropertyIndex(classindex, "State");
		PKMode = kernel.FindPropertyIndex(classindex, "PKMode");
		Nation = kernel.FindPropertyIndex(classindex, "Nation");
		Name = kernel.FindPropertyIndex(classindex, "Name");
		Defense = kernel.FindPropertyIndex(classindex, "Defense");
		HitMul = kernel.FindPropertyIndex(classindex, "HitMul");
		CritAttach = kernel.FindPropertyIndex(classindex, "CritAttach");
		CritMul = kernel.FindPropertyIndex(classindex, "CritMul");
		NeglectDefMul = kernel.FindPropertyIndex(classindex, "NeglectDefMul");
		NeglectDefAttach = kernel.FindPropertyIndex(classindex, "NeglectDefAttach");
		ParryMul = kernel.FindPropertyIndex(classindex, "ParryMul");
		ParryAttach = kernel.FindPropertyIndex(classindex, "ParryAttach");
		Sex = kernel.FindPropertyIndex(classindex, "Sex");
		HPRatio = kernel.FindPropertyIndex(classindex, "HPRatio");
		MPRatio = kernel.FindPropertyIndex(classindex, "MPRatio");
		PriorityMul = kernel.FindPropertyIndex(classindex, "PriorityMul");
		ReboundAttach = kernel.FindPropertyIndex(classindex, "ReboundAttach");
		VampiricHP = kernel.FindPropertyIndex(classindex, "VampiricHP");
		VampiricMP = kernel.FindPropertyIndex(classindex, "VampiricMP");
		CounterMul = kernel.FindPropertyIndex(classindex, "CounterMul");
		CounterAttach = kernel.FindPropertyIndex(classindex, "CounterAttach");
		CounterBombMul = kernel.FindPropertyIndex(classindex, "CounterBombMul");
		WaitTime = kernel.FindPropertyIndex(classindex, "WaitTime");
		DecDamage = kernel.FindPropertyIndex(classindex, "DecDamage");
		AbsorptionDamage = kernel.FindPropertyIndex(classindex, "AbsorptionDamage");
		LogicSceneID = kernel.FindPropertyIndex(classindex, "LogicSceneID");
		Luck = kernel.FindPropertyIndex(classindex, "Luck");
		ParryMul = kernel.FindPropertyIndex(classindex, "ParryMul");
		Pierce = kernel.FindPropertyIndex(classindex, "Pierce");
		Tough = kernel.FindPropertyIndex(classindex, "Tough");
		
		// Switches the cursor to Player. Every lookup from here until FindClass("Npc") resolves
		// against Player, so moving a line such as the Exp lookup below the Npc switch would ask
		// Npc for "Exp" instead.
		classindex = kernel.FindClass("Player");
		Exp = kernel.FindPropertyIndex(classindex, "Exp");
		NextLevelExp = kernel.FindPropertyIndex(classindex, "NextLevelExp");
		StrengthAdd = kernel.FindPropertyIndex(classindex, "StrengthAdd");
		StaminaAdd = kernel.FindPropertyIndex(classindex, "StaminaAdd");
		AgilityAdd = kernel.FindPropertyIndex(classindex, "AgilityAdd");
		StrengthBase = kernel.FindPropertyIndex(classindex, "StrengthBase");
		AgilityBase = kernel.FindPropertyIndex(classindex, "AgilityBase");
		StrengthBase = kernel.FindPropertyIndex(classindex, "StrengthBase");
		StaminaBase = kernel.FindPropertyIndex(classindex, "StaminaBase");
		AtkTimeBase = kernel.FindPropertyIndex(classindex, "AtkTimeBase");
		MaxHPBase = kernel.FindPropertyIndex(classindex, "MaxHPBase");
		MaxMPBase = kernel.FindPropertyIndex(classindex, "MaxMPBase");
		PropertyPoint = kernel.FindPropertyIndex(classindex, "PropertyPoint");
		GmLevel = kernel.FindPropertyIndex(classindex, "GmLevel");
		GmObject = kernel.FindPropertyIndex(classindex, "GmObject");
		Energy = kernel.FindPropertyIndex(classindex, "Energy");
		MaxEnergy = kernel.FindPropertyIndex(classindex, "MaxEnergy");
		CapitalType0 = kernel.FindPropertyIndex(classindex, "CapitalType0");
		CapitalType1 = kernel.FindPropertyIndex(classindex, "CapitalType1");
		CapitalType2 = kernel.FindPropertyIndex(classindex, "CapitalType2");
		CapitalType3 = kernel.FindPropertyIndex(classindex, "CapitalType3");
		Honor = kernel.FindPropertyIndex(classindex, "Honor");
		Hairstyle = kernel.FindPropertyIndex(classindex, "Hairstyle");
		Clothing = kernel.FindPropertyIndex(classindex, "Clothing");
		Trousers = kernel.FindPropertyIndex(classindex, "Trousers");
		Eye = kernel.FindPropertyIndex(classindex, "Eye");
		Brow = kernel.FindPropertyIndex(classindex, "Brow");
		Veil = kernel.FindPropertyIndex(classindex, "Veil");
		Mouth = kernel.FindPropertyIndex(classindex, "Mouth");
		// These three lookups sit among the appearance lookups but are still made under Player,
		// which is all that decides their slots.
		UserJoinLoginCount = kernel.FindPropertyIndex(classindex, "UserJoinLoginCount");
		DrawReward = kernel.FindPropertyIndex(classindex, "DrawReward");
		DrawRewardTime = kernel.FindPropertyIndex(classindex, "DrawRewardTime");
		HairstyleColor = kernel.FindPropertyIndex(classindex, "HairstyleColor");
		ClothingColor = kernel.FindPropertyIndex(classindex, "ClothingColor");
		TrousersColor = kernel.FindPropertyIndex(classindex, "TrousersColor");
		EyeColor = kernel.FindPropertyIndex(classindex, "EyeColor");
		BrowColor = kernel.FindPropertyIndex(classindex, "BrowColor");
		SkinColor = kernel.FindPropertyIndex(classindex, "SkinColor");
		Face = kernel.FindPropertyIndex(classindex, "Face");
		WinString = kernel.FindPropertyIndex(classindex, "WinString");
		LostString = kernel.FindPropertyIndex(classindex, "LostString");
		SelfString = kernel.FindPropertyIndex(classindex, "SelfString");
		MaxFriend = kernel.FindPropertyIndex(classindex, "MaxFriend");
		StrengthSkill =  kernel.FindPropertyIndex(classindex,"StrengthSkill");
		AgilitySkill = kernel.FindPropertyIndex(classindex,"AgilitySkill");
		StaminaSkill = kernel.FindPropertyIndex(classindex,"StaminaSkill");
		MaxHPSkill = kernel.FindPropertyIndex(classindex,"MaxHPSkill");
		MaxMPSkill = kernel.FindPropertyIndex(classindex,"MaxMPSkill");
		AtkTimeSkill = kernel.FindPropertyIndex(classindex,"AtkTimeSkill");

		// First run of Buff lookups, all still under Player. The Parry, Pierce, Tough and
		// CritMulMul Buff slots are looked up much later, after CompeteLotCount.
		StrengthBuff 										= kernel.FindPropertyIndex(classindex,"StrengthBuff");
		AgilityBuff 										= kernel.FindPropertyIndex(classindex,"AgilityBuff");
		StaminaBuff 										= kernel.FindPropertyIndex(classindex,"StaminaBuff");
		MaxHPBuff 											= kernel.FindPropertyIndex(classindex,"MaxHPBuff");
		MaxMPBuff 											= kernel.FindPropertyIndex(classindex,"MaxMPBuff");
		AtkTimeBuff 										= kernel.FindPropertyIndex(classindex,"AtkTimeBuff");
		MaxHPMulBuff 										= kernel.FindPropertyIndex(classindex,"MaxHPMulBuff");
		MaxMPMulBuff 										= kernel.FindPropertyIndex(classindex,"MaxMPMulBuff");
		AbsAddAtkBuff										= kernel.FindPropertyIndex(classindex,"AbsAddAtkBuff");
		AbsAddAtkMulBuff									= kernel.FindPropertyIndex(classindex,"AbsAddAtkMulBuff");
		MinAtkBuff 											= kernel.FindPropertyIndex(classindex,"MinAtkBuff");
		MaxAtkBuff 											= kernel.FindPropertyIndex(classindex,"MaxAtkBuff");
		MinAtkMulBuff 										= kernel.FindPropertyIndex(classindex,"MinAtkMulBuff");
		MaxAtkMulBuff 										= kernel.FindPropertyIndex(classindex,"MaxAtkMulBuff");
		DodgeMulBuff 										= kernel.FindPropertyIndex(classindex,"DodgeMulBuff");
		DodgeMulMulBuff 									= kernel.FindPropertyIndex(classindex,"DodgeMulMulBuff");		
		HitMulBuff 											= kernel.FindPropertyIndex(classindex,"HitMulBuff");
		HitMulMulBuff 										= kernel.FindPropertyIndex(classindex,"HitMulMulBuff");
		CritMulBuff 										= kernel.FindPropertyIndex(classindex,"CritMulBuff");
		CritAttachBuff 										= kernel.FindPropertyIndex(classindex,"CritAttachBuff");
		NeglectDefMulBuff 									= kernel.FindPropertyIndex(classindex,"NeglectDefMulBuff");
		NeglectDefAttachBuff 								= kernel.FindPropertyIndex(classindex,"NeglectDefAttachBuff");
		DefenseBuff 										= kernel.FindPropertyIndex(classindex,"DefenseBuff");
		DefenseMulBuff 										= kernel.FindPropertyIndex(classindex,"DefenseMulBuff");
		AtkTimeMulBuff 										= kernel.FindPropertyIndex(classindex,"AtkTimeMulBuff");
		CounterBombMulBuff 									= kernel.FindPropertyIndex(classindex,"CounterBombMulBuff");
		VampiricHPBuff 										= kernel.FindPropertyIndex(classindex,"VampiricHPBuff");
		VampiricMPBuff 										= kernel.FindPropertyIndex(classindex,"VampiricMPBuff");
		DecDamageBuff 										= kernel.FindPropertyIndex(classindex,"DecDamageBuff");
		AbsorptionDamageBuff 								= kernel.FindPropertyIndex(classindex,"AbsorptionDamageBuff");
		ReboundAttachBuff 									= kernel.FindPropertyIndex(classindex,"ReboundAttachBuff");
		PriorityMulBuff 									= kernel.FindPropertyIndex(classindex,"PriorityMulBuff");
		CounterMulBuff 										= kernel.FindPropertyIndex(classindex,"CounterMulBuff");
		LuckBuff 											= kernel.FindPropertyIndex(classindex,"LuckBuff");
		ExpMulBuff											= kernel.FindPropertyIndex(classindex,"ExpMulBuff");

		LastOpenTaskDialogTime 								= kernel.FindPropertyIndex(classindex,"LastOpenTaskDialogTime");
		AcceptedDayTaskNum 									= kernel.FindPropertyIndex(classindex,"AcceptedDayTaskNum");
		CompletedDayTaskNum 								= kernel.FindPropertyIndex(classindex,"CompletedDayTaskNum");
		TaskPerDayFlush 									= kernel.FindPropertyIndex(classindex,"TaskPerDayFlush");

		// First run of the Skill stat lookups beyond the base six. Its strings, including
		// MaxHPMulSKill, are copied exactly from the declarations.
		MaxHPMulSKill 										= kernel.FindPropertyIndex(classindex,"MaxHPMulSKill");
		MaxMPMulSkill 										= kernel.FindPropertyIndex(classindex,"MaxMPMulSkill");
		MinAtkSkill 										= kernel.FindPropertyIndex(classindex,"MinAtkSkill");
		MaxAtkSkill 										= kernel.FindPropertyIndex(classindex,"MaxAtkSkill");
		AbsAddAtkSkill										= kernel.FindPropertyIndex(classindex,"AbsAddAtkSkill");
		MinAtkMulSkill 										= kernel.FindPropertyIndex(classindex,"MinAtkMulSkill");
		MaxAtkMulSkill 										= kernel.FindPropertyIndex(classindex,"MaxAtkMulSkill");
		AbsAddAtkMulSkill									= kernel.FindPropertyIndex(classindex,"AbsAddAtkMulSkill");
		DodgeMulSkill 										= kernel.FindPropertyIndex(classindex,"DodgeMulSkill");
		DodgeMulMulSkill 									= kernel.FindPropertyIndex(classindex,"DodgeMulMulSkill");
		HitMulSkill 										= kernel.FindPropertyIndex(classindex,"HitMulSkill");
		HitMulMulSkill 										= kernel.FindPropertyIndex(classindex,"HitMulMulSkill");
		CritMulSkill 										= kernel.FindPropertyIndex(classindex,"CritMulSkill");
		CritAttachSkill 									= kernel.FindPropertyIndex(classindex,"CritAttachSkill");
		NeglectDefMulSkill 									= kernel.FindPropertyIndex(classindex,"NeglectDefMulSkill");
		NeglectDefAttachSkill 								= kernel.FindPropertyIndex(classindex,"NeglectDefAttachSkill");
		DefenseSkill 										= kernel.FindPropertyIndex(classindex,"DefenseSkill");
		DefenseMulSkill 									= kernel.FindPropertyIndex(classindex,"DefenseMulSkill");
		AtkTimeMulSkill 									= kernel.FindPropertyIndex(classindex,"AtkTimeMulSkill");
		CounterBombMulSkill 								= kernel.FindPropertyIndex(classindex,"CounterBombMulSkill");
		VampiricHPSkill 									= kernel.FindPropertyIndex(classindex,"VampiricHPSkill");
		VampiricMPSkill 									= kernel.FindPropertyIndex(classindex,"VampiricMPSkill");
		DecDamageSkill 										= kernel.FindPropertyIndex(classindex,"DecDamageSkill");
		AbsorptionDamageSkill 								= kernel.FindPropertyIndex(classindex,"AbsorptionDamageSkill");
		ReboundAttachSkill 									= kernel.FindPropertyIndex(classindex,"ReboundAttachSkill");
		PriorityMulSkill 									= kernel.FindPropertyIndex(classindex,"PriorityMulSkill");
		CounterMulSkill 									= kernel.FindPropertyIndex(classindex,"CounterMulSkill");
		LuckSkill 											= kernel.FindPropertyIndex(classindex,"LuckSkill");
		CompeteScore										= kernel.FindPropertyIndex(classindex,"CompeteScore");
		
		// Count comes before start time for both refresh pairs here. Each line writes its own
		// field, so the order does not change what any field receives.
		RefreshEquipSumCount								= kernel.FindPropertyIndex(classindex,"RefreshEquipSumCount");		
		RefreshEquipStartTime								= kernel.FindPropertyIndex	(classindex,"RefreshEquipStartTime"); 
		ScenesEntered 										= kernel.FindPropertyIndex(classindex,"ScenesEntered");
		SkillPot											= kernel.FindPropertyIndex(classindex,"SkillPot");
		RefreshSeniorEquipSumCount							= kernel.FindPropertyIndex(classindex,"RefreshSeniorEquipSumCount");
		RefreshSeniorEquipStartTime							= kernel.FindPropertyIndex	(classindex,"RefreshSeniorEquipStartTime");
		
		SlaveType											= kernel.FindPropertyIndex(classindex,"SlaveType");
		SlaveArrest											= kernel.FindPropertyIndex(classindex,"SlaveArrest");
		SlaveBeArrest										= kernel.FindPropertyIndex(classindex,"SlaveBeArrest");
		OutSearchTotalCount									= kernel.FindPropertyIndex(classindex,"OutSearchTotalCount");
		SystemMailCount									= kernel.FindPropertyIndex(classindex,"SystemMailCount");
		ReadSystemMailCount								= kernel.FindPropertyIndex(classindex,"ReadSystemMailCount");
		
		SlaveName											= kernel.FindPropertyIndex(classindex,"SlaveName");

		RadarAtk												= kernel.FindPropertyIndex(classindex,"RadarAtk");
		RadarDef												= kernel.FindPropertyIndex(classindex,"RadarDef");
		RadarPet												= kernel.FindPropertyIndex(classindex,"RadarPet");
		RadarLuck											= kernel.FindPropertyIndex(classindex,"RadarLuck");
		RadarSkill											= kernel.FindPropertyIndex(classindex,"RadarSkill");

		PopularValue										= kernel.FindPropertyIndex(classindex,"PopularValue");
		
		AutoAtkStartTime 									= kernel.FindPropertyIndex(classindex,"AutoAtkStartTime");
		AutoAtkCount										= kernel.FindPropertyIndex(classindex,"AutoAtkCount");
		Productivity										= kernel.FindPropertyIndex(classindex,"Productivity");
		AutoAtkTarget										= kernel.FindPropertyIndex(classindex,"AutoAtkTarget");
		
		SlaveReacueCnt										= kernel.FindPropertyIndex(classindex,"SlaveReacueCnt");
		SlaveReacueTime									= kernel.FindPropertyIndex(classindex,"SlaveReacueTime");
		SlaveRevoitCnt										= kernel.FindPropertyIndex(classindex,"SlaveRevoitCnt");
		SlaveRevoitTime									= kernel.FindPropertyIndex(classindex,"SlaveRevoitTime");
		SlaveArrestCnt										= kernel.FindPropertyIndex(classindex,"SlaveArrestCnt");
		SlaveArrestTime									= kernel.FindPropertyIndex(classindex,"SlaveArrestTime");
		
		GardenLevel											= kernel.FindPropertyIndex(classindex,"GardenLevel");
		SlaveHost												= kernel.FindPropertyIndex(classindex,"SlaveHost");
		HomeLevel											= kernel.FindPropertyIndex(classindex,"HomeLevel");
		HomeExp												= kernel.FindPropertyIndex(classindex,"HomeExp");
		
		EnergyTime 											= kernel.FindPropertyIndex(classindex,"EnergyTime");	
		RefreshShopTime 									= kernel.FindPropertyIndex(classindex,"RefreshShopTime");	
		
		SlaveCdTime 										= kernel.FindPropertyIndex(classindex,"SlaveCdTime");
		
		DepotUsedPos 									= kernel.FindPropertyIndex(classindex,"DepotUsedPos");	
		DepotCapital 									= kernel.FindPropertyIndex(classindex,"DepotCapital");	

		EquipComposeCount										= kernel.FindPropertyIndex(classindex,"EquipComposeCount");
		EquipComposeTime										= kernel.FindPropertyIndex(classindex,"EquipComposeTime");
		
		BedroomLevel 									= kernel.FindPropertyIndex(classindex,"BedroomLevel");	
		BedResumeGpCnt 									= kernel.FindPropertyIndex(classindex,"BedResumeGpCnt");	
		BedResumeGpTime 									= kernel.FindPropertyIndex(classindex,"BedResumeGpTime");	
		BedConsumeGpCnt 									= kernel.FindPropertyIndex(classindex,"BedConsumeGpCnt");	
		BedConsumeGpTime 									= kernel.FindPropertyIndex(classindex,"BedConsumeGpTime");	
		
		WorkShopLevel 									= kernel.FindPropertyIndex(classindex,"WorkShopLevel");			
		WorkShopAdd 									= kernel.FindPropertyIndex(classindex,"WorkShopAdd");			
	
		StealTarget 									= kernel.FindPropertyIndex(classindex,"StealTarget");			
		StealWorker 									= kernel.FindPropertyIndex(classindex,"StealWorker");			
		StealCrop 									= kernel.FindPropertyIndex(classindex,"StealCrop");			
		StealCount 									= kernel.FindPropertyIndex(classindex,"StealCount");			
		StealField 									= kernel.FindPropertyIndex(classindex,"StealField");			
		
		LaborRefreshTime 									= kernel.FindPropertyIndex(classindex,"LaborRefreshTime");			
		
		PetRoomLevel 									= kernel.FindPropertyIndex(classindex,"PetRoomLevel");			
		HomePetStatus 									= kernel.FindPropertyIndex(classindex,"HomePetStatus");			
		PetWorkerId 									= kernel.FindPropertyIndex(classindex,"PetWorkerId");			
		HomePetId 									= kernel.FindPropertyIndex(classindex,"HomePetId");			
		HomePetName 									= kernel.FindPropertyIndex(classindex,"HomePetName");			
		HomePetLevel 									= kernel.FindPropertyIndex(classindex,"HomePetLevel");			
		HomePetExp 									= kernel.FindPropertyIndex(classindex,"HomePetExp");			
		HomePetMaxExp 									= kernel.FindPropertyIndex(classindex,"HomePetMaxExp");			
		PetWorkerName 									= kernel.FindPropertyIndex(classindex,"PetWorkerName");			
		PetWorkerPopu 									= kernel.FindPropertyIndex(classindex,"PetWorkerPopu");			
		PetWorkTime 									= kernel.FindPropertyIndex(classindex,"PetWorkTime");			
		HomeHost 									= kernel.FindPropertyIndex(classindex,"HomeHost");			
		HomeMaxExp 									= kernel.FindPropertyIndex(classindex,"HomeMaxExp");			
		
		HPContainerLevel 									= kernel.FindPropertyIndex(classindex,"HPContainerLevel");			
		HPContainerValue 									= kernel.FindPropertyIndex(classindex,"HPContainerValue");			
		MPContainerLevel 									= kernel.FindPropertyIndex(classindex,"MPContainerLevel");			
		MPContainerValue 									= kernel.FindPropertyIndex(classindex,"MPContainerValue");			
		
		HPContainerMax 									= kernel.FindPropertyIndex(classindex,"HPContainerMax");			
		MPContainerMax 									= kernel.FindPropertyIndex(classindex,"MPContainerMax");	
	
		FightSet 									= kernel.FindPropertyIndex(classindex,"FightSet");	
		MailSet 									= kernel.FindPropertyIndex(classindex,"MailSet");
		
		StealCropTime 									= kernel.FindPropertyIndex(classindex,"StealCropTime");
		StealCropCount 									= kernel.FindPropertyIndex(classindex,"StealCropCount");	
		
		WorkHost 									= kernel.FindPropertyIndex(classindex,"WorkHost");
		
		MonsterDropMoney0 									= kernel.FindPropertyIndex(classindex,"MonsterDropMoney0");	
		MonsterDropMoney3 									= kernel.FindPropertyIndex(classindex,"MonsterDropMoney3");	
		MonsterDropExp 									= kernel.FindPropertyIndex(classindex,"MonsterDropExp");	
		
		MartCapital0 									= kernel.FindPropertyIndex(classindex,"MartCapital0");	
		MartCapital1 									= kernel.FindPropertyIndex(classindex,"MartCapital1");	
		
		
		OutSearchResetCount 									= kernel.FindPropertyIndex(classindex,"OutSearchResetCount");	

		OutSearchStartTime										= kernel.FindPropertyIndex(classindex,"OutSearchStartTime");

		WhisterTimeSpace 									= kernel.FindPropertyIndex(classindex,"WhisterTimeSpace");	
		NationTimeSpace 									= kernel.FindPropertyIndex(classindex,"NationTimeSpace");	
		WorldTimeSpace 									= kernel.FindPropertyIndex(classindex,"WorldTimeSpace");	
		TeamTimeSpace 									= kernel.FindPropertyIndex(classindex,"TeamTimeSpace");	
		SceneTimeSpace 									= kernel.FindPropertyIndex(classindex,"SceneTimeSpace");	
		TrainTimeSpace 									= kernel.FindPropertyIndex(classindex,"TrainTimeSpace");	

		LogFightWin 									= kernel.FindPropertyIndex(classindex,"LogFightWin");	
		
		SkillAdd0 									= kernel.FindPropertyIndex(classindex,"SkillAdd0");	
		SkillAdd1 									= kernel.FindPropertyIndex(classindex,"SkillAdd1");	
		SkillAdd2 									= kernel.FindPropertyIndex(classindex,"SkillAdd2");	
		SkillAdd3 									= kernel.FindPropertyIndex(classindex,"SkillAdd3");	
		SkillAdd4 									= kernel.FindPropertyIndex(classindex,"SkillAdd4");	
		SkillAdd5 									= kernel.FindPropertyIndex(classindex,"SkillAdd5");	
		SkillAdd6 									= kernel.FindPropertyIndex(classindex,"SkillAdd6");	
		SkillAdd7 									= kernel.FindPropertyIndex(classindex,"SkillAdd7");	
		SkillAdd8 									= kernel.FindPropertyIndex(classindex,"SkillAdd8");	
		SkillAdd9 									= kernel.FindPropertyIndex(classindex,"SkillAdd9");	
		ExpMul 									= kernel.FindPropertyIndex(classindex,"ExpMul");	
		SkillAdd0Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd0Skill");
		SkillAdd1Skill	 									= kernel.FindPropertyIndex(classindex,"SkillAdd1Skill");
		SkillAdd2Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd2Skill");
		SkillAdd3Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd3Skill");
		SkillAdd4Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd4Skill");
		SkillAdd5Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd5Skill");
		SkillAdd6Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd6Skill");
		SkillAdd7Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd7Skill");
		SkillAdd8Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd8Skill");
		SkillAdd9Skill 									= kernel.FindPropertyIndex(classindex,"SkillAdd9Skill");
		ExpMulSkill 									= kernel.FindPropertyIndex(classindex,"ExpMulSkill");	
		SkillAdd0Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd0Equip");	
		SkillAdd1Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd1Equip");	
		SkillAdd2Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd2Equip");	
		SkillAdd3Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd3Equip");	
		SkillAdd4Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd4Equip");	
		SkillAdd5Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd5Equip");	
		SkillAdd6Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd6Equip");	
		SkillAdd7Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd7Equip");	
		SkillAdd8Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd8Equip");	
		SkillAdd9Equip 									= kernel.FindPropertyIndex(classindex,"SkillAdd9Equip");	
		ExpMulEquip 									= kernel.FindPropertyIndex(classindex,"ExpMulEquip");	
	
		ClientTitle 												= kernel.FindPropertyIndex(classindex,"ClientTitle");	

		ActiveCrop 									= kernel.FindPropertyIndex(classindex,"ActiveCrop");	

		WorldTalkCount 										= kernel.FindPropertyIndex(classindex,"WorldTalkCount");	

		WorldTalkRefreshTime 										= kernel.FindPropertyIndex(classindex,"WorldTalkRefreshTime");
		
		SlaveActivePos 										= kernel.FindPropertyIndex(classindex,"SlaveActivePos");

		HomePetType 											= kernel.FindPropertyIndex(classindex,"HomePetType");	

		HaveNewInfo												= kernel.FindPropertyIndex(classindex,"HaveNewInfo");	

		FistViewInfo											= kernel.FindPropertyIndex(classindex,"FistViewInfo");	

		ExchgTime 										= kernel.FindPropertyIndex(classindex,"ExchgTime");	

		SlaveHostRes 										= kernel.FindPropertyIndex(classindex,"SlaveHostRes");	
		SalveHostCurCnt 										= kernel.FindPropertyIndex(classindex,"SalveHostCurCnt");	
		SalveHostMaxCnt 										= kernel.FindPropertyIndex(classindex,"SalveHostMaxCnt");	
		SlaveHostPopu 										= kernel.FindPropertyIndex(classindex,"SlaveHostPopu");
		LaborNpcRefTime										= kernel.FindPropertyIndex(classindex,"LaborNpcRefTime");
		LaborNpcRefCnt 										= kernel.FindPropertyIndex(classindex,"LaborNpcRefCnt");
		HomeInfoBoard 										= kernel.FindPropertyIndex(classindex,"HomeInfoBoard");
		SlaveBeTime 										= kernel.FindPropertyIndex(classindex,"SlaveBeTime");
		OutSearching 										= kernel.FindPropertyIndex(classindex,"OutSearching");
		StealWorkerType 										= kernel.FindPropertyIndex(classindex,"StealWorkerType");
		EntryTollGateSceneTimes 								= kernel.FindPropertyIndex(classindex,"EntryTollGateSceneTimes");
		TollGatePerDayFlush 									= kernel.FindPropertyIndex(classindex,"TollGatePerDayFlush");
		WorldCupSignUpTime 									= kernel.FindPropertyIndex(classindex,"WorldCupSignUpTime");
		WorldCupFightInfoTime 								= kernel.FindPropertyIndex(classindex,"WorldCupFightInfoTime");
		WorldCupGamingTime 									= kernel.FindPropertyIndex(classindex,"WorldCupGamingTime");
		WorldCupScore 										= kernel.FindPropertyIndex(classindex,"WorldCupScore");
		
		AtTollGateID 									= kernel.FindPropertyIndex(classindex,"AtTollGateID");
		AtSubTollGateID 								= kernel.FindPropertyIndex(classindex,"AtSubTollGate");
		AtFightMonstePointID 							= kernel.FindPropertyIndex(classindex,"AtFightMonstePointID");
		SubTollGateState								= kernel.FindPropertyIndex(classindex,"SubTollGateState");
		FightMonsterPointState 							= kernel.FindPropertyIndex(classindex,"FightMonsterPointState");
		PassFightMonsterPointID 						= kernel.FindPropertyIndex(classindex,"PassFightMonsterPointID");
		ShowClientPassTollGateID 						= kernel.FindPropertyIndex(classindex,"ShowClientPassTollGateID");
		
		NMScore 										= kernel.FindPropertyIndex(classindex,"NMScore");
		NMCup0 											= kernel.FindPropertyIndex(classindex,"NMCup0");
		NMCup1 											= kernel.FindPropertyIndex(classindex,"NMCup1");
		
		SpecStealTime 									= kernel.FindPropertyIndex(classindex,"SpecStealTime");
		SpecStealCount 									= kernel.FindPropertyIndex(classindex,"SpecStealCount");
		
		IsCompleteRookieTask 							= kernel.FindPropertyIndex(classindex,"IsCompleteRookieTask");
		IsCompleteHomeRookieTask 						= kernel.FindPropertyIndex(classindex,"IsCompleteHomeRookieTask");
		IsAcceptHomeRookieTask 							= kernel.FindPropertyIndex(classindex,"IsAcceptHomeRookieTask");
		
		PetBegWorkTime 									= kernel.FindPropertyIndex(classindex,"PetBegWorkTime");
		
		AdultOnLineTime 									= kernel.FindPropertyIndex(classindex,"AdultOnLineTime");
		AdultLeaveTime								 		= kernel.FindPropertyIndex(classindex,"AdultLeaveTime");
		LastLeaveTime									 	= kernel.FindPropertyIndex(classindex,"LastLeaveTime");
		NowLoginTime								 		= kernel.FindPropertyIndex(classindex,"NowLoginTime");
		AdultIncomeMul									 	= kernel.FindPropertyIndex(classindex,"AdultIncomeMul");
		
		IncEnergyCount									 	= kernel.FindPropertyIndex(classindex,"IncEnergyCount");
		
		ActiveCapFlushTime									 	= kernel.FindPropertyIndex(classindex,"ActiveCapFlushTime");
				
		// The SGate group is looked up in the same order as its declarations. SGateBroadcast is
		// not part of this run.
		SGateCount									 	= kernel.FindPropertyIndex(classindex,"SGateCount");
		SGateTime									 	= kernel.FindPropertyIndex(classindex,"SGateTime");
		SGateType									 	= kernel.FindPropertyIndex(classindex,"SGateType");
		
		SGateCurOrder									 	= kernel.FindPropertyIndex(classindex,"SGateCurOrder");
		SGateExp									 	= kernel.FindPropertyIndex(classindex,"SGateExp");
		SGateExpAdd									 	= kernel.FindPropertyIndex(classindex,"SGateExpAdd");
		SGateNextExpAdd									 	= kernel.FindPropertyIndex(classindex,"SGateNextExpAdd");
		SGateReliveCnt									 	= kernel.FindPropertyIndex(classindex,"SGateReliveCnt");
		
		SGateIsStart									 	= kernel.FindPropertyIndex(classindex,"SGateIsStart");
		
		SGateBuyCnt									 	= kernel.FindPropertyIndex(classindex,"SGateBuyCnt");
		
		SGateLastFloor									 	= kernel.FindPropertyIndex(classindex,"SGateLastFloor");
		
		SGateAutoTime									 	= kernel.FindPropertyIndex(classindex,"SGateAutoTime");
		SGateAutoLoop									 	= kernel.FindPropertyIndex(classindex,"SGateAutoLoop");
		SGateAutoMaxLoop									 	= kernel.FindPropertyIndex(classindex,"SGateAutoMaxLoop");
		SGateAutoFloor									 	= kernel.FindPropertyIndex(classindex,"SGateAutoFloor");
		SGateMaxFloor									 	= kernel.FindPropertyIndex(classindex,"SGateMaxFloor");

		ActivedPackBoxNum									 	= kernel.FindPropertyIndex(classindex,"ActivedPackBoxNum");
		TopValue										 	= kernel.FindPropertyIndex(classindex,"TopValue");
		TopInfoExist										 	= kernel.FindPropertyIndex(classindex,"TopInfoExist");
		CompeteLotCount										 	= kernel.FindPropertyIndex(classindex,"CompeteLotCount");

		ParryMulSkill										 	= kernel.FindPropertyIndex(classindex,"ParryMulSkill");
		ParryMulMulSkill										 	= kernel.FindPropertyIndex(classindex,"ParryMulMulSkill");
		PierceSkill										 	= kernel.FindPropertyIndex(classindex,"PierceSkill");
		PierceMulSkill										 	= kernel.FindPropertyIndex(classindex,"PierceMulSkill");
		ToughSkill										 	= kernel.FindPropertyIndex(classindex,"ToughSkill");
		ToughMulSkill										 	= kernel.FindPropertyIndex(classindex,"ToughMulSkill");
		CritMulMulSkill										 	= kernel.FindPropertyIndex(classindex,"CritMulMulSkill");
		
		ParryMulBuff										 	= kernel.FindPropertyIndex(classindex,"ParryMulBuff");
		ParryMulMulBuff										 	= kernel.FindPropertyIndex(classindex,"ParryMulMulBuff");
		PierceBuff										 	= kernel.FindPropertyIndex(classindex,"PierceBuff");
		PierceMulBuff										 	= kernel.FindPropertyIndex(classindex,"PierceMulBuff");
		ToughBuff										 	= kernel.FindPropertyIndex(classindex,"ToughBuff");
		ToughMulBuff										 	= kernel.FindPropertyIndex(classindex,"ToughMulBuff");
		CritMulMulBuff										 	= kernel.FindPropertyIndex(classindex,"CritMulMulBuff");
		
		ParryMulEquip										 	= kernel.FindPropertyIndex(classindex,"ParryMulEquip");
		ParryMulMulEquip										 	= kernel.FindPropertyIndex(classindex,"ParryMulMulEquip");
		PierceEquip										 	= kernel.FindPropertyIndex(classindex,"PierceEquip");
		PierceMulEquip										 	= kernel.FindPropertyIndex(classindex,"PierceMulEquip");
		ToughEquip										 	= kernel.FindPropertyIndex(classindex,"ToughEquip");
		ToughMulEquip										 	= kernel.FindPropertyIndex(classindex,"ToughMulEquip");
		CritMulMulEquip										 	= kernel.FindPropertyIndex(classindex,"CritMulMulEquip");		
		
		SkillUpCount										 	= kernel.FindPropertyIndex(classindex,"SkillUpCount");
		
		OwnPetCount												= kernel.FindPropertyIndex(classindex,"OwnPetCount");
		AllOnLineTime											= kernel.FindPropertyIndex(classindex,"AllOnLineTime");
		InTeam													= kernel.FindPropertyIndex(classindex,"InTeam");		
		SlaveInterCount											= kernel.FindPropertyIndex(classindex,"SlaveInterCount");
		SlaveInterTime											= kernel.FindPropertyIndex(classindex,"SlaveInterTime");
		SlaveInterTime1											= kernel.FindPropertyIndex(classindex,"SlaveInterTime1");
		SlaveInterCount1										= kernel.FindPropertyIndex(classindex,"SlaveInterCount1");
		SGateBroadcast											= kernel.FindPropertyIndex(classindex,"SGateBroadcast");
		IsVip									 				= kernel.FindPropertyIndex(classindex,"IsVip");
		VipLastTime												= kernel.FindPropertyIndex(classindex,"VipLastTime");
		VipRefreshTime									 		= kernel.FindPropertyIndex(classindex,"VipRefreshTime");
		FreeAddHole					        					= kernel.FindPropertyIndex(classindex,"FreeAddHole");
		FreeConsolidate					        				= kernel.FindPropertyIndex(classindex,"FreeConsolidate");
		FreeIdentify					       	 				= kernel.FindPropertyIndex(classindex,"FreeIdentify");
        SearchType						       	 				= kernel.FindPropertyIndex(classindex,"SearchType");
		SkillFreeResetCnt				       	 				= kernel.FindPropertyIndex(classindex,"SkillFreeResetCnt");

		TaskScore												= kernel.FindPropertyIndex(classindex,"TaskScore");
		CurWeekTaskScore					     				= kernel.FindPropertyIndex(classindex,"CurWeekTaskScore");
		TaskPerWeekFlush					     				= kernel.FindPropertyIndex(classindex,"TaskPerWeekFlush");	
		
		CapMulSkill					        					= kernel.FindPropertyIndex(classindex,"CapMulSkill");
		CapMulBuff					        					= kernel.FindPropertyIndex(classindex,"CapMulBuff");
		CapMulEquip					        					= kernel.FindPropertyIndex(classindex,"CapMulEquip");
		DropMulSkill					        				= kernel.FindPropertyIndex(classindex,"DropMulSkill");
		DropMulBuff					        					= kernel.FindPropertyIndex(classindex,"DropMulBuff");
		DropMulEquip					        				= kernel.FindPropertyIndex(classindex,"DropMulEquip");
		CapMul					        						= kernel.FindPropertyIndex(classindex,"CapMul");
		DropMul					        						= kernel.FindPropertyIndex(classindex,"DropMul");
		
		DelTime													= kernel.FindPropertyIndex(classindex,"DelTime");
		
		FreeAddMagic					       	 				= kernel.FindPropertyIndex(classindex,"FreeAddMagic");
		
		IsWaitPurse					       	 				= kernel.FindPropertyIndex(classindex,"IsWaitPurse");
		IsDecHardEquip									 		= kernel.FindPropertyIndex(classindex,"IsDecHardEquip");
		Psw					       			 				= kernel.FindPropertyIndex(classindex,"Psw");
		SetPsw									 				= kernel.FindPropertyIndex(classindex,"SetPsw");
		
		IsSentTollGateRank									 	= kernel.FindPropertyIndex(classindex,"IsSentTollGateRank");
		LastPullRockerTime									 	= kernel.FindPropertyIndex(classindex,"LastPullRockerTime");
		
		PubSceneFightFlushTime									= kernel.FindPropertyIndex(classindex,"PubSceneFightFlushTime");
		PubSceneFightDayNum									 	= kernel.FindPropertyIndex(classindex,"PubSceneFightDayNum");
		TotalRecharge									 	= kernel.FindPropertyIndex(classindex,"TotalRecharge");
		TotalConsume									 	= kernel.FindPropertyIndex(classindex,"TotalConsume");
		
		TrainRoom								 = kernel.FindPropertyIndex(classindex,"TrainRoom");
		TrainProtTime									 	= kernel.FindPropertyIndex(classindex,"TrainProtTime");
		
		AutoAtkNull											=	kernel.FindPropertyIndex(classindex,"AutoAtkNull");
		LastOpenMailType											=	kernel.FindPropertyIndex(classindex,"LastOpenMailType");
		LastTrainChannel												=	kernel.FindPropertyIndex(classindex,"LastTrainChannel");
		
		MartRecycleVali									 	= kernel.FindPropertyIndex(classindex,"MartRecycleVali");
		MartOffVali									 	= kernel.FindPropertyIndex(classindex,"MartOffVali");
		VouchName											 =	kernel.FindPropertyIndex(classindex,"VouchName");
		
		TrainUseProtCnt							 =	kernel.FindPropertyIndex(classindex,"TrainUseProtCnt");
		TrainUseProtTime								 = kernel.FindPropertyIndex(classindex,"TrainUseProtTime");
		TrainRobCnt				 =	kernel.FindPropertyIndex(classindex,"TrainRobCnt");
		TrainRobTime								 = kernel.FindPropertyIndex(classindex,"TrainRobTime");
		
		MartGetSeri									=kernel.FindPropertyIndex(classindex,"MartGetSeri");
		MartGainSeri									=kernel.FindPropertyIndex(classindex,"MartGainSeri");
		
		TrainFreeTime								 = kernel.FindPropertyIndex(classindex,"TrainFreeTime");
		TrainExpEndTime								 = kernel.FindPropertyIndex(classindex,"TrainExpEndTime");
		TrainExpAddMul								 = kernel.FindPropertyIndex(classindex,"TrainExpAddMul");
		RoleTitle											= kernel.FindPropertyIndex(classindex,"RoleTitle");
		
		DayGoalLastTime										= kernel.FindPropertyIndex(classindex,"DayGoalLastTime");
		DayGoalScore										= kernel.FindPropertyIndex(classindex,"DayGoalScore");
		DayGoalWeekRece										= kernel.FindPropertyIndex(classindex,"DayGoalWeekRece");
		
		PoundPotCount									 = kernel.FindPropertyIndex(classindex,"PoundPotCount");
		OfflineDaysNum              					 = kernel.FindPropertyIndex(classindex,"OfflineDaysNum");
		AtkTigerCount									 	= kernel.FindPropertyIndex(classindex,"AtkTigerCount");
		CompeteCurrCount									 	= kernel.FindPropertyIndex(classindex,"CompeteCurrCount");
		OutSearchCurrCount									 	= kernel.FindPropertyIndex(classindex,"OutSearchCurrCount");
		
		SelfLastTaskRank									 	= kernel.FindPropertyIndex(classindex,"SelfLastTaskRank");
		CompeteWinCount									 	= kernel.FindPropertyIndex(classindex,"CompeteWinCount");
		KillBossCount									 	= kernel.FindPropertyIndex(classindex,"KillBossCount");
		PoundMysticPotCount									 	= kernel.FindPropertyIndex(classindex,"PoundMysticPotCount");
		PoundMedalPotCount									 	= kernel.FindPropertyIndex(classindex,"PoundMedalPotCount");
		DayGoalItemFlag									 	= kernel.FindPropertyIndex(classindex,"DayGoalItemFlag");
		
		PetSysVersion								 = kernel.FindPropertyIndex(classindex,"PetSysVersion");
		
		MysticBuyCode								 = kernel.FindPropertyIndex(classindex,"MysticBuyCode");

		NowAvatarFlag 								 = kernel.FindPropertyIndex(classindex,"NowAvatarFlag");

		AvatarCollectStrength 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectStrength");
		AvatarCollectAgility 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectAgility");
		AvatarCollectStamina 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectStamina");
		AvatarCollectMaxHP 							 = kernel.FindPropertyIndex(classindex,"AvatarCollectMaxHP");
		AvatarCollectMaxMP 							 = kernel.FindPropertyIndex(classindex,"AvatarCollectMaxMP");
		AvatarCollectAbsAddAtk 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectAbsAddAtk");
		AvatarCollectDodgeMul 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectDodgeMul");
		AvatarCollectHitMul 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectHitMul");
		AvatarCollectCritMul 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectCritMul");
		AvatarCollectNDef 	 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectNDef");
		AvatarCollectDefense 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectDefense");
		AvatarCollectParryMul 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectParryMul");
		AvatarCollectPierce 						 = kernel.FindPropertyIndex(classindex,"AvatarCollectPierce");
		AvatarCollectTough 							 = kernel.FindPropertyIndex(classindex,"AvatarCollectTough");
		AvatarCollectAtkMul							 = kernel.FindPropertyIndex(classindex,"AvatarCollectAtkMul");
		AvatarCollectHPMul							 = kernel.FindPropertyIndex(classindex,"AvatarCollectHPMul");
		AvatarCollectAtkTime						 = kernel.FindPropertyIndex(classindex,"AvatarCollectAtkTime");

		GiftTime									 = kernel.FindPropertyIndex(classindex,"GiftTime");
		LastGiftTime								 = kernel.FindPropertyIndex(classindex,"LastGiftTime");
		AvatarIsStart								 = kernel.FindPropertyIndex(classindex,"AvatarIsStart");
		OrangeLastTime								 = kernel.FindPropertyIndex(classindex,"OrangeLastTime");
		BuleLastTime								 = kernel.FindPropertyIndex(classindex,"BuleLastTime");
		JreaLastTime								 = kernel.FindPropertyIndex(classindex,"JreaLastTime");

		NowCollectLastTime							 = kernel.FindPropertyIndex(classindex,"NowCollectLastTime");

		TGCardState									 = kernel.FindPropertyIndex(classindex,"TGCardState");
		TGCardLookCnt								 = kernel.FindPropertyIndex(classindex,"TGCardLookCnt");
		TGAtId								 		 = kernel.FindPropertyIndex(classindex,"TGAtId");

		ChangeCap								 = kernel.FindPropertyIndex(classindex,"ChangeCap");
		IsStopChange							 = kernel.FindPropertyIndex(classindex,"IsStopChange");
		IsEffortRef								 = kernel.FindPropertyIndex(classindex,"IsEffortRef");
		
		CloseFightLastTime							 = kernel.FindPropertyIndex(classindex,"CloseFightLastTime");
		HomeEggRefTime							 = kernel.FindPropertyIndex(classindex,"HomeEggRefTime");  
		
		DepotAddMaxCnt							 = kernel.FindPropertyIndex(classindex,"DepotAddMaxCnt");  
		DepotAddCnt							 = kernel.FindPropertyIndex(classindex,"DepotAddCnt");  
		
		WeatherUseTime							 = kernel.FindPropertyIndex(classindex,"WeatherUseTime");  
		
		Isdatagather = kernel.FindPropertyIndex(classindex,"Isdatagather");
		
		// The strings here spell Box with a lower-case o, unlike the field names. Only the string
		// reaches the kernel.
		OpenSBOxCount = kernel.FindPropertyIndex(classindex,"OpenSBoxCount");		
		OpenABOxCount = kernel.FindPropertyIndex(classindex,"OpenABoxCount");		
		OpenBBOxCount = kernel.FindPropertyIndex(classindex,"OpenBBoxCount");		
		OpenCBOxCount = kernel.FindPropertyIndex(classindex,"OpenCBoxCount");		
		
		InitSingleGate = kernel.FindPropertyIndex(classindex,"InitSingleGate");		
		
		UseLimitCount = kernel.FindPropertyIndex(classindex,"UseLimitCount");		

		TurnCardState                  = kernel.FindPropertyIndex(classindex,"TurnCardState");             
		TurnCardTime                   = kernel.FindPropertyIndex(classindex,"TurnCardTime");              
		TCDirectCount                  = kernel.FindPropertyIndex(classindex,"TCDirectCount");             
		TCRepairCount                  = kernel.FindPropertyIndex(classindex,"TCRepairCount");             
		TCFindCount                    = kernel.FindPropertyIndex(classindex,"TCFindCount");               
		TCPlayCount                    = kernel.FindPropertyIndex(classindex,"TCPlayCount");               
		TCScore                        = kernel.FindPropertyIndex(classindex,"TCScore");                   
		TCMaxScore                     = kernel.FindPropertyIndex(classindex,"TCMaxScore");              
		
		// The Equip run follows the TurnCard lookups with no FindClass in between, so every slot
		// here is a Player slot.
		StrengthEquip									 = kernel.FindPropertyIndex(classindex,"StrengthEquip");
		AgilityEquip									 = kernel.FindPropertyIndex(classindex,"AgilityEquip");
		StaminaEquip									 = kernel.FindPropertyIndex(classindex,"StaminaEquip");
		MaxHPEquip										 = kernel.FindPropertyIndex(classindex,"MaxHPEquip");
		MaxMPEquip										 = kernel.FindPropertyIndex(classindex,"MaxMPEquip");
		AtkTimeEquip									 = kernel.FindPropertyIndex(classindex,"AtkTimeEquip");
		MaxHPMulEquip									 = kernel.FindPropertyIndex(classindex,"MaxHPMulEquip");
		MaxMPMulEquip									 = kernel.FindPropertyIndex(classindex,"MaxMPMulEquip");
		MinAtkEquip										 = kernel.FindPropertyIndex(classindex,"MinAtkEquip");
		MaxAtkEquip										 = kernel.FindPropertyIndex(classindex,"MaxAtkEquip");
		MinAtkMulEquip									 = kernel.FindPropertyIndex(classindex,"MinAtkMulEquip");	
		MaxAtkMulEquip					       				 = kernel.FindPropertyIndex(classindex,"MaxAtkMulEquip");	
		AbsAddAtkEquip					       				 = kernel.FindPropertyIndex(classindex,"AbsAddAtkEquip");	
		AbsAddAtkMulEquip					       			 = kernel.FindPropertyIndex(classindex,"AbsAddAtkMulEquip");	                                
		DodgeMulEquip					       				 = kernel.FindPropertyIndex(classindex,"DodgeMulEquip");	                             
		DodgeMulMulEquip										 = kernel.FindPropertyIndex(classindex,"DodgeMulMulEquip");	                         
		HitMulEquip										= kernel.FindPropertyIndex(classindex,"HitMulEquip");	                                
		HitMulMulEquip									= kernel.FindPropertyIndex(classindex,"HitMulMulEquip");	                            
		DefenseMulEquip									= kernel.FindPropertyIndex(classindex,"DefenseMulEquip");	                         
		CritMulEquip									 = kernel.FindPropertyIndex(classindex,"CritMulEquip");	                                  
		CritAttachEquip									 = kernel.FindPropertyIndex(classindex,"CritAttachEquip");	                          
		NeglectDefMulEquip								 = kernel.FindPropertyIndex(classindex,"NeglectDefMulEquip");	                       
		NeglectDefAttachEquip							 = kernel.FindPropertyIndex(classindex,"NeglectDefAttachEquip");	                   
		DefenseEquip									 = kernel.FindPropertyIndex(classindex,"DefenseEquip");	                                 
		AtkTimeMulEquip									 = kernel.FindPropertyIndex(classindex,"AtkTimeMulEquip");	                           
		CounterBombMulEquip								 = kernel.FindPropertyIndex(classindex,"CounterBombMulEquip");	                       
		VampiricHPEquip									 = kernel.FindPropertyIndex(classindex,"VampiricHPEquip");	                         
		VampiricMPEquip									 = kernel.FindPropertyIndex(classindex,"VampiricMPEquip");	                          
		DecDamageEquip									 = kernel.FindPropertyIndex(classindex,"DecDamageEquip");	                          
		AbsorptionDamageEquip							 = kernel.FindPropertyIndex(classindex,"AbsorptionDamageEquip");	                    
		ReboundAttachEquip								 = kernel.FindPropertyIndex(classindex,"ReboundAttachEquip");	                      
		PriorityMulEquip								 = kernel.FindPropertyIndex(classindex,"PriorityMulEquip");	                         
		CounterMulEquip									 = kernel.FindPropertyIndex(classindex,"CounterMulEquip");	                          
		LuckEquip										 = kernel.FindPropertyIndex(classindex,"LuckEquip");		
		
		AutoActionTime									 = kernel.FindPropertyIndex(classindex,"AutoActionTime");	                          
		AutoActionStartTime								 = kernel.FindPropertyIndex(classindex,"AutoActionStartTime");	                          
		AutoActionType									 = kernel.FindPropertyIndex(classindex,"AutoActionType");	                          
		AutoActionValue									 = kernel.FindPropertyIndex(classindex,"AutoActionValue");	                          
		CompeteIndex									 = kernel.FindPropertyIndex(classindex,"CompeteIndex");
		CompeteRank										 = kernel.FindPropertyIndex(classindex,"CompeteRank");
		CompeteTime										 = kernel.FindPropertyIndex(classindex,"CompeteTime");
		CompeteCount									 = kernel.FindPropertyIndex(classindex,"CompeteCount");
		CompeteFightFriendCount							 = kernel.FindPropertyIndex(classindex,"CompeteFightFriendCount");	
		CompeteLastWin									 = kernel.FindPropertyIndex(classindex,"CompeteLastWin");
		CompeteNewLastWin								 = kernel.FindPropertyIndex(classindex,"CompeteNewLastWin");
		CompeteSelect									 = kernel.FindPropertyIndex(classindex,"CompeteSelect");
		CompeteSavaTime									 = kernel.FindPropertyIndex(classindex,"CompeteSavaTime");
		CompeteWinMul									 = kernel.FindPropertyIndex(classindex,"CompeteWinMul");
		CompeteIsRoll									 = kernel.FindPropertyIndex(classindex,"CompeteIsRoll");
		CompetePrizeIndex								 = kernel.FindPropertyIndex(classindex,"CompetePrizeIndex");
		CompeteLookTime									 = kernel.FindPropertyIndex(classindex,"CompeteLookTime");
		CompeteLookCount								 = kernel.FindPropertyIndex(classindex,"CompeteLookCount");
		
		SelectAvatar									 = kernel.FindPropertyIndex(classindex,"SelectAvatar");
		FristSelectAvatarID								 = kernel.FindPropertyIndex(classindex,"FristSelectAvatarID");
		// The Player property is named "AvatarID"; it is stored in PlayerAvatarID so that the
		// AvatarID field can hold the AvatarItem slot of the same name.
		PlayerAvatarID										 = kernel.FindPropertyIndex(classindex,"AvatarID");
		
		CostCapital0 = kernel.FindPropertyIndex(classindex,"CostCapital0");
		CostCapital2 = kernel.FindPropertyIndex(classindex,"CostCapital2");
		TotalFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"TotalFinishDayTaskCnt");
		SFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"SFinishDayTaskCnt");
		AFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"AFinishDayTaskCnt");
		BFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"BFinishDayTaskCnt");
		CFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"CFinishDayTaskCnt");
		DFinishDayTaskCnt = kernel.FindPropertyIndex(classindex,"DFinishDayTaskCnt");
		CompeteLastWinCnt = kernel.FindPropertyIndex(classindex,"CompeteLastWinCnt");
		EndCompeteLastWinCnt = kernel.FindPropertyIndex(classindex,"EndCompeteLastWinCnt");
		CompeteLostCnt = kernel.FindPropertyIndex(classindex,"CompeteLostCnt");
		PubSceneFightCnt = kernel.FindPropertyIndex(classindex,"PubSceneFightCnt");
		TotalCompareCnt = kernel.FindPropertyIndex(classindex,"TotalCompareCnt");
		RandomCompareWinCnt = kernel.FindPropertyIndex(classindex,"RandomCompareWinCnt");
		WinMonsterXRKCnt = kernel.FindPropertyIndex(classindex,"WinMonsterXRKCnt");
		WinTicketBossCnt = kernel.FindPropertyIndex(classindex,"WinTicketBossCnt");
		TotalVIPDays = kernel.FindPropertyIndex(classindex,"TotalVIPDays");
		SMShopFreshCost = kernel.FindPropertyIndex(classindex,"SMShopFreshCost");
		TotalLoginDays = kernel.FindPropertyIndex(classindex,"TotalLoginDays");
		TotalOnlineTime = kernel.FindPropertyIndex(classindex,"TotalOnlineTime");
		TotalEffortScore = kernel.FindPropertyIndex(classindex,"TotalEffortScore");
		EndCompeteLastWin20Cnt = kernel.FindPropertyIndex(classindex,"EndCompeteLastWin20Cnt");
		EndCompeteLastWin50Cnt = kernel.FindPropertyIndex(classindex,"EndCompeteLastWin50Cnt");
		EndCompeteLastWin100Cnt = kernel.FindPropertyIndex(classindex,"EndCompeteLastWin100Cnt");
		EffortFlushDay = kernel.FindPropertyIndex(classindex,"EffortFlushDay");
		LeiTaiDefense = kernel.FindPropertyIndex(classindex,"LeiTaiDefense");
		LeiTaiBuild = kernel.FindPropertyIndex(classindex,"LeiTaiBuild");
		LeiTaiDareFail = kernel.FindPropertyIndex(classindex,"LeiTaiDareFail");
		OwnCardCount = kernel.FindPropertyIndex(classindex,"OwnCardCount");
		SwapCardStartTime = kernel.FindPropertyIndex(classindex,"SwapCardStartTime");
		InitCardHome = kernel.FindPropertyIndex(classindex,"InitCardHome");
		CardExchange01 = kernel.FindPropertyIndex(classindex,"CardExchange01");
		CardExchange02 = kernel.FindPropertyIndex(classindex,"CardExchange02");
		CardExchange03 = kernel.FindPropertyIndex(classindex,"CardExchange03");
		CardExchange04 = kernel.FindPropertyIndex(classindex,"CardExchange04");
		CardExchange05 = kernel.FindPropertyIndex(classindex,"CardExchange05");
		CardExchange06 = kernel.FindPropertyIndex(classindex,"CardExchange06");
		CardExchange07 = kernel.FindPropertyIndex(classindex,"CardExchange07");
		CardExchange08 = kernel.FindPropertyIndex(classindex,"CardExchange08");
		CardExchange09 = kernel.FindPropertyIndex(classindex,"CardExchange09");
		CardExchange10 = kernel.FindPropertyIndex(classindex,"CardExchange10");
		CardExchange11 = kernel.FindPropertyIndex(classindex,"CardExchange11");
		DiceCurCnt = kernel.FindPropertyIndex(classindex,"DiceCurCnt");
		DiceFillResetCnt = kernel.FindPropertyIndex(classindex,"DiceFillResetCnt");
		DiceFlushTime = kernel.FindPropertyIndex(classindex,"DiceFlushTime");		
		BSVHGCTimes = kernel.FindPropertyIndex(classindex,"BSVHGCTimes");
		BSCompeteCTimes = kernel.FindPropertyIndex(classindex,"BSCompeteCTimes");
		BSLSCTimes = kernel.FindPropertyIndex(classindex,"BSLSCTimes");
		BSWSMCTimes = kernel.FindPropertyIndex(classindex,"BSWSMCTimes");
		BSNCFCTimes = kernel.FindPropertyIndex(classindex,"BSNCFCTimes");
		BSSSCTimes = kernel.FindPropertyIndex(classindex,"BSSSCTimes");
		FlushTimeBSVHGC = kernel.FindPropertyIndex(classindex,"FlushTimeBSVHGC");
		FlushTimesBSCompete = kernel.FindPropertyIndex(classindex,"FlushTimesBSCompete");
		FlushTimesBSLS = kernel.FindPropertyIndex(classindex,"FlushTimesBSLS");
		FlushTimesBSWSM = kernel.FindPropertyIndex(classindex,"FlushTimesBSWSM");
		FlushTimesBSNCF = kernel.FindPropertyIndex(classindex,"FlushTimesBSNCF");
		BSWinSunFlowerTimes = kernel.FindPropertyIndex(classindex,"BSWinSunFlowerTimes");
		BSKillBossTimes = kernel.FindPropertyIndex(classindex,"BSKillBossTimes");
		BSCompeteWinTimes = kernel.FindPropertyIndex(classindex,"BSCompeteWinTimes");
		BSOnlineDays = kernel.FindPropertyIndex(classindex,"BSOnlineDays");
		FlushBSDayTimeOnline = kernel.FindPropertyIndex(classindex,"FlushBSDayTimeOnline");

		ActiveSHouseCount = kernel.FindPropertyIndex(classindex,"ActiveSHouseCount");

		HomeTaskAcceptCount = kernel.FindPropertyIndex(classindex,"HomeTaskAcceptCount");
		HomeTaskDistrCount = kernel.FindPropertyIndex(classindex,"HomeTaskDistrCount");
		HomeTaskTime = kernel.FindPropertyIndex(classindex,"HomeTaskTime");
		
		// Switches the cursor to Npc. From here on, each short group starts with its own FindClass
		// call, and the long Player block above is over.
		classindex = kernel.FindClass("Npc");
		PicX = kernel.FindPropertyIndex(classindex,"PicX");
		PicY = kernel.FindPropertyIndex(classindex,"PicY");
		TempScale = kernel.FindPropertyIndex(classindex,"TempScale");
		// Npc is asked for "JavaScript". The Item lookup of the same string below goes into
		// ItemJavaScript.
		JavaScriptNpc = kernel.FindPropertyIndex(classindex,"JavaScript");
		ResourceID = kernel.FindPropertyIndex(classindex,"ResourceID");
		NpcExp = kernel.FindPropertyIndex(classindex,"NpcExp");
		NpcSay = kernel.FindPropertyIndex(classindex,"NpcSay");
		NpcDropLibID = kernel.FindPropertyIndex(classindex,"DropLibID");
		DropCapital3 = kernel.FindPropertyIndex(classindex,"DropCapital3");
		DropCapital0Min = kernel.FindPropertyIndex(classindex,"DropCapital0Min");
		DropCapital0Max = kernel.FindPropertyIndex(classindex,"DropCapital0Max");
		NpcBroadCastType = kernel.FindPropertyIndex(classindex,"BroadCastType");
		// CompeteNpc is asked for "CompeteScore", a name Player also uses, so the result goes into
		// CompeteScoreNpc to keep both indices.
		classindex = kernel.FindClass("CompeteNpc");
		CompeteScoreNpc = kernel.FindPropertyIndex(classindex,"CompeteScore");
		UpCompeteRank = kernel.FindPropertyIndex(classindex,"UpCompeteRank");
		// The TaskBossNpc property is named "TaskID"; the field adds the TaskBoss prefix.
		classindex = kernel.FindClass("TaskBossNpc");
		TaskBossTaskID = kernel.FindPropertyIndex(classindex,"TaskID");
		classindex = kernel.FindClass("TicketBossNpc");
		AttackItemConfig = kernel.FindPropertyIndex(classindex,"AttackItemConfig");
		classindex = kernel.FindClass("MysticNpc");
		MysticDieTime = kernel.FindPropertyIndex(classindex,"MysticDieTime");
		// Switches the cursor to Item. Lines up to the ToolItem switch resolve against Item,
		// including ItemUseLevel, ItemSex and ItemUsePopsinger.
		classindex = kernel.FindClass("Item");
		ItemBoxPos = kernel.FindPropertyIndex(classindex,"BoxPos");
		ItemJavaScript = kernel.FindPropertyIndex(classindex,"JavaScript");
		ItemResourceID = kernel.FindPropertyIndex(classindex,"ResourceID");
		ItemShapeType = kernel.FindPropertyIndex(classindex,"ItemShapeType");
		ItemFoldNum = kernel.FindPropertyIndex(classindex,"ItemFoldNum");
		ItemMaxFoldNum = kernel.FindPropertyIndex(classindex,"ItemMaxFoldNum");
		ItemRecordPosX = kernel.FindPropertyIndex(classindex,"RecordPosX");
		ItemRecordPosY = kernel.FindPropertyIndex(classindex,"RecordPosY");
		ItemCanTrade = kernel.FindPropertyIndex(classindex,"CanTrade");
		ItemCanDrop = kernel.FindPropertyIndex(classindex,"CanDrop");
		ItemCanUse = kernel.FindPropertyIndex(classindex,"CanUse");
		ItemBindingType = kernel.FindPropertyIndex(classindex,"BindingType");
		ItemType = kernel.FindPropertyIndex(classindex,"ItemType");
		// Item is asked for "Name", the same string used under MoveObject, so the result goes into
		// ItemName.
		ItemName = kernel.FindPropertyIndex(classindex,"Name");
		ItemPrice = kernel.FindPropertyIndex(classindex,"Price");
		ItemBindingStatus = kernel.FindPropertyIndex(classindex,"BindingStatus");
		ItemJudgeValueScore = kernel.FindPropertyIndex(classindex,"JudgeValueScore");
		ItemUseLevel = kernel.FindPropertyIndex(classindex,"UseLevel");
		ItemSex = kernel.FindPropertyIndex(classindex,"Sex");
		ItemUsePopsinger = kernel.FindPropertyIndex(classindex,"UsePopsinger");
		ItemSellPrice0 = kernel.FindPropertyIndex(classindex,"SellPrice0");
		ItemSellPrice1 = kernel.FindPropertyIndex(classindex,"SellPrice1");
		ItemSellPrice2 = kernel.FindPropertyIndex(classindex,"SellPrice2");
		ItemSellPrice3 = kernel.FindPropertyIndex(classindex,"SellPrice3");
		ItemCanMelting = kernel.FindPropertyIndex(classindex,"CanMelting");
		ItemMeltingNumber = kernel.FindPropertyIndex(classindex,"MeltingNumber");
		ItemRareRate = kernel.FindPropertyIndex(classindex,"RareRate");
		ItemIsBroadcast = kernel.FindPropertyIndex(classindex,"IsBroadcast");
		ItemIsAppendLog = kernel.FindPropertyIndex(classindex,"IsAppendLog");
		ItemColor = kernel.FindPropertyIndex(classindex,"ItemColor");
		ItemMartType = kernel.FindPropertyIndex(classindex,"MartType");
		ItemStockType = kernel.FindPropertyIndex(classindex,"StockType");
		ItemPetFeedType = kernel.FindPropertyIndex(classindex,"PetFeedType");
		ItemAddPetHunger = kernel.FindPropertyIndex(classindex,"AddPetHunger");
		UseCDTimeType = kernel.FindPropertyIndex(classindex,"UseCDTimeType");
		// Switches to ToolItem for the use-count and batch-use slots.
		classindex = kernel.FindClass("ToolItem");
		ItemUseMaxTimes = kernel.FindPropertyIndex(classindex,"UseMaxTimes");
		ItemUseCurTimes = kernel.FindPropertyIndex(classindex,"UseCurTimes");
		ItemUseMaxLastTime = kernel.FindPropertyIndex(classindex,"UseMaxLastTime");
		ItemUseCurLastTime = kernel.FindPropertyIndex(classindex,"UseCurLastTime");
		ItemCanBatchUse = kernel.FindPropertyIndex(classindex,"CanBatchUse");
		classindex = kernel.FindClass("TimeLimitItem");
		CreateItemTime = kernel.FindPropertyIndex(classindex,"CreateItemTime");
		ItemCountTimeType = kernel.FindPropertyIndex(classindex,"CountTimeType");
		ItemLimitTimeType = kernel.FindPropertyIndex(classindex,"LimitTimeType");
		ItemLastEffectTime = kernel.FindPropertyIndex(classindex,"LastEffectTime");
		ItemEndEffectDate = kernel.FindPropertyIndex(classindex,"EndEffectDate");
		// PharmacyItem is asked for "HP", "MP" and "SP", and the results go into the Item-prefixed
		// fields.
		classindex = kernel.FindClass("PharmacyItem");
		ItemHP = kernel.FindPropertyIndex(classindex,"HP");
		ItemMP = kernel.FindPropertyIndex(classindex,"MP");
		ItemSP = kernel.FindPropertyIndex(classindex,"SP");
		classindex = kernel.FindClass("PetReelItem");	
		PetReelAddSkill = kernel.FindPropertyIndex(classindex,"PetReelAddSkill");
		classindex = kernel.FindClass("DebrisItem");
		BoxDropID = kernel.FindPropertyIndex(classindex,"BoxDropID");
		DropMaxCount = kernel.FindPropertyIndex(classindex,"DropMaxCount");
		DropPropertyType = kernel.FindPropertyIndex(classindex,"DropPropertyType");
		DropPropertyValue = kernel.FindPropertyIndex(classindex,"DropPropertyValue");
		DebrisType = kernel.FindPropertyIndex(classindex,"DebrisType");
		classindex = kernel.FindClass("GiftBagItem");
		GetItemsId = kernel.FindPropertyIndex(classindex,"GetItemsId");
		classindex = kernel.FindClass("SkillBook");
		BookAddSkillId = kernel.FindPropertyIndex(classindex,"AddSkillId");
		BookAddPetSkillId = kernel.FindPropertyIndex(classindex,"AddPetSkillId");
		classindex = kernel.FindClass("ComposeMethodItem");	
		ComposeMethodID = kernel.FindPropertyIndex(classindex,"ComposeMethodID");
		// Switches to EquipItem. Every lookup until the AvatarItem switch resolves under
		// EquipItem, including MinHoleCount and MaxHoleCount.
		classindex = kernel.FindClass("EquipItem");	
		EquipType = kernel.FindPropertyIndex(classindex,"EquipType");
		EquipBaseType = kernel.FindPropertyIndex(classindex,"EquipBaseType");
		EquipAttackMax = kernel.FindPropertyIndex(classindex,"AttackMax");
		EquipAttackMin = kernel.FindPropertyIndex(classindex,"AttackMin");
		// EquipItem is asked for "Defense", which MoveObject also defines, and the result goes
		// into EquipDefense.
		EquipDefense = kernel.FindPropertyIndex(classindex,"Defense");
		EquipIdentifyPropCount = kernel.FindPropertyIndex(classindex,"IdentifyPropCount");
		EquipHoleCount = kernel.FindPropertyIndex(classindex,"HoleCount");
		EquipMaxHardiness = kernel.FindPropertyIndex(classindex,"MaxHardiness");
		EquipHardiness = kernel.FindPropertyIndex(classindex,"Hardiness");
		EquipCanRepaire = kernel.FindPropertyIndex(classindex,"CanRepaire");
		EquipSuitID = kernel.FindPropertyIndex(classindex,"SuitID");
		EquipSignature = kernel.FindPropertyIndex(classindex,"Signature");
		MinHoleCount = kernel.FindPropertyIndex(classindex,"MinHoleCount");
		MaxHoleCount = kernel.FindPropertyIndex(classindex,"MaxHoleCount");
		EquipIdentifyTimes = kernel.FindPropertyIndex(classindex,"IdentifyTimes");
		EquipCanIdentify = kernel.FindPropertyIndex(classindex,"CanIdentify");
		EquipUnDecHardiness = kernel.FindPropertyIndex(classindex,"UnDecHardiness");
		EquipIsEffect = kernel.FindPropertyIndex(classindex,"IsEffect");
		ConsolidateLevel = kernel.FindPropertyIndex(classindex,"ConsolidateLevel");
		ConsolidateMaxLevel = kernel.FindPropertyIndex(classindex,"ConsolidateMaxLevel");
		EquipAddMagicID = kernel.FindPropertyIndex(classindex,"AddMagicID");
		ConsolidatedMaxHP = kernel.FindPropertyIndex(classindex,"ConsolidatedMaxHP");
		ConsolidateRate = kernel.FindPropertyIndex(classindex,"ConsolidateRate");
		EquipOtherPropName = kernel.FindPropertyIndex(classindex,"OtherPropName");
		EquipOtherPropValue = kernel.FindPropertyIndex(classindex,"OtherPropValue");
		EquipInscribeLevel = kernel.FindPropertyIndex(classindex,"InscribeLevel");
		// Switches to AvatarItem for the avatar and recast slots.
		classindex = kernel.FindClass("AvatarItem");
		AvatarLevel = kernel.FindPropertyIndex(classindex,"AvatarLevel");
		AvatarID = kernel.FindPropertyIndex(classindex,"AvatarID");
		// AvatarItem is asked for "Clothing", which Player also defines, and the result goes into
		// AvatarClothing.
		AvatarClothing = kernel.FindPropertyIndex(classindex,"Clothing");
		RecastState = kernel.FindPropertyIndex(classindex,"RecastState");
		RecastStrength = kernel.FindPropertyIndex(classindex,"RecastStrength");
		RecastAgility = kernel.FindPropertyIndex(classindex,"RecastAgility");
		RecastStamina = kernel.FindPropertyIndex(classindex,"RecastStamina");
		RecastStrengthUp = kernel.FindPropertyIndex(classindex,"RecastStrengthUp");
		RecastAgilityUp = kernel.FindPropertyIndex(classindex,"RecastAgilityUp");
		RecastStaminaUp = kernel.FindPropertyIndex(classindex,"RecastStaminaUp");
		RecastFlag = kernel.FindPropertyIndex(classindex,"RecastFlag");
		classindex = kernel.FindClass("JewelItem");
		JewelLevel = kernel.FindPropertyIndex(classindex,"JewelLevel");
		JewelType = kernel.FindPropertyIndex(classindex,"JewelType");
		JewelAddPropName = kernel.FindPropertyIndex(classindex,"AddPropName");
		JewelAddPropValue = kernel.FindPropertyIndex(classindex,"AddPropValue");
		JewelNextJewelID = kernel.FindPropertyIndex(classindex,"NextJewelID");
		// Switches to PetItem. This is the longest group after the Player block.
		classindex = kernel.FindClass("PetItem");
		PetLevel = kernel.FindPropertyIndex(classindex,"PetLevel");
		PetExp = kernel.FindPropertyIndex(classindex,"PetExp");
		PetHunger = kernel.FindPropertyIndex(classindex,"PetHunger");
		PetGrowth = kernel.FindPropertyIndex(classindex,"PetGrowth");
		PetAttacket = kernel.FindPropertyIndex(classindex,"PetAttacket");
		PetDefence = kernel.FindPropertyIndex(classindex,"PetDefence");
		PetDisturb = kernel.FindPropertyIndex(classindex,"PetDisturb");
		PetActive = kernel.FindPropertyIndex(classindex,"PetActive");
		PetSavvy = kernel.FindPropertyIndex(classindex,"PetSavvy");
		PetGeniSkillCnt = kernel.FindPropertyIndex(classindex,"PetGeniSkillCnt");
		PetAppetite = kernel.FindPropertyIndex(classindex,"PetAppetite");
		IsBornPet = kernel.FindPropertyIndex(classindex,"IsBornPet");
		PetAddAttacket = kernel.FindPropertyIndex(classindex,"PetAddAttacket");
		PetAddDefence = kernel.FindPropertyIndex(classindex,"PetAddDefence");
		PetAddDisturb = kernel.FindPropertyIndex(classindex,"PetAddDisturb");
		PetAddActive = kernel.FindPropertyIndex(classindex,"PetAddActive");
		PetAddSavvy = kernel.FindPropertyIndex(classindex,"PetAddSavvy");
		PetLearnSkillCnt = kernel.FindPropertyIndex(classindex,"PetLearnSkillCnt");
		PetAttacketTotal = kernel.FindPropertyIndex(classindex,"PetAttacketTotal");
		PetDefenceTotal = kernel.FindPropertyIndex(classindex,"PetDefenceTotal");
		PetDisturbTotal = kernel.FindPropertyIndex(classindex,"PetDisturbTotal");
		PetActiveTotal = kernel.FindPropertyIndex(classindex,"PetActiveTotal");
		PetSavvyTotal = kernel.FindPropertyIndex(classindex,"PetSavvyTotal");
		PetName = kernel.FindPropertyIndex(classindex,"PetName");
		PetMaxExp = kernel.FindPropertyIndex(classindex,"PetMaxExp");
		PetRefTime = kernel.FindPropertyIndex(classindex,"PetRefTime");
		IsNewBornPet = kernel.FindPropertyIndex(classindex,"IsNewBornPet");
		PetCurAppetite = kernel.FindPropertyIndex(classindex,"PetCurAppetite");
		PetType = kernel.FindPropertyIndex(classindex,"PetType");
		PetDigestEndTime = kernel.FindPropertyIndex(classindex,"DigestEndTime");
		PetDigestRefTime = kernel.FindPropertyIndex(classindex,"DigestRefTime");
		PetIsDigesting = kernel.FindPropertyIndex(classindex,"IsDigesting");
		classindex = kernel.FindClass("CropItem");
		CropLevel = kernel.FindPropertyIndex(classindex,"CropLevel");
		BaseOutPut = kernel.FindPropertyIndex(classindex,"BaseOutPut");
		GrowCapital = kernel.FindPropertyIndex(classindex,"GrowCapital");
		WorkerPay = kernel.FindPropertyIndex(classindex,"WorkerPay");
		classindex = kernel.FindClass("FoodItem");
		ItemBufferID = kernel.FindPropertyIndex(classindex,"BufferID");
		ItemBufferLastTime = kernel.FindPropertyIndex(classindex,"BufferLastTime");
		classindex = kernel.FindClass("MagicItem");
		ItemAddMagicLibID = kernel.FindPropertyIndex(classindex,"AddMagicLibID");
		ItemAddMagicLevel = kernel.FindPropertyIndex(classindex,"AddMagicLevel");
		ItemAddMagicEquipType1 = kernel.FindPropertyIndex(classindex,"AddMagicEquipType1");
		ItemAddMagicEquipType2 = kernel.FindPropertyIndex(classindex,"AddMagicEquipType2");
		classindex = kernel.FindClass("FreeTimesItem");
		ItemFreeTimes = kernel.FindPropertyIndex(classindex,"FreeTimes");
		ItemFreePropName = kernel.FindPropertyIndex(classindex,"FreePropName");
		ItemFreeTimesType = kernel.FindPropertyIndex(classindex,"FreeTimesType");
		ItemFreeEquipMinLevel = kernel.FindPropertyIndex(classindex,"FreeEquipMinLevel");
		ItemFreeEquipMaxLevel = kernel.FindPropertyIndex(classindex,"FreeEquipMaxLevel");
		classindex = kernel.FindClass("EffortItem");
		ItemAddEffortID = kernel.FindPropertyIndex(classindex,"AddEffortID");
		classindex = kernel.FindClass("TitleItem");
		ItemAddTitleID = kernel.FindPropertyIndex(classindex,"AddTitleID");
		ItemShowTipType = kernel.FindPropertyIndex(classindex,"ShowTipType");
		ItemTipsContent = kernel.FindPropertyIndex(classindex,"TipsContent");
		classindex = kernel.FindClass("ImpressItem");
		ImpressMaxLevel = kernel.FindPropertyIndex(classindex,"ImpressMaxLevel");
		// ImpressRateItem is asked for "ImpressMaxLevel", the same string used under ImpressItem
		// just above, and the result goes into ImpressRateMaxLevel.
		classindex = kernel.FindClass("ImpressRateItem");
		ImpressRateMaxLevel = kernel.FindPropertyIndex(classindex,"ImpressMaxLevel");
		ImpressRate = kernel.FindPropertyIndex(classindex,"ImpressRate");
		classindex = kernel.FindClass("HomeEgg");
		EggAddType = kernel.FindPropertyIndex(classindex,"EggAddType");
		EggAddValue = kernel.FindPropertyIndex(classindex,"EggAddValue");
		// Switches to Box for the box layout slots.
		classindex = kernel.FindClass("Box");
		BoxName = kernel.FindPropertyIndex(classindex,"BoxName");
		BaseCap = kernel.FindPropertyIndex(classindex,"BaseCap");
		AddBaseCap = kernel.FindPropertyIndex(classindex,"AddBaseCap");
		BoxRowNum = kernel.FindPropertyIndex(classindex,"RowNum");
		BoxColNum = kernel.FindPropertyIndex(classindex,"ColNum");
		CanBoxToSelf = kernel.FindPropertyIndex(classindex,"CanBoxToSelf");
		BoxType = kernel.FindPropertyIndex(classindex,"BoxType");
		BoxType = kernel.FindPropertyIndex(classindex,"BoxType");
		BoxType = kernel.FindPropertyIndex(classindex,"BoxType");
		classindex = kernel.FindClass("NpcShopBox");
		MaxItemLevel = kernel.FindPropertyIndex(classindex,"MaxItemLevel");
		MinItemLevel = kernel.FindPropertyIndex(classindex,"MinItemLevel");
		// Switches to ExchangeBox. ExchangeCapital2 is looked up before ExchangeCapital0, and each
		// line writes its own field.
		classindex = kernel.FindClass("ExchangeBox");
		PlayerName = kernel.FindPropertyIndex(classindex,"PlayerName");
		IsLock = kernel.FindPropertyIndex(classindex,"IsLock");
		IsOK = kernel.FindPropertyIndex(classindex,"IsOK");
		ExchangeCapital2 = kernel.FindPropertyIndex(classindex,"ExchangeCapital2");
		ExchangeCapital0 = kernel.FindPropertyIndex(classindex,"ExchangeCapital0");
		PlayerID = kernel.FindPropertyIndex(classindex,"PlayerID");
		// Switches to RefreshShopBox, the last class. classindex is not used after these two
		// lookups.
		classindex = kernel.FindClass("RefreshShopBox");
		LastRefreshTime = kernel.FindPropertyIndex(classindex,"LastRefreshTime");
		GratisRefreshCount = kernel.FindPropertyIndex(classindex,"GratisRefreshCount");
	
	}
}
