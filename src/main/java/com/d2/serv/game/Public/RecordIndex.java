/*
 * Holds the numeric record indices that the game code uses to reach per-object records, all kept
 * in public static int fields. Init resolves them through the kernel. It walks a fixed list of
 * object classes, looks up each class once with FindClass, and then resolves that class's record
 * names with FindRecordIndex. Every field starts at -1 and keeps that value until Init has run, so
 * Init must be called with a ready kernel before any other code reads these fields. The kernel's
 * class and record definitions must contain the exact names passed here, because each field is
 * tied to its class by the lookup order in Init.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

public class RecordIndex
{
	/**
	 * Every index field starts at -1, which marks it as not yet resolved, and Init is the only
	 * place in this class that assigns a real value. Code that reads a field before Init runs gets
	 * -1, not a record index.
	 */
	public static int AttackSkill = -1;
	public static int PassiveSkill = -1;
	public static int TriggerSkill = -1;
	public static int BuffRecord = -1;
	
	/**
	 * From here down to UseLimitCountRec the fields are resolved against the Player class,
	 * although some Player records are declared further down next to unrelated groups.
	 */
	public static int FightClient = -1;
	public static int SaveFightRec = -1;
	
	public static int FriendRecord = -1;
	public static int EnemyRecord = -1;
	
	public static int CompeteClient = -1;
	public static int CompeteFriend = -1;
	public static int CompeteFriendFight = -1;
	public static int CompeteFight = -1;
	public static int CompeteRollFight = -1;
	public static int CompetePrize = -1;
	public static int CompeteCord = -1;
	public static int CompeteBackRec = -1;
	
	public static int UpSkillRec = -1;
	public static int EquipAddSkillRec = -1;
	public static int EquipAffectSkillRec = -1;

	public static int FirendCompete = -1;
	public static int OutSearch = -1;

	public static int SlavePrepRec = -1;
	public static int SlaveHaveRec = -1;
	public static int SlaveFriendRec = -1;
	
	public static int GardenRec = -1;
	public static int MonsterDropItemRec = -1;
	public static int TeamRec = -1;
	public static int SaleItemRec = -1;
	public static int StockItemRec = -1;
	public static int MartDepotRec = -1;
	public static int NeighborRec = -1;
	public static int GainCropRec = -1;
	public static int LaborActRec = -1;
	public static int HomeInfoRec = -1;
	public static int ExchgStat = -1;
	public static int OutSearchBonus = -1;
	public static int UseSkillRec = -1;
	public static int UsedSkillRec = -1;
	public static int WorldCupFightRec = -1;
	public static int WorldCupGamingRec = -1;
	public static int FightLogTempInt = -1;
	public static int FightLogTempString = -1;
	public static int ClientSet = -1;
	public static int GiftRecord = -1;
	public static int PastGiftRecord = -1;
	public static int PastAllGift = -1;
	public static int ComposeMethod = -1;
	public static int SlaveFightRec  = -1; //奴隶降妖表
	public static int PullRockerMonsterRec = -1;//火眼金睛 妖魔
	public static int CompetePrizeRec = -1;//比武宝箱 今日已获得奖励
	public static int FindFriendPrizeRec = -1;//良缘宝箱 今日已获得奖励
	public static int PetFoodMulRec = -1;
	public static int PetFoodTypeRec = -1;
	public static int SlaveWorkRec = -1;
	public static int WeekDayTaskRec = -1;
	public static int DayRewardStatus=-1;
	public static int RoleTitleList = -1;//角色已获称谓
	public static int RoleTitleDuration = -1;//角色称谓时效
		
	public static int TurnCard = -1;//翻牌数据 
	public static int OrangeAvatarRec = -1;
	public static int BlueAvatarRec = -1;
	public static int JreaAvatarRec = -1;
	public static int NowAvatarRec = -1;
	public static int TGCardRec = -1;
	public static int MysticBuyRec = -1;
	public static int RingExRec = -1;
	public static int HomeEggRec = -1;
	public static int TaskAccepted_Rec = -1;
	public static int TaskCompleted_Rec = -1;
	public static int SubTaskAccepted_Rec = -1;
	public static int TaskDayAccepted_Rec = -1;
	public static int RookieActionTask_Rec = -1;
	public static int TaskRewardItemRec = -1;
	public static int TaskRewardMoneyRec = -1;
	
	/**
	 * Mail_Rec, SystemMail_Rec, LaborSrcRec and LaborCurRec are all Player records. The two mail
	 * fields are looked up under the names MailRecord and SystemMailRecord, not under their field
	 * names.
	 */
	public static int Mail_Rec = -1;
	public static int SystemMail_Rec = -1;
	public static int LaborSrcRec = -1;
	public static int LaborCurRec = -1;
	
	public static int EffortRec = -1;
	public static int OpenBoxRec = -1;
	
	/**
	 * CardMenu and the eleven CardExchange fields are separate Player records, each resolved with
	 * its own lookup, so a twelfth exchange record would need both a new field and a new line in
	 * Init.
	 */
	public static int CardMenu = -1;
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
	public static int JoinLoginRewardRec = -1;
	public static int UseLimitCountRec = -1;
	
	//npc
	public static int NPCTaskCanAccept_Rec = -1;
    public static int NPCTaskSubmit_Rec = -1;
    /**
     * BrotherRec and BrotherObjRec belong to NormalNpc, LevelAttackRec to BossNpc, and
     * Cap2ItemsRec and VipItemsRec to MysticNpc.
     */
    public static int BrotherRec = -1;
    public static int BrotherObjRec = -1;
    public static int LevelAttackRec = -1;
    public static int Cap2ItemsRec = -1;
    public static int VipItemsRec = -1;
    
	/**
	 * ItemPosRecord is resolved against the PosBox class. HomeTaskAccepted, declared beside it, is
	 * a Player record.
	 */
	public static int ItemPosRecord = -1;
	public static int HomeTaskAccepted = -1;
	//equip
	public static int AddPropRec = -1;
	public static int AddSkillRec = -1;
	public static int IdentifyPropRec = -1;
	public static int JewelItemRec = -1;
	public static int AffectSkillRec = -1;
	public static int ImpressIdentRec = -1;
	public static int InscribeRec = -1;
	
	
	//petitem
	public static int  PetGeniSkillRec = -1;
	public static int  PetLearnSkillRec = -1;
	public static int  PetHaloSkillRec = -1;
	public static int  PetHelpSkillRec = -1;
	public static int  PetPassSkillRec = -1;
	
	//avatar
	public static int AvatarAddSkillRec = -1;          //头像法宝技能栏
	public static int AvatarAffectSkillRec = -1;              //头像法宝不统计附加技能栏
	
	/**
	 * Both fields belong to the Scene class and are looked up as ReadyTeamRec and RequestTeamRec,
	 * without the Scene prefix.
	 */
	public static int SceneReadyTeamRec = -1;
	public static int SceneRequestTeamRec = -1;
	
	/**
	 * Fills in every field above in one pass and must finish before any field is read. Each
	 * FindRecordIndex call uses the class index from the most recent FindClass call. A lookup
	 * moved to another block would be resolved against a different class, so new records must be
	 * added inside the block of their owning class.
	 */
	public static void Init(IKernel kernel)
	{
		// Reused for each class block. It holds only the result of the latest FindClass call.
		int classIndex;
		
		// MoveObject block: the attack, passive and trigger skill records and the buff record.
		classIndex = kernel.FindClass("MoveObject");
		AttackSkill = kernel.FindRecordIndex(classIndex, "AttackSkill");
		
		PassiveSkill = kernel.FindRecordIndex(classIndex, "PassiveSkill");
		
		TriggerSkill = kernel.FindRecordIndex(classIndex, "TriggerSkill");
		
		BuffRecord = kernel.FindRecordIndex(classIndex, "BuffRecord");
		
		// Player block, the largest. Everything from FightClient to UseLimitCountRec is resolved
		// against this class index.
		classIndex = kernel.FindClass("Player");
		
		FightClient = kernel.FindRecordIndex(classIndex, "FightClient");
		
		SaveFightRec = kernel.FindRecordIndex(classIndex, "SaveFightRec");
		
		FriendRecord = kernel.FindRecordIndex(classIndex, "FriendRecord");
		
		EnemyRecord = kernel.FindRecordIndex(classIndex, "EnemyRecord");
		
		CompeteClient = kernel.FindRecordIndex(classIndex, "CompeteClient");
		
		CompeteFriend = kernel.FindRecordIndex(classIndex, "CompeteFriend");
		
		CompeteFriendFight = kernel.FindRecordIndex(classIndex, "CompeteFriendFight");
		
		CompeteFight = kernel.FindRecordIndex(classIndex, "CompeteFight");

        CompeteRollFight = kernel.FindRecordIndex(classIndex, "CompeteRollFight");
		
		CompetePrize = kernel.FindRecordIndex(classIndex, "CompetePrize");
		
		CompeteCord = kernel.FindRecordIndex(classIndex, "CompeteCord");
		
		CompeteBackRec = kernel.FindRecordIndex(classIndex, "CompeteBackRec");

		UpSkillRec = kernel.FindRecordIndex(classIndex, "UpSkillRec");
		
        // The record is looked up as EquipAddSkill, and EquipAffectSkillRec below as
        // EquipAffectSkill, without the Rec suffix their field names carry.
        EquipAddSkillRec = kernel.FindRecordIndex(classIndex, "EquipAddSkill");
		
		EquipAffectSkillRec = kernel.FindRecordIndex(classIndex, "EquipAffectSkill");
		
        FirendCompete = kernel.FindRecordIndex(classIndex, "FirendCompete");
		
		OutSearch = kernel.FindRecordIndex(classIndex, "OutSearch");
		
        SlavePrepRec = kernel.FindRecordIndex(classIndex, "SlavePrepRec");
		
        SlaveHaveRec = kernel.FindRecordIndex(classIndex, "SlaveHaveRec");
        
        SlaveFriendRec = kernel.FindRecordIndex(classIndex, "SlaveFriendRec");
        
        GardenRec = kernel.FindRecordIndex(classIndex, "GardenRec");
        
        MonsterDropItemRec = kernel.FindRecordIndex(classIndex, "MonsterDropItemRec");
        
        
        TeamRec = kernel.FindRecordIndex(classIndex, "TeamRec");
        
        // The two Labor records are resolved here in the Player block, even though their fields
        // are declared next to the mail fields.
        LaborSrcRec = kernel.FindRecordIndex(classIndex, "LaborSrcRec");
        
        LaborCurRec = kernel.FindRecordIndex(classIndex, "LaborCurRec");
        SaleItemRec = kernel.FindRecordIndex(classIndex, "SaleItemRec");
        
        StockItemRec = kernel.FindRecordIndex(classIndex, "StockItemRec");
        
        MartDepotRec = kernel.FindRecordIndex(classIndex, "MartDepotRec");
        
        NeighborRec = kernel.FindRecordIndex(classIndex, "NeighborRec");
        
        GainCropRec = kernel.FindRecordIndex(classIndex, "GainCropRec");
        LaborActRec = kernel.FindRecordIndex(classIndex, "LaborActRec");
        
        HomeInfoRec = kernel.FindRecordIndex(classIndex, "HomeInfoRec");
        
        ExchgStat = kernel.FindRecordIndex(classIndex, "ExchgStat");
        
        OutSearchBonus = kernel.FindRecordIndex(classIndex, "OutSearchBonus");
      
        UseSkillRec = kernel.FindRecordIndex(classIndex, "UseSkillRec");
		
        UsedSkillRec = kernel.FindRecordIndex(classIndex, "UsedSkillRec");
        
        WorldCupFightRec = kernel.FindRecordIndex(classIndex, "WorldCupFightRec");
        
        WorldCupGamingRec = kernel.FindRecordIndex(classIndex, "WorldCupGamingRec");
        
        // The task reward fields are looked up as TaskRewardItem and TaskRewardMoney, without the
        // Rec suffix.
        TaskRewardItemRec = kernel.FindRecordIndex(classIndex, "TaskRewardItem");
        
        TaskRewardMoneyRec = kernel.FindRecordIndex(classIndex, "TaskRewardMoney");
        		
        FightLogTempInt = kernel.FindRecordIndex(classIndex, "FightLogTempInt");
        
        FightLogTempString = kernel.FindRecordIndex(classIndex, "FightLogTempString");
        ClientSet = kernel.FindRecordIndex(classIndex, "ClientSet");
        
        GiftRecord = kernel.FindRecordIndex(classIndex, "GiftRecord");
        
        PastGiftRecord = kernel.FindRecordIndex(classIndex, "PastGiftRecord");
		
        PastAllGift = kernel.FindRecordIndex(classIndex, "PastAllGift");
		
        ComposeMethod = kernel.FindRecordIndex(classIndex, "ComposeMethod");
        
        SlaveFightRec = kernel.FindRecordIndex(classIndex, "SlaveFightRec");//奴隶降妖表
        
        PullRockerMonsterRec = kernel.FindRecordIndex(classIndex, "PullRockerMonsterRec");//火眼金睛 妖魔
        
        CompetePrizeRec = kernel.FindRecordIndex(classIndex, "CompetePrizeRec");//比武宝箱 今日已获得奖励
        
        FindFriendPrizeRec = kernel.FindRecordIndex(classIndex, "FindFriendPrizeRec");//良缘宝箱 今日已获得奖励
        
        PetFoodMulRec = kernel.FindRecordIndex(classIndex, "PetFoodMulRec");
        
        PetFoodTypeRec = kernel.FindRecordIndex(classIndex, "PetFoodTypeRec");
        
        SlaveWorkRec = kernel.FindRecordIndex(classIndex, "SlaveWorkRec");//招工数据
        
        WeekDayTaskRec = kernel.FindRecordIndex(classIndex, "WeekDayTaskRec");
      
        DayRewardStatus = kernel.FindRecordIndex(classIndex, "DayRewardStatus");
        RoleTitleList = kernel.FindRecordIndex(classIndex, "RoleTitleList");
        RoleTitleDuration = kernel.FindRecordIndex(classIndex, "RoleTitleDuration");
        
        TurnCard = kernel.FindRecordIndex(classIndex, "TurnCard");//翻牌数据 
        
        OrangeAvatarRec = kernel.FindRecordIndex(classIndex, "OrangeAvatarRec");//橙色头像收集
        BlueAvatarRec = kernel.FindRecordIndex(classIndex, "BlueAvatarRec");//蓝色头像收集
        JreaAvatarRec = kernel.FindRecordIndex(classIndex, "JreaAvatarRec");//紫色头像收集
        NowAvatarRec = kernel.FindRecordIndex(classIndex, "NowAvatarRec");//当前激活头像记录
        
        TGCardRec = kernel.FindRecordIndex(classIndex, "TGCardRec");//记录玩家装备令牌
        
        MysticBuyRec = kernel.FindRecordIndex(classIndex, "MysticBuyRec");//记录奇侠商店已购买物品
        
        RingExRec = kernel.FindRecordIndex(classIndex, "RingExRec");//记录玩家正在进行的戒指探险记录
        
        HomeEggRec = kernel.FindRecordIndex(classIndex, "HomeEggRec");//记录玩家正在孵化的家园蛋
        
        TaskAccepted_Rec = kernel.FindRecordIndex(classIndex, "TaskAccepted_Rec");//记录已接主线任务
        
        TaskCompleted_Rec = kernel.FindRecordIndex(classIndex, "TaskCompleted_Rec");//记录已完成主线任务
        
        SubTaskAccepted_Rec = kernel.FindRecordIndex(classIndex, "SubTaskAccepted_Rec");//记录已接支线任务
        
        TaskDayAccepted_Rec = kernel.FindRecordIndex(classIndex, "TaskDayAccepted_Rec");
        
        RookieActionTask_Rec = kernel.FindRecordIndex(classIndex, "RookieActionTask_Rec");
        
        
        // HomeTaskAccepted is resolved under Player, even though its field is declared after the
        // NPC fields.
        HomeTaskAccepted = kernel.FindRecordIndex(classIndex, "HomeTaskAccepted");
        
        Mail_Rec = kernel.FindRecordIndex(classIndex, "MailRecord");
        
        SystemMail_Rec = kernel.FindRecordIndex(classIndex, "SystemMailRecord");
        
        EffortRec = kernel.FindRecordIndex(classIndex, "EffortRec");
        
        // OpenBoxRec is looked up under the name OpenBoxRecord.
        OpenBoxRec = kernel.FindRecordIndex(classIndex, "OpenBoxRecord");
        
        CardMenu = kernel.FindRecordIndex(classIndex, "CardMenu");
        
        CardExchange01 = kernel.FindRecordIndex(classIndex, "CardExchange01");
        
        CardExchange02 = kernel.FindRecordIndex(classIndex, "CardExchange02");
        
        CardExchange03 = kernel.FindRecordIndex(classIndex, "CardExchange03");
        
        CardExchange04 = kernel.FindRecordIndex(classIndex, "CardExchange04");
        
        CardExchange05 = kernel.FindRecordIndex(classIndex, "CardExchange05");
        
        CardExchange06 = kernel.FindRecordIndex(classIndex, "CardExchange06");
        
        CardExchange07 = kernel.FindRecordIndex(classIndex, "CardExchange07");
        
        CardExchange08 = kernel.FindRecordIndex(classIndex, "CardExchange08");
        
        CardExchange09 = kernel.FindRecordIndex(classIndex, "CardExchange09");
        
        CardExchange10 = kernel.FindRecordIndex(classIndex, "CardExchange10");
        
        CardExchange11 = kernel.FindRecordIndex(classIndex, "CardExchange11");
        
        JoinLoginRewardRec = kernel.FindRecordIndex(classIndex, "JoinLoginRewardRec");//已领取奖励记录表
        
        UseLimitCountRec = kernel.FindRecordIndex(classIndex, "UseLimitCountRec");//行动力记录表
		//npc
		classIndex = kernel.FindClass("Npc");
        NPCTaskCanAccept_Rec = kernel.FindRecordIndex(classIndex, "NPCTaskCanAccept_Rec");
        // The record name here is NPCTaskCanSubmit_Rec, which differs from the field name
        // NPCTaskSubmit_Rec.
        NPCTaskSubmit_Rec = kernel.FindRecordIndex(classIndex, "NPCTaskCanSubmit_Rec");
        
        classIndex = kernel.FindClass("NormalNpc");
        BrotherRec = kernel.FindRecordIndex(classIndex, "BrotherRec");
        BrotherObjRec = kernel.FindRecordIndex(classIndex, "BrotherObjRec");
        
        classIndex = kernel.FindClass("BossNpc");        
        LevelAttackRec = kernel.FindRecordIndex(classIndex, "LevelAttackRec");
        
        // Both Cap2ItemsRec and VipItemsRec use the MysticNpc class index.
        classIndex = kernel.FindClass("MysticNpc");
        Cap2ItemsRec = kernel.FindRecordIndex(classIndex, "Cap2ItemsRec");        
        
        VipItemsRec = kernel.FindRecordIndex(classIndex, "VipItemsRec");        
        
        classIndex = kernel.FindClass("PosBox");
        ItemPosRecord = kernel.FindRecordIndex(classIndex, "ItemPosRecord");        
       
        // EquipItem block: seven equipment records looked up under the same names as their fields.
        classIndex = kernel.FindClass("EquipItem");
        AddPropRec = kernel.FindRecordIndex(classIndex, "AddPropRec");        
        
        AddSkillRec = kernel.FindRecordIndex(classIndex, "AddSkillRec");        
        
        IdentifyPropRec = kernel.FindRecordIndex(classIndex, "IdentifyPropRec");        
        
        JewelItemRec = kernel.FindRecordIndex(classIndex, "JewelItemRec");        
        
        AffectSkillRec = kernel.FindRecordIndex(classIndex, "AffectSkillRec");        
        
        ImpressIdentRec = kernel.FindRecordIndex(classIndex, "ImpressIdentRec");        
        
        InscribeRec = kernel.FindRecordIndex(classIndex, "InscribeRec");        
        
        // PetItem block: five pet skill records looked up under the same names as their fields.
        classIndex = kernel.FindClass("PetItem");
        PetGeniSkillRec = kernel.FindRecordIndex(classIndex, "PetGeniSkillRec");        
        
        PetLearnSkillRec = kernel.FindRecordIndex(classIndex, "PetLearnSkillRec");        
        
        PetHaloSkillRec = kernel.FindRecordIndex(classIndex, "PetHaloSkillRec");        
        
        PetHelpSkillRec = kernel.FindRecordIndex(classIndex, "PetHelpSkillRec");        
        
        PetPassSkillRec = kernel.FindRecordIndex(classIndex, "PetPassSkillRec");        
        
        // AvatarItem block. Its records share names with the EquipItem records, but they are
        // resolved against this class index and stored in their own fields.
        classIndex = kernel.FindClass("AvatarItem");
        AvatarAddSkillRec = kernel.FindRecordIndex(classIndex, "AddSkillRec");        
        
        AvatarAffectSkillRec = kernel.FindRecordIndex(classIndex, "AffectSkillRec");        
        
        // Scene block, the last one. Both records are resolved against the Scene class index.
        classIndex = kernel.FindClass("Scene");        
        SceneReadyTeamRec = kernel.FindRecordIndex(classIndex, "ReadyTeamRec");        
        
        SceneRequestTeamRec = kernel.FindRecordIndex(classIndex, "RequestTeamRec");        
	}
}
