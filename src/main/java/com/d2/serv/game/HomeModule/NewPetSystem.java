/*
 * Runs the pet features of a player: pet slots, skill-slot rolls, feeding and digestion, skill
 * learning with locks, and pets put to work through the home server. The kernel calls static
 * handlers registered by name in ThreadInitialize. These handlers share static config tables and
 * module references, and reach the instance helpers through m_This. Initialize must run first,
 * because every handler reads m_Kernel and m_This, which it sets. Pets sit in the view-18 box,
 * indexed by slot below OwnPetCount. Each slot owns six consecutive positions in the view-45 feed
 * box and one row in PetFoodTypeRec and PetFoodMulRec. Feeding starts a timed digest,
 * RefreshPetDigest advances it, and DigestFood turns the food into appetite, which skill learning
 * spends.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered handlers are static and call instance helpers through m_This. The instance
 * recorded by the latest Initialize therefore serves every handler.
 */
public class NewPetSystem implements IPetSystem{

	/**
	 * Entry type of m_PetSkill. PetRealizeSkill compares id with the requested skill to decide
	 * whether a pet config may take it.
	 */
	class PetSkill
	{
		Integer id;
		Integer mul;		
	}
	
	/**
	 * One weighted entry from the [type] section of PetFeedLib.ini. addtype is the key parsed as
	 * an int and mul is its draw weight in GetFeedType.
	 */
	private class FeedType
	{
		int addtype;
		int mul;
	}
	
	/**
	 * One weighted entry from the [mul] section of PetFeedLib.ini. addmul is the bonus percent
	 * that can be rolled and mul is its draw weight in GetFeedMul.
	 */
	private class FeedMul
	{
		int addmul;
		int mul;
	}
	
	/**
	 * Resolves the other modules by name into the static fields that the handlers use, and records
	 * this instance. It returns false on every path.
	 */
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;

		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_RefreshSystem = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
		m_SkillSystem = (ISkillSystem)m_Kernel.FindModule("SkillSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");

		// Static handlers cannot use this, so they call helpers such as GetPet and DigestFood
		// through m_This.
		m_This = this;

		return false;
	}

	/**
	 * Binds handlers by method name string on this class. Renaming a handler method means changing
	 * its string here as well. Uses m_Kernel, so Initialize must have run.
	 */
	public boolean ThreadInitialize(IKernel kernel)
	{
		m_Kernel.AddCallBack("Player",  "OnLoadAfter",  3, this.getClass(), "OnPlayerLoadAfter");

		m_Kernel.AddCallBack("PetItem",  "OnCreate",  3, this.getClass(), "OnPetItemCreate");
		m_Kernel.AddCallBack("PetItem",  "OnLoadAfter",  3, this.getClass(), "OnPetItemLoadAfter");

		m_Kernel.AddCallBack("HomePetBox",  "OnAdd",  3, this.getClass(), "OnHomePetBoxAdd");
		m_Kernel.AddCallBack("HomePetBox",  "OnRemove",  3, this.getClass(), "OnHomePetBoxRemove");
		
		m_Kernel.AddCallBack("PetBox",  "OnAdd",  3, this.getClass(), "OnPetBoxAdd");
		m_Kernel.AddCallBack("PetBox",  "OnRemove",  3, this.getClass(), "OnPetBoxRemove");

		// Each number is the custom message code that the named static handler answers to.
		m_Kernel.AddCustom(226, 3, this.getClass(), "OnCustomPetName");
		m_Kernel.AddCustom(218, 3, this.getClass(), "OnCustomSetWorker");
		m_Kernel.AddCustom(217, 3, this.getClass(), "OnCustomFireWorker");
		m_Kernel.AddCustom(236, 3, this.getClass(), "OnCustomActPos");
		m_Kernel.AddCustom(237, 3, this.getClass(), "OnCustomActSkill");
		m_Kernel.AddCustom(238, 3, this.getClass(), "OnCustomLearnSkill");
		m_Kernel.AddCustom(239, 3, this.getClass(), "OnCustomLearnSkillBook");
		m_Kernel.AddCustom(224, 3, this.getClass(), "OnCustomFeedFood");
		m_Kernel.AddCustom(223, 3, this.getClass(), "OnCustomFinishDigest");
		m_Kernel.AddCustom(222, 3, this.getClass(), "OnCustomStopDigest");
		m_Kernel.AddCustom(221, 3, this.getClass(), "OnCustomAtonceDigest");
		m_Kernel.AddCustom(220, 3, this.getClass(), "OnCustomPetView");
		
		m_Kernel.AddCustom(470, 3, this.getClass(), "OnCustomPetSkillLock");
		m_Kernel.AddCustom(471, 3, this.getClass(), "OnCustomPetSkillUnLock");
		m_Kernel.AddCustom(469, 3, this.getClass(), "OnCustomPetSkillRemove");

		// Player commands 125 to 127 carry work-site updates and a view re-attach request, handled
		// below.
		m_Kernel.AddCommand("Player", 125, 3, this.getClass(), "OnCommandWorkLeave");
		m_Kernel.AddCommand("Player", 126, 3, this.getClass(), "OnCommandRefHunger");
		m_Kernel.AddCommand("Player", 127, 3, this.getClass(), "OnCommandAddViewInHome");

		// Config is loaded after registration. If a file fails to load, the tables that follow it
		// stay empty and later scalars keep their static defaults.
		LoadResource();

		return false;
	}

	public boolean Destroy()
	{
		return false;
	}

	/**
	 * For an object whose Type is 2, returns the item in slot 0 of its PetBox. In every other
	 * case, including a missing box or an empty slot, it returns a fresh FIXEDNESSID_INIT value.
	 */
	public FIXEDNESSID GetPlayerPet(FIXEDNESSID player)
	{
		if(m_Kernel.Type(player) != 2)
		{
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}

		int petBoxIndex = m_Kernel.FindBoxIndex(player, "PetBox");
		if(-1 != petBoxIndex)
		{
			FIXEDNESSID petBox = m_Kernel.GetBox(player, petBoxIndex);
			if(m_Kernel.Exists(petBox))
			{
				FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);
				if(m_Kernel.Exists(pet))
				{
					return pet;
				}
			}
		}
		return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
	}

	/**
	 * Test hook for adding to PetBox: returns 1 to allow and 0 to refuse. Checks run in order: the
	 * item exists, it is a pet item, the player level reaches ItemUseLevel, and the pet level does
	 * not exceed the player level. Example: a player at level 30 adding an item with use level 35
	 * gets Item_NeedLevel with 35 as the argument.
	 */
	public int OnPetBoxTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID addItem = args.ObjectValue(0);
		if(!m_Kernel.Exists(addItem))
		{
			return 0;
		}
		int playerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int needLevel = m_Kernel.QueryInt(addItem, PropertyIndex.ItemUseLevel);
		int petLevel = m_Kernel.QueryInt(addItem, PropertyIndex.PetLevel);
		int itemType = m_Kernel.GetClassIndex(addItem);
		if (itemType != ClassIndex.CLASS_PETITEM)
		{
			VarList infoArg = new VarList();
			m_Kernel.SysInfo(player, 1, "PET_NotPet", infoArg);
			return 0;
		}
		if(playerLevel < needLevel)
		{
			VarList infoArg = new VarList();
			infoArg.AddInt(needLevel);
			m_Kernel.SysInfo(player, 1, "Item_NeedLevel", infoArg);
			return 0;
		}
		if(petLevel > playerLevel)
		{
			m_Kernel.SysInfo(player, 1, "PET_Sysinfo_100", null);//宠物等级超过主角等级，不能装备
			return 0;
		}

		return 1;
	}

	/**
	 * Test hook for the home pet box. args holds the item, the target position and the source
	 * view. The position must be an unlocked slot in [0, OwnPetCount), and the item must be a pet
	 * item.
	 */
	public int OnHomePetBoxTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID addItem = args.ObjectValue(0);
		int pos = args.IntValue(1);
		int srcView = args.IntValue(2);
		if(!m_Kernel.Exists(addItem))
		{
			return 0;
		}
		if(pos>=0 && pos < m_Kernel.QueryInt(player, PropertyIndex.OwnPetCount))
		{
			int itemType = m_Kernel.GetClassIndex(addItem);
			if (itemType != ClassIndex.CLASS_PETITEM)
			{
				VarList infoArg = new VarList();
				m_Kernel.SysInfo(player, 1, "PET_NotPet", infoArg);
				return 0;
			}
		}
		else
		{
			return 0;
		}
		// A drag whose source is view 18, the home pet box itself, is refused, so pets cannot be
		// rearranged between home slots.
		if(srcView == 18)
		{
			//移动
			return 0;
		}

		return  1;
	}
	
	/**
	 * Refuses removal while the pet in that slot is digesting. When the destination is not view
	 * 18, the home domain gets message 62 with the player name and slot before the item actually
	 * leaves.
	 */
	public int OnHomePetBoxTestRemove(FIXEDNESSID player, VarList args)
	{
		int srcIndex = args.IntValue(1);
		if (srcIndex < 0)
			return 0;
		FIXEDNESSID pet = m_This.GetPet(player, srcIndex);
		if(m_Kernel.Exists(pet))
		{
			if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
			{
				return 0;//消化中是不能取出的
			}
		}

		int destViewIndex = args.IntValue(2);
		if(18 != destViewIndex)
		{
			// 移出居家宠物箱
			VarList dVars = new VarList();
			dVars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
			dVars.AddInt(srcIndex);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,  62, dVars);
		}

		return 1;//删除前，数据由HOME处理
	}

	/**
	 * Test hook for the view-22 box. It holds one skill book per unlocked pet slot, so the
	 * position must be an unlocked slot, the item must be a skill book and the slot must be empty.
	 */
	public int OnPetFoodBoxTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID addItem = args.ObjectValue(0);
		int pos = args.IntValue(1);
		if(!m_Kernel.Exists(addItem))
		{
			return 0;
		}
		if(pos>=0 && pos < m_Kernel.QueryInt(player, PropertyIndex.OwnPetCount))
		{
			int itemType = m_Kernel.GetClassIndex(addItem);
			if (itemType != ClassIndex.CLASS_SKILLBOOK)
			{
				m_Kernel.SysInfo(player, 1, "NewPet_Sysinfo_003", null);
				return 0;
			}
		}
		else
		{
			return 0;
		}
		FIXEDNESSID foodBox = m_Kernel.GetViewBox(player,  22);
		if(!m_Kernel.Exists(foodBox))
		{
			return 0;
		}
		FIXEDNESSID foodItem = m_Kernel.GetBoxItem(foodBox, pos);
		if(m_Kernel.Exists(foodItem))
		{
			return 0;
		}
		return  1;
	}

	/**
	 * Test hook for the feed box. A flat position encodes the pet row and column as pos = 6*row +
	 * column. The row must be below both OwnPetCount and the PetFoodTypeRec row count. Only items
	 * with a positive ItemPetFeedType are accepted.
	 */
	public int OnPetFeeddBoxTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID addItem = args.ObjectValue(0);
		int pos = args.IntValue(1);
		if(!m_Kernel.Exists(addItem) || pos < 0)
		{
			return 0;
		}
		FIXEDNESSID feedBox = m_Kernel.GetViewBox(player,  45);
		if(!m_Kernel.Exists(feedBox))
		{
			return 0;
		}
		// Example: pos 14 gives row 2 and column 2, the third feed slot of the third pet.
		int row = pos/6;
		pos %= 6;
		int rows = m_Kernel.GetRecordRows(player, RecordIndex.PetFoodTypeRec);
		int petCnt = m_Kernel.QueryInt(player, PropertyIndex.OwnPetCount);
		if(row < 0 || row >= petCnt || row >= rows)
		{
			return 0;
		}
		int itemType = m_Kernel.QueryInt(addItem, PropertyIndex.ItemPetFeedType);
		if(itemType <= 0)
		{
			return 0;
		}
		// Compares the slot's required type with the feed type. An exact match, a slot requiring
		// type 1, or a type-1 feed is accepted. For example, a type-1 feed fits a slot requiring
		// 3, but a type-2 feed in that slot is refused.
		int neeedType = m_Kernel.QueryRecordInt(player, RecordIndex.PetFoodTypeRec, row, pos);
		if (neeedType == itemType)
		{
			//饲料类型能放宠物所需类型的位置
		}
		else if(neeedType == 1)
		{
			//饲料类型能放通用位置
		}
		else if(itemType == 1)
		{
			//通用饲料能放其他位置
		}
		else
		{
			return 0;
		}
		// A digesting pet's feed is locked, because DigestFood later consumes whatever sits in
		// these six positions.
		FIXEDNESSID pet = m_This.GetPet(player, row);
		if (m_Kernel.Exists(pet))
		{
			if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
			{
				return 0;//消化中是不能放入饲料的
			}
		}
		return  1;
	}

	/**
	 * Uses the same 6-per-pet layout as the add test. srcIndex/6 is the owning pet slot, and
	 * removal is refused while that pet digests.
	 */
	public int OnPetFeeddBoxTestRemove(FIXEDNESSID player, VarList args)
	{
		int srcIndex = args.IntValue(1);
		if (srcIndex < 0)
			return 0;
		int petIndex = srcIndex/6;
		FIXEDNESSID pet = m_This.GetPet(player, petIndex);
		if(m_Kernel.Exists(pet))
		{
			if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
			{
				return 0;//消化中是不能取出的
			}
		}
		return 1;
	}

	/**
	 * Replaces newPet's halo, help and passive skill records with row-by-row copies of oldPet's,
	 * keeping their order. Returns false with nothing changed unless both are pet items.
	 * PetGeniSkillRec is left untouched.
	 */
	public boolean CopyPetSkill(FIXEDNESSID newPet, FIXEDNESSID oldPet)
	{
		int newClassIndex = m_Kernel.GetClassIndex(newPet);
		int oldClassIndex = m_Kernel.GetClassIndex(oldPet);

		if (newClassIndex != ClassIndex.CLASS_PETITEM
				|| oldClassIndex != ClassIndex.CLASS_PETITEM)
		{
			return false;
		}

		int rows = m_Kernel.GetRecordRows(oldPet, RecordIndex.PetHaloSkillRec);
		m_Kernel.ClearRecord(newPet, RecordIndex.PetHaloSkillRec);
		for(int i=0; i<rows; i++)
		{
			VarList vars = new VarList();
			m_Kernel.QueryRecordRowsValue(oldPet, RecordIndex.PetHaloSkillRec, i, vars);
			m_Kernel.AddRecordRows(newPet, RecordIndex.PetHaloSkillRec, -1, vars);
		}

		rows = m_Kernel.GetRecordRows(oldPet, RecordIndex.PetHelpSkillRec);
		m_Kernel.ClearRecord(newPet, RecordIndex.PetHelpSkillRec);
		for(int i=0; i<rows; i++)
		{
			VarList vars = new VarList();
			m_Kernel.QueryRecordRowsValue(oldPet, RecordIndex.PetHelpSkillRec, i, vars);
			m_Kernel.AddRecordRows(newPet, RecordIndex.PetHelpSkillRec, -1, vars);
		}

		rows = m_Kernel.GetRecordRows(oldPet, RecordIndex.PetPassSkillRec);
		m_Kernel.ClearRecord(newPet, RecordIndex.PetPassSkillRec);
		for(int i=0; i<rows; i++)
		{
			VarList vars = new VarList();
			m_Kernel.QueryRecordRowsValue(oldPet, RecordIndex.PetPassSkillRec, i, vars);
			m_Kernel.AddRecordRows(newPet, RecordIndex.PetPassSkillRec, -1, vars);
		}

		return true;
	}

	/**
	 * Runs after a player loads. It makes sure PetBox (10), HomePetBox (20), PetFoodBox (20) and
	 * PetFeedBox (60) exist and are attached to views 8, 18, 22 and 45. It then raises OwnPetCount
	 * to the initial count, migrates old feed data once, and reports the home pets and working
	 * pets to the home domain.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		//创建宠物放置箱
		int boxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
		// The box index is looked up again after CreateBox, because the code below needs the
		// index, not CreateBox's return value.
		if(-1 == boxIndex)
		{
			m_Kernel.CreateBox(self, "PetBox", "PetBox", 10);
			boxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
		}
		if (!m_Kernel.FindView(self, 8))
		{
			FIXEDNESSID PetBox = m_Kernel.GetBox(self, boxIndex);
			if(m_Kernel.Exists(PetBox))
			{
				m_Kernel.AddView(self,  PetBox, 8);
			}
		}

		//创建居家宠物放置箱
		boxIndex = m_Kernel.FindBoxIndex(self, "HomePetBox");
		if(-1 == boxIndex)
		{
			m_Kernel.CreateBox(self, "HomePetBox", "HomePetBox", 20);
			boxIndex = m_Kernel.FindBoxIndex(self, "HomePetBox");
		}
		// homePetBox is fetched outside the view check, because the home-pet report further down
		// needs it even when view 18 already existed.
		FIXEDNESSID homePetBox = m_Kernel.GetBox(self, boxIndex);
		if (!m_Kernel.FindView(self, 18))
		{
			if(m_Kernel.Exists(homePetBox))
			{
				m_Kernel.AddView(self,  homePetBox, 18);
			}
		}

		//创建宠物技能书箱
		boxIndex = m_Kernel.FindBoxIndex(self, "PetFoodBox");
		if(-1 == boxIndex)
		{
			m_Kernel.CreateBox(self, "PetFoodBox", "PetFoodBox", 20);
			boxIndex = m_Kernel.FindBoxIndex(self, "PetFoodBox");
		}
		if (!m_Kernel.FindView(self, 22))
		{
			FIXEDNESSID PetBox = m_Kernel.GetBox(self, boxIndex);
			if(m_Kernel.Exists(PetBox))
			{
				m_Kernel.AddView(self,  PetBox, 22);
			}
		}

		//宠物饲料箱
		boxIndex = m_Kernel.FindBoxIndex(self, "PetFeedBox");
		if(-1 == boxIndex)
		{
			// 60 positions hold six feed slots for each of ten pet rows, which matches the index
			// limit of 10 in AddPetFeed.
			m_Kernel.CreateBox(self, "PetFeedBox", "PetFeedBox", 60);
			boxIndex = m_Kernel.FindBoxIndex(self, "PetFeedBox");
		}
		if (!m_Kernel.FindView(self, 45))
		{
			FIXEDNESSID feedBox = m_Kernel.GetBox(self, boxIndex);
			if(m_Kernel.Exists(feedBox))
			{
				m_Kernel.AddView(self,  feedBox, 45);
			}
		}

		// This writes the shared static. A configured OwnCount of 0 or less becomes 1 for every
		// later player as well.
		if(m_OwnInitCount <= 0)
		{
			m_OwnInitCount = 1;
		}
		if (m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount) < m_OwnInitCount)
		{
			m_Kernel.SetInt(self, PropertyIndex.OwnPetCount, m_OwnInitCount);
		}

		// 饲料类型数据修正
		if (m_Kernel.QueryInt(self, PropertyIndex.PetSysVersion) < 2)
		{
			// Players below PetSysVersion 2 get feed rows for any slot that lacks one in either
			// record. The version is then set to 2, so this block runs once per player. Example: 3
			// slots with 1 mul row and 2 type rows call AddPetFeed for slots 1 and 2. AddPetFeed
			// rerolls both records for that row, so slot 1's existing type row is rerolled too.
			int curPetCnt = m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount);
			int mulRows = m_Kernel.GetRecordRows(self, RecordIndex.PetFoodMulRec);
			int typeRows = m_Kernel.GetRecordRows(self, RecordIndex.PetFoodTypeRec);
			for(int p=0; p<curPetCnt; p++)
			{
				if (p > mulRows-1 || p > typeRows-1)
				{
					m_This.AddPetFeed(self, p);
				}
			}
			m_Kernel.SetInt(self, PropertyIndex.PetSysVersion, 2);

			// During the same migration, whatever SlaveHaveRec row has 100 in column 4 is cleared
			// to 0 and reported with message 76.
			int row = m_Kernel.FindRecordInt(self, RecordIndex.SlaveHaveRec, 4, 100);
			if (row != -1)
			{
				String slaveName = m_Kernel.QueryRecordString(self, RecordIndex.SlaveHaveRec, row, 0);
				if (slaveName.length() > 0)
				{
					//撤回在100号位置工作的宠物
					m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 4, 0);
					VarList v = new VarList();
					v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
					v.AddString(slaveName);
					v.AddInt(100);
					m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,  76, v);
				}
			}
		}

		// The home server is sent the player's home pets as (box position, config, name) triples.
		// homePetBox is the player's HomePetBox, whether or not view 18 was just added.
		VarList posList = m_Kernel.GetBoxItemPos(homePetBox);
		// posList lists only occupied positions, so petCount counts pets rather than box capacity.
		int petCount = posList.Size();
		FIXEDNESSID petItem = null;
		VarList pVars = new VarList();
		pVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		pVars.AddInt(petCount);
		for(int i=0; i<petCount; i++)
		{
			petItem = m_Kernel.GetBoxItem(homePetBox, posList.IntValue(i));
			pVars.AddInt(m_Kernel.QueryInt(petItem, PropertyIndex.ItemBoxPos));
			pVars.AddString(m_Kernel.GetConfig(petItem));
			pVars.AddString(m_Kernel.QueryString(petItem, PropertyIndex.PetName));
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 74, pVars);

		// Working pets are reported only when SlaveWorkRec has rows. Bit 0x2 of Isdatagather
		// tracks the kernel's datagather mode.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.SlaveWorkRec);
		if(rows > 0)
		{
			int tmpData = m_Kernel.QueryInt(self, PropertyIndex.Isdatagather);
			// When datagather mode is 1 and the bit is unset, the work records are dropped, the
			// bit is set and the handler returns without sending message 77. Because the bit was
			// clear, adding 2 sets it: for example, 5 becomes 7.
			if(m_Kernel.getDatagather() == 1 && (tmpData & 0x2) == 0)
			{
				m_Kernel.ClearRecord(self, RecordIndex.SlaveWorkRec);
				m_Kernel.SetInt(self, PropertyIndex.Isdatagather, tmpData+2);
	            return 1;
			}
			// When datagather mode is 0, a set bit is cleared by subtracting 2, and the work list
			// is then reported as usual.
			if(m_Kernel.getDatagather() == 0 && (tmpData& 0x2) > 0)
			{
				m_Kernel.SetInt(self, PropertyIndex.Isdatagather, tmpData-2);
			}

			// Message 77 layout: player name, row count, then columns 0 and 4 of every
			// SlaveWorkRec row.
			VarList dVars = new VarList();
			dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			dVars.AddInt(rows);
			for(int i=0; i<rows; i++)
			{
				dVars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.SlaveWorkRec, i, 0));
				dVars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.SlaveWorkRec, i, 4));
			}

			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 77, dVars);
		}

		return 1;
	}

	/**
	 * After a pet enters PetBox, the box's parent receives command 71 with 2104. The world
	 * parent's skills and role properties are refreshed so that the equipped pet takes effect. An
	 * item with binding type 2 becomes bound on its first equip.
	 */
	public static int OnPetBoxAdd(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		FIXEDNESSID player = m_Kernel.Parent(box);
		if(m_Kernel.Exists(player))
		{
			VarList msg = new VarList();
			msg.AddInt(2104);
			m_Kernel.Command(player, 71, msg);
		}
		
		FIXEDNESSID player1 = m_Kernel.GetGameWorldParent(item);
		m_SkillSystem.RefreshPlayerSkill(player1);
		m_RefreshSystem.RefreshRoleProperty(player1, 3);
		if(m_Kernel.QueryInt(item, PropertyIndex.ItemBindingType) == 2)
		{
			if(m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus) == 0)
			{
				m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
			}
		}
		return 1;
	}	
	
	/**
	 * Mirrors OnPetBoxAdd's refresh so the removed pet's effects drop off. No binding change is
	 * made.
	 */
	public static int OnPetBoxRemove(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		FIXEDNESSID player = m_Kernel.GetGameWorldParent(item);
		m_SkillSystem.RefreshPlayerSkill(player);
		m_RefreshSystem.RefreshRoleProperty(player, 3);
		
		return 1;
	}

	/**
	 * Rolls base stats for a new pet item from m_PetSrcProp, keyed by config id. Value 0 is copied
	 * as growth. Values 1 to 5 are each scaled by a random percent from RandInt(80, 120) using
	 * integer division. Example: a base of 50 with a roll of 93 gives 50*93/100 = 46. The config
	 * entry needs at least six values. Config ids shorter than two characters or not in the table
	 * are left untouched.
	 */
	public static int OnPetItemCreate(FIXEDNESSID petItem, FIXEDNESSID send, VarList args)
	{
		if(!m_Kernel.Exists(petItem))
		{
			return 1;
		}

		String configID = m_Kernel.GetConfig(petItem);
		if(configID.length() < 2)
		{
			return 1;
		}
		if(!m_PetSrcProp.containsKey(configID))
		{
			return 1;
		}
		ArrayList<Integer> propList = m_PetSrcProp.get(configID);
		m_Kernel.SetInt(petItem, PropertyIndex.PetGrowth, propList.get(0));
		m_Kernel.SetInt(petItem, PropertyIndex.PetAttacket, propList.get(1)*LogicTool.RandInt(80, 120)/100);
		m_Kernel.SetInt(petItem, PropertyIndex.PetDefence, propList.get(2)*LogicTool.RandInt(80, 120)/100);
		m_Kernel.SetInt(petItem, PropertyIndex.PetDisturb, propList.get(3)*LogicTool.RandInt(80, 120)/100);
		m_Kernel.SetInt(petItem, PropertyIndex.PetActive, propList.get(4)*LogicTool.RandInt(80, 120)/100);
		m_Kernel.SetInt(petItem, PropertyIndex.PetSavvy, propList.get(5)*LogicTool.RandInt(80, 120)/100);

		//设置名称
		String name = m_Kernel.QueryString(petItem, PropertyIndex.ItemName);
		// An empty pet name defaults to the item's display name. A name already set, for example
		// by OnCustomPetName, is kept.
		if(m_Kernel.QueryString(petItem, PropertyIndex.PetName).length() <= 0)
		{
			m_Kernel.SetString(petItem, PropertyIndex.PetName, name);
		}

		// RefreshPet then builds the skill slots, once per pet.
		m_This.RefreshPet(petItem);
		return 1;
	}

	public static int OnPetItemLoadAfter(FIXEDNESSID petItem, FIXEDNESSID send, VarList args)
	{
		m_This.RefreshPet(petItem);
		return 1;
	}

	/**
	 * One-time skill-slot setup, guarded by IsNewBornPet. It sorts the pet's innate skills from
	 * PetGeniSkillRec into the halo, help and passive records by their pet type (1, 2 or 3), each
	 * unlocked. It then adds empty slots so the total aims at 7. Returns false when already done
	 * or when the config is unknown.
	 */
	boolean RefreshPet(FIXEDNESSID petItem)
	{
		int isBorn = m_Kernel.QueryInt(petItem, PropertyIndex.IsNewBornPet);
		if (1 == isBorn)
		{
			return false;
		}

		String configID = m_Kernel.GetConfig(petItem);
		if(configID.length() < 2)
		{
			return false;
		}
		if(!m_PetSrcProp.containsKey(configID))
		{
			return false;
		}

		// The flag is set only after the config checks pass. A pet whose config is missing stays
		// unflagged and is retried on every load.
		m_Kernel.SetInt(petItem, PropertyIndex.IsNewBornPet, 1);

		m_Kernel.ClearRecord(petItem, RecordIndex.PetHaloSkillRec);
		m_Kernel.ClearRecord(petItem, RecordIndex.PetHelpSkillRec);
		m_Kernel.ClearRecord(petItem, RecordIndex.PetPassSkillRec);

		// Innate skills whose pet type is not 1 to 3 get no row, but they still count in
		// curSkillCnt, which shrinks the number of empty slots added below.
		int curSkillCnt = m_Kernel.GetRecordRows(petItem, RecordIndex.PetGeniSkillRec);
		for(int i=0; i<curSkillCnt; i++)
		{
			int skillId = m_Kernel.QueryRecordInt(petItem, RecordIndex.PetGeniSkillRec, i, 0);
			int type = m_SkillSystem.GetSkillPetType(skillId);
			if(type > 0)
			{
				if (type == 1)
				{
					VarList sVars = new VarList();
					sVars.AddInt(skillId);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetHaloSkillRec, -1, sVars);
				}
				else if (type == 2)
				{
					VarList sVars = new VarList();
					sVars.AddInt(skillId);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetHelpSkillRec, -1, sVars);
				}
				else if (type == 3)
				{
					VarList sVars = new VarList();
					sVars.AddInt(skillId);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetPassSkillRec, -1, sVars);
				}
			}
		}

		// Empty slots go to halo first, then help, each taking a random 1 to min(free rows of 6,
		// remaining, 3); passive takes the rest up to its free rows. Example: 2 innate skills give
		// addCnt 5. Halo rolls 2 leaving 3, help rolls 3 leaving 0, and passive gets none.
		int addCnt = 7 - curSkillCnt;
		if (addCnt > 0)
		{
			int rows = m_Kernel.GetRecordRows(petItem, RecordIndex.PetHaloSkillRec);
			int blankCnt = 6 - rows;
			if (blankCnt > 0)
			{
				int randCnt = LogicTool.RandInt(1, Math.min(blankCnt, Math.min(addCnt,  3)));
				for(int i=0; i<randCnt; i++)
				{
					VarList sVars = new VarList();
					sVars.AddInt(0);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetHaloSkillRec, -1, sVars);
				}
				addCnt -= randCnt;
			}
		}

		if (addCnt > 0)
		{
			int rows = m_Kernel.GetRecordRows(petItem, RecordIndex.PetHelpSkillRec);
			int blankCnt = 6 - rows;
			if (blankCnt > 0)
			{
				int randCnt = LogicTool.RandInt(1, Math.min(blankCnt, Math.min(addCnt,  3)));
				for(int i=0; i<randCnt; i++)
				{
					VarList sVars = new VarList();
					sVars.AddInt(0);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetHelpSkillRec, -1, sVars);
				}
				addCnt -= randCnt;
			}
		}

		if (addCnt > 0)
		{
			int rows = m_Kernel.GetRecordRows(petItem, RecordIndex.PetPassSkillRec);
			int blankCnt = 6 - rows;
			if (blankCnt > 0)
			{
				int addcnt = Math.min(blankCnt, addCnt);
				for(int i=0; i<addcnt; i++)
				{
					VarList sVars = new VarList();
					sVars.AddInt(0);
					sVars.AddInt(0);
					m_Kernel.AddRecordRows(petItem, RecordIndex.PetPassSkillRec, -1, sVars);
				}
			}
		}

		return true;
	}

	/**
	 * When a pet enters the home box it is forced bound. The home domain gets message 61 with
	 * player name, pet config, pet name and box position.
	 */
	public static int OnHomePetBoxAdd(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		if(!m_Kernel.Exists(item))
		{
			return 1;
		}
		if (m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus) != 1)
		{
			m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
		}
		

		FIXEDNESSID player = m_Kernel.GetGameWorldParent(item);

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
		dVars.AddString(m_Kernel.GetConfig(item));
		dVars.AddString(m_Kernel.QueryString(item, PropertyIndex.PetName));
		dVars.AddInt(m_Kernel.QueryInt(item, PropertyIndex.ItemBoxPos));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,  61, dVars);

		return 1;
	}

	public static int OnHomePetBoxRemove(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		return 1;
	}

	/**
	 * Renames the pet in slot index. Names must be 1 to 8 UTF-16 units long by String.length;
	 * other lengths are ignored silently.
	 */
	public static int OnCustomPetName(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		String newName = var.StringValue(1);
		int nameLen = newName.length();
		if (nameLen <= 0 || nameLen > 8)
		{
			//名字为空或太长
			return 1;
		}
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}
		m_Kernel.SetString(pet, PropertyIndex.PetName, newName);

		return 1;
	}

	/**
	 * Assigns a pet by name to work site index, which must be in 100 to 199. The pet slot tied to
	 * a site is index - 100. var holds the site at position 0 and the pet name at position 2.
	 */
	public static int OnCustomSetWorker(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		if(index < 100 || index >= 200)
		{
			return 1;
		}
		//派出宠物
		String name = var.StringValue(2);//宠物的名字
		String curWorker = "";
		int oRow = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, index);
		if (oRow != -1)
		{//处理某个位置
			curWorker = m_Kernel.QueryRecordString(self, RecordIndex.SlaveWorkRec, oRow, 1);
		}

		//重置当前位置状态
		m_This.RefreshPetDigest(self, index - 100, 0);

		// The slot's digest is settled first, so time already spent under the old assignment is
		// credited before the work row changes. The rest runs only for a new, different, non-empty
		// name that is present in SlaveHaveRec.
		if(name.length() > 0 && !name.equals(curWorker))
		{
			int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, name);
			if (row == -1)
			{
				return 1;
			}

			if (curWorker.length() > 0)
			{
				//重置干活的宠物状态
				int oldRow = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, curWorker);
				if(oldRow != -1)
				{
					m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, oldRow, 4, 0);
				}
			}

			// The new work row copies columns 2 and 5 of the SlaveHaveRec row and stamps the
			// current world time. Any old row for this site is deleted first, so each site keeps
			// one row.
			int popu =  m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 2);
			String res =  m_Kernel.QueryRecordString(self, RecordIndex.SlaveHaveRec, row, 5);
			if (oRow != -1)
			{//处理某个位置
				m_Kernel.DelRecordRows(self, RecordIndex.SlaveWorkRec, oRow);
			}
			VarList iVars = new VarList();
			iVars.AddInt(index);
			iVars.AddString(name);
			iVars.AddInt(popu);
			iVars.AddString(res);
			iVars.AddInt(m_Kernel.GetGameWorldNow());
			m_Kernel.AddRecordRows(self, RecordIndex.SlaveWorkRec, -1, iVars);

			VarList v = new VarList();
			v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			v.AddString(name);
			v.AddInt(index);            //记录表的序号
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 75, v);
		}

		return 1;
	}

	/**
	 * Recalls the pet from work site site (100 to 199) if that site has a named row. The digest is
	 * settled first so the work speed-up counts up to now. The row is then deleted and the home
	 * domain gets message 76.
	 */
	public static int OnCustomFireWorker(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		//撤回宠物
		int site = var.IntValue(0); //宠物在居家宠物箱中的位置

		if(site < 100 || site >= 200)
		{
			return 1;
		}
		int siteRow = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, site);
		if(siteRow == -1)
		{
			return 1;
		}
		String name = m_Kernel.QueryRecordString(self, RecordIndex.SlaveWorkRec, siteRow, 1);
		if (name.length() <= 0)
		{
			return 1;
		}
		m_This.RefreshPetDigest(self, site - 100, 0);

		int row = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, site);
		if(row != -1)
		{
			m_Kernel.DelRecordRows(self, RecordIndex.SlaveWorkRec, row);
		}

		VarList v = new VarList();
		v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		v.AddString(name);
		v.AddInt(site);     	//记录表的序号
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 76, v);

		return 1;
	}

	/**
	 * Unlocks one more pet slot. The request must name exactly the next slot, counted from 1.
	 * Example: with OwnPetCount 2 and a maximum of 5, only pos 3 is accepted. It costs
	 * m_ActiveCapital of capital type 2 under reason 68.
	 */
	public static int OnCustomActPos(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int pos = var.IntValue(0);
		int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount);
		if(curPos < m_MaxOwnCount && pos == curPos+1)
		{
			int needType = 2;
			int needValue = m_ActiveCapital;

			VarList vars = new VarList();
			vars.AddString("NewPet_Sysinfo_103");
			vars.AddInt(needValue);
			vars.AddString("Common_Money" + needType);
			// CanDecCapital returns an amount. Anything below the price counts as not enough
			// funds, and nothing is deducted.
			if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 68) < needValue)
			{
				m_Kernel.SysInfo(self, 1, "Capital_NOT", vars);
				return 1;
			}
			String note = "act pos :" + pos;
			m_CapitalSystem.DecCapital(self, needType, needValue, 68, note);
			m_Kernel.IncInt(self, PropertyIndex.OwnPetCount, 1);

			// The new slot has index count-1, and AddPetFeed creates and rolls its feed rows. The
			// same vars feed both the failure and the success message.
			int curCnt = m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount);
			m_This.AddPetFeed(self, curCnt-1);

			m_Kernel.SysInfo(self, 1, "Capital_OK", vars);
		}

		return 1;
	}

	/**
	 * Opens one empty skill slot of type 1 (halo), 2 (help) or 3 (passive). The total across the
	 * three records may not reach m_PetSkillCnt[pet level], and each record holds at most 6 rows.
	 */
	public static int OnCustomActSkill(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int type = var.IntValue(1);
		if(type != 1
			&& type != 2
			&& type != 3)
		{
			return 1;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}
		int petLevel = m_Kernel.QueryInt(pet, PropertyIndex.PetLevel);
		if(petLevel < 0 || petLevel >= m_PetSkillCnt.size())
		{
			return 1;
		}
		int maxCnt = m_PetSkillCnt.get(petLevel);
		int curCnt = 0;
		// Row counts are added only when positive, so a negative count from GetRecordRows cannot
		// lower curCnt.
		int haloRecCnt = m_Kernel.GetRecordRows(pet, RecordIndex.PetHaloSkillRec);
		if(haloRecCnt > 0)
		{
			curCnt += haloRecCnt;
		}
		int helpRecCnt = m_Kernel.GetRecordRows(pet, RecordIndex.PetHelpSkillRec);
		if(helpRecCnt > 0)
		{
			curCnt += helpRecCnt;
		}
		int passRecCnt = m_Kernel.GetRecordRows(pet, RecordIndex.PetPassSkillRec);
		if(passRecCnt > 0)
		{
			curCnt += passRecCnt;
		}
		if(curCnt >= maxCnt)
		{
			return 1;
		}
		if(type == 1)
		{
			if(haloRecCnt >= 6)
			{
				return 1;
			}
		}
		else if(type == 2)
		{
			if(helpRecCnt >= 6)
			{
				return 1;
			}
		}
		else if(type == 3)
		{
			if(passRecCnt >= 6)
			{
				return 1;
			}
		}

		// The price is indexed by the slot total after opening. Example: 3+2+1 = 6 rows with a
		// level cap of 8 gives curCnt 7, and m_PetActCapital[7] of capital type 0 is charged under
		// reason 98. A missing or non-positive table entry makes the request do nothing.
		curCnt ++;
		if(curCnt > 0 && curCnt < m_PetActCapital.size())
		{
			Integer needValue = m_PetActCapital.get(curCnt);
			if(needValue == null || needValue<=0)
			{
				return 1;
			}

			int needType = 0;
			if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 98) < needValue)
			{
				return 1;
			}
			m_CapitalSystem.DecCapital(self, needType, needValue, 98, Integer.toString(curCnt), "");

			VarList vars = new VarList();
			vars.AddInt(needValue);
			vars.AddString("Common_Money" + needType);
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_120", vars);

			if (type == 1)
			{
				VarList sVars = new VarList();
				sVars.AddInt(0);
				sVars.AddInt(0);
				m_Kernel.AddRecordRows(pet, RecordIndex.PetHaloSkillRec, -1, sVars);
			}
			else if (type == 2)
			{
				VarList sVars = new VarList();
				sVars.AddInt(0);
				sVars.AddInt(0);
				m_Kernel.AddRecordRows(pet, RecordIndex.PetHelpSkillRec, -1, sVars);
			}
			else if (type == 3)
			{
				VarList sVars = new VarList();
				sVars.AddInt(0);
				sVars.AddInt(0);
				m_Kernel.AddRecordRows(pet, RecordIndex.PetPassSkillRec, -1, sVars);
			}
		}

		return 1;
	}

	/**
	 * Learns a random skill of type 1 to 3. PetCurAppetite must have reached a positive
	 * PetAppetite. On success, one PetAppetite's worth is spent and the surplus kept: for example,
	 * 130 of 100 leaves 30.
	 */
	public static int OnCustomLearnSkill(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int type = var.IntValue(1);
		if(type != 1
			&& type != 2
			&& type != 3)
		{
			return 1;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		int maxAppet = m_Kernel.QueryInt(pet, PropertyIndex.PetAppetite);
		if(maxAppet <= 0)
		{
			return 1;
		}

		int curAppet = m_Kernel.QueryInt(pet, PropertyIndex.PetCurAppetite);
		if(curAppet < maxAppet)
		{
			return 1;
		}
		
		if(m_This.LearnSkill(self, index, type, 0))
		{
			int spare = m_Kernel.QueryInt(pet, PropertyIndex.PetCurAppetite) - m_Kernel.QueryInt(pet, PropertyIndex.PetAppetite);
			if(spare >= 0)
			{
				m_Kernel.SetInt(pet, PropertyIndex.PetCurAppetite, spare);
			}
		}

		// Command 71 with 2117 is sent whether or not a skill was learned.
		VarList msg = new VarList();
		msg.AddInt(2117);
		m_Kernel.Command(self, 71, msg);
		
		return 1;
	}

	/**
	 * Uses the skill book stored in the view-22 box at the pet's own slot. The book's
	 * BookAddPetSkillId decides the record by its pet type, and LearnSkill checks it against the
	 * pet's library.
	 */
	public static int OnCustomLearnSkillBook(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		FIXEDNESSID skillBook = m_This.GetPetFood(self, index);
		if(!m_Kernel.Exists(skillBook))
		{
			return 1;
		}

		if(m_Kernel.GetClassIndex(skillBook) != ClassIndex.CLASS_SKILLBOOK)
		{
			return 1;
		}
		int addSkill = m_Kernel.QueryInt(skillBook, PropertyIndex.BookAddPetSkillId);
		if(addSkill <= 0)
		{
			return 1;
		}
		int skillType = m_SkillSystem.GetSkillPetType(addSkill);
		if(skillType != 1
			&& skillType != 2
			&& skillType != 3)
		{
			return 1;
		}

		if(m_This.LearnSkill(self, index, skillType, addSkill))
		{
			if(m_Kernel.QueryInt(skillBook, PropertyIndex.ItemIsAppendLog) > 0)
			{
				// The whole book item is destroyed after a successful learn, regardless of fold
				// count. It is logged first when flagged with ItemIsAppendLog.
				m_Kernel.SaveItemLog(skillBook, 104,  m_Kernel.QueryString(self, PropertyIndex.Name), m_Kernel.GetConfig(skillBook), "UsePetSkillBook,SkillID="+addSkill);
			}
			m_Kernel.DestroySelf(skillBook);
		}

		return 1;
	}

	/**
	 * Starts digesting the food in the pet's six feed slots. CanFeedFood must pass, the pet must
	 * not already digest, and appetite must be below its maximum. Food is not consumed here;
	 * DigestFood takes it when the timer ends.
	 */
	public static int OnCustomFeedFood(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		if(!m_This.CanFeedFood(self, index))
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "NewPet_Sysinfo_124", null, null);
			return 1;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}
		if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
		{
			return 1;
		}
		
		if(m_Kernel.QueryInt(pet, PropertyIndex.PetCurAppetite) >= m_Kernel.QueryInt(pet, PropertyIndex.PetAppetite))
		{
			return 1;
		}

		// Example: now 1000 with m_PetDigestTime 3600 sets the end time to 4600. The reference
		// time starts at now for the work speed-up in RefreshPetDigest.
		int nowTime = m_Kernel.GetGameWorldNow();
		m_Kernel.SetInt(pet, PropertyIndex.PetIsDigesting, 1);
		m_Kernel.SetInt(pet, PropertyIndex.PetDigestEndTime, nowTime+m_PetDigestTime);
		m_Kernel.SetInt(pet, PropertyIndex.PetDigestRefTime, nowTime);

		return 1;
	}

	/**
	 * Cancels a running digest by zeroing all three digest fields. The food stays in the feed box
	 * and no appetite is added.
	 */
	public static int OnCustomStopDigest(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);

		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}
		if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
		{
			m_Kernel.SetInt(pet, PropertyIndex.PetIsDigesting, 0);
			m_Kernel.SetInt(pet, PropertyIndex.PetDigestEndTime, 0);
			m_Kernel.SetInt(pet, PropertyIndex.PetDigestRefTime, 0);
		}
		
		return 1;
	}

	/**
	 * Finishes a running digest at once for m_DigestAtOnceCapital of capital type 2 or 3, under
	 * reason 101.
	 */
	public static int OnCustomAtonceDigest(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int needCapType = var.IntValue(1);
		if(needCapType != 2
			&& needCapType != 3)
		{
			return 1;
		}

		// CanFeedFood settles the digest first. If the timer has already run out, DigestFood has
		// completed it, the digesting check below fails, and nothing is charged.
		if(!m_This.CanFeedFood(self, index))
		{
			return 1;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}
		if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 0)
		{
			return 1;
		}

		int needValue = m_DigestAtOnceCapital;
		VarList vars = new VarList();
		vars.AddString("Train_Sysinfo_311");
		vars.AddInt(needValue);
		vars.AddString("Common_Money" + needCapType);
		if (m_CapitalSystem.CanDecCapital(self, needCapType, needValue, 101) < needValue)
		{
			m_Kernel.SysInfo(self, 1, "Capital_NOT", vars);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, needCapType, needValue, 101, "");

		m_This.DigestFood(self, index);
		
		m_Kernel.SysInfo(self, 1, "Capital_OK", vars);

		return 1;
	}

	/**
	 * Viewing a pet settles its digest progress, which may complete the digest.
	 */
	public static int OnCustomPetView(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		if(index < 0)
		{
			return 1;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		m_This.RefreshPetDigest(self, index, 0);

		return 1;
	}

	/**
	 * Same settling as OnCustomPetView. The existence check is left to RefreshPetDigest, and a
	 * negative index returns 0.
	 */
	public static int OnCustomFinishDigest(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		if(index < 0)
		{
			return 0;
		}
		m_This.RefreshPetDigest(self, index, 0);

		return 1;
	}
	
	/**
	 * Locks one filled skill row (column 1 set to 1) so LearnSkill's replacement skips it. At most
	 * 2 rows may be locked across all three records. The first lock costs 1 m_PetLockItem and the
	 * second costs 2.
	 */
	public static int OnCustomPetSkillLock(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int skillType = var.IntValue(1);
		int pos = var.IntValue(2);
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		if(skillType != 1
			&& skillType != 2
			&& skillType != 3)
		{
			return 1;
		}
		// Type 1 maps to the halo record, 2 to help and 3 to passive. The same mapping is used by
		// unlock, remove and LearnSkill.
		int recIndex = RecordIndex.PetHaloSkillRec;
		if (skillType == 1)
		{
			recIndex = RecordIndex.PetHaloSkillRec;
		}
		else if (skillType == 2)
		{
			recIndex = RecordIndex.PetHelpSkillRec;
		}
		else if (skillType == 3)
		{
			recIndex = RecordIndex.PetPassSkillRec;
		}
		int rows = m_Kernel.GetRecordRows(pet, recIndex);
		if(pos < 0 || pos >= rows)
		{
			return 1;
		}
		
		int isLock = m_Kernel.QueryRecordInt(pet, recIndex, pos, 1);
		int skillId = m_Kernel.QueryRecordInt(pet, recIndex, pos, 0);
		// Empty rows (skill id 0) and rows already locked cannot be locked.
		if(isLock == 1 || skillId == 0)
		{
			return 1;
		}

		int lockCnt = m_This.GetPetLockSkillCnt(pet);
		if(lockCnt >= 2)
		{
			VarList infoVars = new VarList();
			infoVars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));
			infoVars.AddInt(lockCnt);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_312", infoVars, null);
			return 1;
		}

		//检查锁定道具是否足够
		if(m_PetLockItem.length() <= 0)
		{
			return 1;
		}
		// Example: with one row already locked, two lock items must be in the pack before anything
		// is removed.
		int needCount = 5;
		if (lockCnt <= 0)
		{
			needCount = 1;
		}
		else if (lockCnt == 1)
		{
			needCount = 2;
		}
		if(m_PackSystem.GetPackItemCount(self, m_PetLockItem) < needCount)
		{
			return 1;
		}

		m_PackSystem.RemoveItemCount(self, m_PetLockItem,  needCount);
		m_Kernel.SetRecordInt(pet, recIndex, pos, 1, 1);

		return 1;
	}
	
	/**
	 * Clears a row's lock flag at no cost. The lock items spent are not returned.
	 */
	public static int OnCustomPetSkillUnLock(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int skillType = var.IntValue(1);
		int pos = var.IntValue(2);
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		if(skillType != 1
			&& skillType != 2
			&& skillType != 3)
		{
			return 1;
		}
		int recIndex = RecordIndex.PetHaloSkillRec;
		if (skillType == 1)
		{
			recIndex = RecordIndex.PetHaloSkillRec;
		}
		else if (skillType == 2)
		{
			recIndex = RecordIndex.PetHelpSkillRec;
		}
		else if (skillType == 3)
		{
			recIndex = RecordIndex.PetPassSkillRec;
		}
		int rows = m_Kernel.GetRecordRows(pet, recIndex);
		if(pos < 0 || pos >= rows)
		{
			return 1;
		}
		
		int isLock = m_Kernel.QueryRecordInt(pet, recIndex, pos, 1);
		if(isLock == 0)
		{
			return 1;
		}

		m_Kernel.SetRecordInt(pet, recIndex, pos, 1, 0);
		
		return 1;
	}	

	/**
	 * Erases one skill for m_PetSkillRemoveCnt of m_PetSkillRemoveItem. The row is kept with id
	 * and lock zeroed, so the opened slot stays available for learning.
	 */
	public static int OnCustomPetSkillRemove(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		int index = var.IntValue(0);
		int skillType = var.IntValue(1);
		int pos = var.IntValue(2);
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return 1;
		}

		if(skillType != 1
			&& skillType != 2
			&& skillType != 3)
		{
			return 1;
		}
		int recIndex = RecordIndex.PetHaloSkillRec;
		if (skillType == 1)
		{
			recIndex = RecordIndex.PetHaloSkillRec;
		}
		else if (skillType == 2)
		{
			recIndex = RecordIndex.PetHelpSkillRec;
		}
		else if (skillType == 3)
		{
			recIndex = RecordIndex.PetPassSkillRec;
		}
		int rows = m_Kernel.GetRecordRows(pet, recIndex);
		if(pos < 0 || pos >= rows)
		{
			return 1;
		}
		
		int skillId = m_Kernel.QueryRecordInt(pet, recIndex, pos, 0);
		if(skillId == 0)
		{
			return 1;
		}

		if(m_PetSkillRemoveItem.length() <= 0 || m_PetSkillRemoveCnt <= 0)
		{
			return 1;
		}
		if(m_PackSystem.GetPackItemCount(self, m_PetSkillRemoveItem) < m_PetSkillRemoveCnt)
		{
			return 1;
		}
		m_PackSystem.RemoveItemCount(self, m_PetSkillRemoveItem,  m_PetSkillRemoveCnt);
		m_Kernel.SetRecordInt(pet, recIndex, pos, 0, 0);
		m_Kernel.SetRecordInt(pet, recIndex, pos, 1, 0);

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));
		vars.AddString("Skill_" + skillId);
		m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_160", vars);
		
		return 1;
	}

	/**
	 * Returns true when the pet's six feed slots hold at least one valid food, meaning a positive
	 * type and hunger value, and no valid food breaks the slot-type rule. Example: required types
	 * [2,1,3] with foods [2,empty,5] return false because of the third slot.
	 */
	boolean CanFeedFood(FIXEDNESSID self, int index)
	{
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return false;
		}
		// The digest is settled first, which may finish a running digest and consume the current
		// food before the check.
		m_This.RefreshPetDigest(self, index, 0);

		int foodRows = m_Kernel.GetRecordRows(self, RecordIndex.PetFoodTypeRec);
		if(index < 0 || index >= foodRows)
		{
			return false;
		}
		FIXEDNESSID feedBox = m_Kernel.GetViewBox(self, 45);
		if(!m_Kernel.Exists(feedBox))
		{
			return false;
		}
		
		m_Kernel.QueryInt(pet, PropertyIndex.PetLevel);
		boolean canFeed = false;
		for(int i=0; i<6; i++)
		{
			FIXEDNESSID food = m_Kernel.GetBoxItem(feedBox,  6 * index + i);
			if (m_Kernel.Exists(food))
			{
				int itemType = m_Kernel.QueryInt(food, PropertyIndex.ItemPetFeedType);
				int itemAppte = m_Kernel.QueryInt(food, PropertyIndex.ItemAddPetHunger);
				if(itemType > 0 && itemAppte > 0)
				{
					int needType = m_Kernel.QueryRecordInt(self, RecordIndex.PetFoodTypeRec, index, i);
					if (itemType == needType)
					{
						//饲料类型能放宠物所需类型的位置
						canFeed = true;
					}
					else if(needType == 1)
					{
						//饲料类型能放通用位置
						canFeed = true;
					}
					else if(itemType == 1)
					{
						//通用饲料能放其他位置
						canFeed = true;
					}
					else
					{
						// One mismatch makes the result false even if earlier slots matched, and
						// the scan stops.
						canFeed = false;
						break;
					}
				}
			}
		}

		return canFeed;
	}

	/**
	 * Consumes the pet's six feed slots and adds the resulting appetite. The gain is the sum of
	 * food hunger values, increased by the percent total of slot bonuses, taste, runs, perfect set
	 * and working bonuses.
	 */
	boolean DigestFood(FIXEDNESSID self, int index)
	{
		FIXEDNESSID feedBox = m_Kernel.GetViewBox(self, 45);
		if(!m_Kernel.Exists(feedBox))
		{
			return false;
		}
		
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return false;
		}
		
		int petType = m_Kernel.QueryInt(pet, PropertyIndex.PetType);

		int baseMul = 0;
		int likeMul = 0;
		int baseAppet = 0;	//基础产生的饱食度
		int foodAllCnt = 0;
		// allFood keeps one type per slot in slot order, with 0 for an empty or invalid slot. The
		// run and perfect checks below depend on that order.
		List<Integer> allFood = new ArrayList<Integer>();
		for(int i=0; i<6; i++)
		{
			FIXEDNESSID food = m_Kernel.GetBoxItem(feedBox,  6 * index + i);
			if (!m_Kernel.Exists(food))
			{
				allFood.add(0);
				continue;
			}
			int itemType = m_Kernel.QueryInt(food, PropertyIndex.ItemPetFeedType);
			int itemAppte = m_Kernel.QueryInt(food, PropertyIndex.ItemAddPetHunger);
			if(itemType > 0 && itemAppte > 0)
			{
				allFood.add(itemType);
				baseAppet += itemAppte;
				//计算配方加成
				foodAllCnt++;
				// The slot's required type is zeroed to mark it as consumed, so the cleanup loop
				// rerolls its type and bonus.
				m_Kernel.SetRecordInt(self, RecordIndex.PetFoodTypeRec, index, i, 0);
				int mul = m_Kernel.QueryRecordInt(self, RecordIndex.PetFoodMulRec, index, i);
				if (mul > 0)
				{
					baseMul += mul;
				}

				// A food whose type equals the pet's PetType adds GetAddMul(0), the PetLikeMul
				// value, once per such slot.
				if (petType == itemType)
				{
					//喜好加成
					likeMul += m_This.GetAddMul(0);
				}
			}
			else
			{
				allFood.add(0);
			}
		}

		int totalAppte = baseMul + likeMul;     //基础记录（配方，喜好）

		//连场加成
		int Carom = 0;
		// A run of L equal non-zero types in adjacent slots scores GetAddMul(L-1). Example:
		// [2,2,2,3,3,0] scores index 2 for the run of three 2s and index 1 for the two 3s.
		int lastType = 0;
		int caromMul = 0;
		boolean isPerf = true;
		int foodCnt = allFood.size();
		for(int i=0; i<foodCnt; i++)
		{
			int curType = allFood.get(i);
			if(lastType > 0)
			{
				if(curType == lastType)
				{
					Carom++;
					if(i == foodCnt-1 && Carom > 0)
					{
						// A run that reaches the last slot is scored here, because no differing
						// type follows to close it.
						caromMul += m_This.GetAddMul(Carom);
					}
				}
				else
				{
					if(Carom > 0)
					{
						caromMul += m_This.GetAddMul(Carom);
					}
					Carom = 0;
				}
			}
			lastType = curType;

			// The perfect bonus needs all six slots filled with six distinct types. One empty slot
			// or one repeat cancels it.
			if (isPerf)
			{
				if(curType > 0)	//不能为空
				{
					for(int j=0; j<foodCnt; j++)
					{
						if(i != j)
						{
							if(curType == allFood.get(j))
							{
								isPerf = false;
								break;
							}
						}
					}
				}
				else
				{
					isPerf = false;
				}
			}
		}
		totalAppte += caromMul;
		if(isPerf)
		{
			//完美加成
			totalAppte += m_This.GetAddMul(7);
		}
		// A pet whose slot is working, meaning site index+100 is in SlaveWorkRec, adds
		// GetAddMul(8), the SlaveAddMul value.
		if (m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, index+100) != -1)
		{
			//精灵在工作的加成
			totalAppte += m_This.GetAddMul(8);
		}
		
		// Example: a base of 120 with a bonus total of 25 gives 120 + 120*25/100 = 150. There is
		// no cap here; OnCustomLearnSkill keeps any surplus above PetAppetite.
		baseAppet += baseAppet*totalAppte/100;
		//清除饲料
		for(int i=0; i<6; i++)
		{
			FIXEDNESSID food = m_Kernel.GetBoxItem(feedBox,  6 * index + i);
			if (m_Kernel.Exists(food))
			{
				// Each slot's stack loses one item, and a single item is destroyed.
				if(m_Kernel.QueryInt(food, PropertyIndex.ItemFoldNum) > 1)
				{
					m_Kernel.IncInt(food, PropertyIndex.ItemFoldNum, -1);
				}
				else
				{
					m_Kernel.DestroySelf(food);
				}
			}

			// Only slots whose stored type is 0 are rerolled, which means the slots consumed above
			// or slots left at 0 earlier.
			if(m_Kernel.QueryRecordInt(self, RecordIndex.PetFoodTypeRec, index, i) == 0)
			{
				int type = m_This.GetFeedType();
				m_Kernel.SetRecordInt(self, RecordIndex.PetFoodTypeRec, index, i, type);
				int mul = m_This.GetFeedMul();
				m_Kernel.SetRecordInt(self, RecordIndex.PetFoodMulRec, index, i, mul);
			}
		}

		//刷新饱食度
		m_Kernel.IncInt(pet, PropertyIndex.PetCurAppetite, baseAppet);    //增加
		m_Kernel.SetInt(pet, PropertyIndex.PetIsDigesting, 0);
		m_Kernel.SetInt(pet, PropertyIndex.PetDigestEndTime, 0);
		m_Kernel.SetInt(pet, PropertyIndex.PetDigestRefTime, 0);

		return true;
	}

	/**
	 * Advances a running digest and finishes it when the end time has passed. A working pet's end
	 * time is pulled in for every whole 20-unit cycle since the reference time, measured to
	 * endTime or to now when endTime is 0.
	 */
	boolean RefreshPetDigest(FIXEDNESSID self, int index, int endTime)
	{
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return false;
		}
		if(m_Kernel.QueryInt(pet, PropertyIndex.PetIsDigesting) == 1)
		{
			int nowTime = m_Kernel.GetGameWorldNow();
			//刷新时间
			int row = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, 100+index);
			// Example: reference 1000, now 1105 and m_PetSlaveAddTime 50 give 5 cycles. The
			// reference moves to 1100 and the end time drops by 5*20*50/100 = 50. The leftover 5
			// units count toward the next cycle.
			if(row != -1)
			{
				if (endTime == 0)
				{
					endTime = nowTime;
				}
				int refTime = m_Kernel.QueryInt(pet, PropertyIndex.PetDigestRefTime);
				int cyc =  (endTime-refTime)/20;
				if(cyc > 0)
				{
					int saveTime = cyc*20*m_PetSlaveAddTime/100;
					//记录刷新时间
					m_Kernel.SetInt(pet, PropertyIndex.PetDigestRefTime, refTime+cyc*20);

					//减少结束时间
					m_Kernel.IncInt(pet, PropertyIndex.PetDigestEndTime, -1*saveTime);
				}
			}
			else
			{
				// A pet that is not working gets its reference reset to now, so idle time is not
				// credited if it starts working later.
				m_Kernel.SetInt(pet, PropertyIndex.PetDigestRefTime, nowTime);
			}
			if(m_Kernel.QueryInt(pet, PropertyIndex.PetDigestEndTime) <= nowTime)
			{
				//消化完毕
				m_This.DigestFood(self, index);
			}
		}
		return true;
	}

	/**
	 * Places one skill in the record for type. With addSkillId 0 it picks at random from the pet's
	 * library skills not already in the record; otherwise it validates the given skill. The record
	 * needs at least one opened row. Returns true when a skill was written.
	 */
	boolean LearnSkill(FIXEDNESSID self, int index, int type, int addSkillId)
	{
		FIXEDNESSID pet = m_This.GetPet(self, index);
		if(!m_Kernel.Exists(pet))
		{
			return false;
		}

		int recIndex = RecordIndex.PetHaloSkillRec;
		if(type == 1)
		{
			recIndex = RecordIndex.PetHaloSkillRec;
		}
		else if(type == 2)
		{
			recIndex = RecordIndex.PetHelpSkillRec;
		}
		else if(type == 3)
		{
			recIndex = RecordIndex.PetPassSkillRec;
		}

		int rows = m_Kernel.GetRecordRows(pet, recIndex);
		if(rows <= 0)
		{
			return false;
		}

		// 要学习的技能
		int addSkill = 0;
		// The library is chosen in two steps: m_PetSkillLib[config][type-1] gives a library id,
		// and m_SkillLibCfg maps that id to its skill list.
		String petConfig = m_Kernel.GetConfig(pet);
		ArrayList<Integer> libs = m_PetSkillLib.get(petConfig);
		if(libs == null || type-1 < 0 || type-1 >= libs.size())
		{
			return false;
		}
		int libIndex = libs.get(type-1);
		ArrayList<Integer> skills = m_SkillLibCfg.get(libIndex);
		if(skills == null || skills.size()<=0)
		{
			return false;   //配置有问题
		}

		if(addSkillId <= 0)
		{
			//学习随机技能
			ArrayList<Integer> cpyskills = new  ArrayList<Integer>();
			// The copy is filtered so the shared config list is not changed. Each skill held in
			// the record removes one matching entry from the pool.
			for (Integer skill : skills)
			{
				cpyskills.add(skill);	
			}
			for(int i=0; i<rows; i++)
			{
				int skillId = m_Kernel.QueryRecordInt(pet, recIndex, i, 0);
				if(skillId > 0)
				{
					int sindex = cpyskills.indexOf(skillId);
					if(sindex >= 0)
					{
						cpyskills.remove(sindex);
					}
				}
			}
			if(cpyskills.size() <= 0)
			{
				return false;
			}

			int randIndex = LogicTool.RandInt(0, cpyskills.size()-1);
			int addSkill1 = cpyskills.get(randIndex);
			if(addSkill1<=0)
			{
				return false;
			}

			addSkill = addSkill1;
		}
		else
		{
			addSkill = addSkillId;
			//检测是否已经有这个技能
			if(m_Kernel.FindRecordInt(pet, recIndex, 0, addSkillId) != -1)
			{
				//已经学习了指定的技能
				VarList vars = new VarList();
				vars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));//抬头
				m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_123", vars);
				return false;
			}
			if(skills.indexOf(addSkillId) < 0)
			{
				//提示学不会
				VarList vars = new VarList();
				vars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));//抬头
				m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_125", vars);
				return false;
			}
		}

		//找一个空位置
		int addPos = -1;
		// The first row with id 0 or less takes the skill. Rows opened by OnCustomActSkill or
		// RefreshPet start at 0.
		for(int i=0; i<rows; i++)
		{
			int skillId = m_Kernel.QueryRecordInt(pet, recIndex, i, 0);
			if(skillId <= 0)
			{
				//找到
				addPos = i;
				break;
			}
		}

		if(addPos == -1)
		{
			//没有空位置了，随机找一个未锁定的位置替换
			ArrayList<Integer> blankPos = new ArrayList<Integer>();
			// With every row filled, one unlocked row is replaced at random. After the
			// replacement, every lock in this record is released, so a lock shields one overwrite.
			// Example: 3 filled rows with row 1 locked pick row 0 or row 2.
			for(int i=0; i<rows; i++)
			{
				if(m_Kernel.QueryRecordInt(pet, recIndex, i, 1) == 0)
				{
					blankPos.add(i);
				}
			}

			if(blankPos.size() <= 0)
			{
				return false;
			}

			int addIndex = blankPos.get(LogicTool.RandInt(0, blankPos.size()-1));
			int lastSkillId = m_Kernel.QueryRecordInt(pet, recIndex, addIndex, 0);
			m_Kernel.SetRecordInt(pet, recIndex, addIndex, 0, addSkill); //add
			//解锁所有技能
			for(int i=0; i<rows; i++)
			{
				if(m_Kernel.QueryRecordInt(pet, recIndex, i, 1) == 1)
				{
					m_Kernel.SetRecordInt(pet, recIndex, i, 1, 0);
				}
			}

			VarList vars = new VarList();
			vars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));//抬头
			vars.AddString("Skill_" + addSkill);
			vars.AddString("Skill_" + lastSkillId);
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_122", vars);
		}
		else
		{
			//在空位置学习
			m_Kernel.SetRecordInt(pet, recIndex, addPos, 0, addSkill);

			VarList vars = new VarList();
			vars.AddString(m_Kernel.QueryString(pet, PropertyIndex.PetName));//抬头
			vars.AddString("Skill_" + addSkill);
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_121", vars);
		}

		return true;
	}

	/**
	 * The home server reports that a pet left work site site. The digest is settled up to now, the
	 * work row is removed, and nothing is sent back.
	 */
	public static int OnCommandWorkLeave(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int site = args.IntValue(0); //宠物在居家宠物箱中的位置

		if(site < 100 || site >= 200)
		{
			return 1;
		}
		m_This.RefreshPetDigest(self, site - 100, 0);

		int row = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, site);
		if(row != -1)
		{
			m_Kernel.DelRecordRows(self, RecordIndex.SlaveWorkRec, row);
		}

		return 1;
	}

	/**
	 * Batch work-leave from the home server. args holds cnt, then cnt pairs of (site, leave time).
	 * Each digest is settled up to its own leave time, and every listed site is removed from
	 * SlaveWorkRec.
	 */
	public static int OnCommandRefHunger(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int cnt = args.IntValue(0);
		if (cnt <= 0)
		{
			return 1;
		}
		int CNT = 0;
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		// Placeholder count, overwritten with CNT below. Example: args [2,101,5000,103,5200] reply
		// with [name,2,101,103] in message 78.
		vars.AddInt(0);

		for(int i=0; i<cnt; i++)
		{
			int site = args.IntValue(1+2*i); //宠物在居家宠物箱中的位置
			int leaveTime = args.IntValue(2+2*i);
			// Sites outside 100 to 199 skip the digest refresh but are still looked up, removed
			// and echoed in the reply.
			if(site >= 100 && site < 200)
			{
				m_This.RefreshPetDigest(self, site - 100, leaveTime);
			}
			int siteRow = m_Kernel.FindRecordInt(self, RecordIndex.SlaveWorkRec, 0, site);
			if(siteRow != -1)
			{
				m_Kernel.DelRecordRows(self, RecordIndex.SlaveWorkRec, siteRow);
			}

			CNT++;
			vars.AddInt(site);
		}
		if (CNT > 0)
		{
			vars.SetInt(1, CNT);
		}
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,  78, vars);
		
		return 1;
	}

	/**
	 * Re-attaches the home pet box to view 18 on request, when the box exists.
	 */
	public static int OnCommandAddViewInHome(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int boxIndex = m_Kernel.FindBoxIndex(self, "HomePetBox");
		if (-1 == boxIndex)
		{
			return 1;
		}

		FIXEDNESSID PetBox = m_Kernel.GetBox(self, boxIndex);
		if(m_Kernel.Exists(PetBox))
		{
			m_Kernel.AddView(self,  PetBox, 18);
		}

		return 1;
	}

	/**
	 * Raises or grants an innate skill if the pet's config allows it in m_PetSkill. An owned skill
	 * goes up one level until GetSecondMaxLevel. A new skill is appended at level 1, and the
	 * oldest row is dropped when m_MaxSkillCount rows exist. isFeed picks which message is shown
	 * at max level.
	 */
	boolean PetRealizeSkill(FIXEDNESSID pet, int addSkill, boolean isFeed)
	{
		FIXEDNESSID self = m_Kernel.GetGameWorldParent(pet);
		if(!m_Kernel.Exists(self))
		{
			return false;
		}
		ArrayList<PetSkill> petSkillDepot = m_PetSkill.get(m_Kernel.GetConfig(pet));
		if (petSkillDepot == null || petSkillDepot.size() <= 0)
		{
			return false;
		}
		
		boolean canLearn = false;

		for (int i = 0; i < petSkillDepot.size(); i++)
		{
			if (addSkill == petSkillDepot.get(i).id)
			{
				canLearn = true;
				break;
			}
		}
		if (!canLearn)
		{
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_105", null);
			return false;
		}
		int row = m_Kernel.FindRecordInt(pet, RecordIndex.PetGeniSkillRec, 0, addSkill);
		String petName = m_Kernel.QueryString(pet, PropertyIndex.PetName);
		if (row != -1)
		{
			int lev = m_Kernel.QueryRecordInt(pet, RecordIndex.PetGeniSkillRec, row, 1);
			int maxLevel = m_SkillSystem.GetSecondMaxLevel(addSkill);	//获取技能的最大等级
			if (lev >= maxLevel)
			{
				if (isFeed)
				{
					VarList v = new VarList();
					v.AddString(petName);
					v.AddString("Skill_" + addSkill);
					m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_106", v);
				}
				else 
				{
					VarList v = new VarList();
					v.AddString(petName);
					m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_104", v);
				}

				return false;
			}

			m_Kernel.SetRecordInt(pet, RecordIndex.PetGeniSkillRec, row, 1, lev + 1);
			VarList v = new VarList();
			v.AddString(petName);
			v.AddString("Skill_" + addSkill);
			
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_002", v);
		}
		else
		{
			// Example: m_MaxSkillCount 3 with 3 rows deletes row 0 first, so the record stays at 3
			// rows.
			int curRows = m_Kernel.GetRecordRows(pet, RecordIndex.PetGeniSkillRec);
			if(curRows >= m_MaxSkillCount)
			{
				m_Kernel.DelRecordRows(pet, RecordIndex.PetGeniSkillRec, 0);
			}
			VarList vars = new VarList();
			vars.AddInt(addSkill);
			vars.AddInt(1);
			m_Kernel.AddRecordRows(pet, RecordIndex.PetGeniSkillRec, -1, vars);

			VarList v = new VarList();
			v.AddString(petName);
			v.AddString("Skill_" + addSkill);
			m_Kernel.SysInfo(self, 1, "NewPet_Sysinfo_001", v);
		}

		return true;
	}

	/**
	 * Computes each total stat as base * (1 + level * growth/100) + bonus, truncated to int.
	 * Example: base 40, level 10, growth 5 and bonus 3 give 40*1.5 + 3 = 63.
	 */
	boolean RefreshPetProp(FIXEDNESSID pet)
	{
		int lev = m_Kernel.QueryInt(pet, PropertyIndex.PetLevel);
		int growth = m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth);
		
		int bas = m_Kernel.QueryInt(pet, PropertyIndex.PetAttacket);
		int add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddAttacket);
		Double d = bas * (1.0 + lev * (growth / 100.0F)) + add;
		m_Kernel.SetInt(pet, PropertyIndex.PetAttacketTotal,  d.intValue());

		bas = m_Kernel.QueryInt(pet, PropertyIndex.PetDefence);
		add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddDefence);
		d = bas * (1.0 + lev * (growth / 100.0F)) + add;
		m_Kernel.SetInt(pet, PropertyIndex.PetDefenceTotal,  d.intValue());

		bas = m_Kernel.QueryInt(pet, PropertyIndex.PetDisturb);
		add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddDisturb);
		d = bas * (1.0 + lev * (growth / 100.0F)) + add;
		m_Kernel.SetInt(pet, PropertyIndex.PetDisturbTotal,  d.intValue());

		bas = m_Kernel.QueryInt(pet, PropertyIndex.PetActive);
		add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddActive);
		d = bas * (1.0 + lev * (growth / 100.0F)) + add;
		m_Kernel.SetInt(pet, PropertyIndex.PetActiveTotal,  d.intValue());

		bas = m_Kernel.QueryInt(pet, PropertyIndex.PetSavvy);
		add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddSavvy);
		d = bas * (1.0 + lev * (growth / 100.0F)) + add;
		m_Kernel.SetInt(pet, PropertyIndex.PetSavvyTotal,  d.intValue());

		return true;
	}

	/**
	 * Returns the item at slot index of the view-18 box, which may be an empty slot. It returns
	 * null for an index outside [0, OwnPetCount) or a missing box. Callers test the result with
	 * Exists.
	 */
	FIXEDNESSID GetPet(FIXEDNESSID self, int index)
	{
		int petCnt = m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount);
		if (index >= 0 && index < petCnt)
		{
			FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
			if (!m_Kernel.Exists(box))
			{
				return null;
			}
			return m_Kernel.GetBoxItem(box, index);
		}
		return null;
	}

	/**
	 * Same lookup as GetPet, but in the view-22 skill-book box, so a pet's book shares its slot
	 * index.
	 */
	FIXEDNESSID GetPetFood(FIXEDNESSID self, int index)
	{
		int petCnt = m_Kernel.QueryInt(self, PropertyIndex.OwnPetCount);
		if (index >= 0 && index < petCnt)
		{
			FIXEDNESSID box = m_Kernel.GetViewBox(self, 22);
			if (!m_Kernel.Exists(box))
			{
				return null;
			}
			return m_Kernel.GetBoxItem(box, index);
		}
		return null;
	}

	/**
	 * Makes sure row index exists in both feed records by appending all-zero rows, then rerolls
	 * all six bonuses and types of that row. Example: 1 existing type row and index 3 append 3
	 * rows, giving rows 0 to 3.
	 */
	boolean AddPetFeed(FIXEDNESSID self, int index)    //给指定的宠物加入饲料
	{
		//正常是不会超出10的，但是以防万一
		if (index < 0 || index >= 10)
		{
			return false;
		}
		// Indexes 10 and above are refused, matching the ten 6-slot rows of the 60-position feed
		// box.
		int typecnt = m_Kernel.GetRecordRows(self, RecordIndex.PetFoodTypeRec);
		if(index > typecnt-1)
		{
			//放入初始饲料类型（6个0）
			for(int i=0; i<index-typecnt+1; i++)
			{
				VarList vars = new VarList();
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				m_Kernel.AddRecordRows(self, RecordIndex.PetFoodTypeRec, -1, vars);
			}
		}
		int mulcnt = m_Kernel.GetRecordRows(self, RecordIndex.PetFoodMulRec);
		if(index > mulcnt-1)
		{
			//放入初始配方（6个0）
			for(int i=0; i<index-mulcnt+1; i++)
			{
				VarList vars = new VarList();
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				m_Kernel.AddRecordRows(self, RecordIndex.PetFoodMulRec, -1, vars);
			}
		}

		//随机配方
		for(int i=0; i<6; i++)
		{
			int mul = GetFeedMul();
			m_Kernel.SetRecordInt(self, RecordIndex.PetFoodMulRec, index, i, mul);
		}
		//随机类型
		for(int i=0; i<6; i++)
		{
			int type = GetFeedType();
			m_Kernel.SetRecordInt(self, RecordIndex.PetFoodTypeRec, index, i, type); 
		}
		
		return true;
	}

	/**
	 * Weighted draw over m_PetFeedType. Example: weights 50, 30 and 20 total 100, and a roll of 65
	 * passes the cumulative 50 and stops at 80, returning the second entry's type. Returns 1 if
	 * the scan matches nothing.
	 */
	int GetFeedType()
	{
		int total = 0;
		int size = m_PetFeedType.size();
		for(int i=0; i<size; i++)
		{
			total += m_PetFeedType.get(i).mul;
		}
		
		int rand = LogicTool.RandInt(1, total);
		total = 0;
		for(int i=0; i<size; i++)
		{
			total += m_PetFeedType.get(i).mul;
			if(rand <= total)
			{
				return m_PetFeedType.get(i).addtype;
			}
		}

		return 1;
	}

	/**
	 * Same weighted draw over m_PetFeedMul, returning a bonus percent, or 0 if nothing matches.
	 */
	int GetFeedMul()
	{
		int total = 0;
		int size = m_PetFeedMul.size();
		for(int i=0; i<size; i++)
		{
			total += m_PetFeedMul.get(i).mul;
		}
		
		int rand = LogicTool.RandInt(1, total);
		total = 0;
		for(int i=0; i<size; i++)
		{
			total += m_PetFeedMul.get(i).mul;
			if(rand <= total)
			{
				return m_PetFeedMul.get(i).addmul;
			}
		}

		return 0;
	}

	/**
	 * Index layout follows LoadResource: 0 taste, 1 to 5 runs of 2 to 6, 6 full, 7 perfect, 8
	 * working. Indexes outside the list give 0.
	 */
	int GetAddMul(int type)
	{
		if(type >= 0 && type < m_PetAddMul.size())
		{
			return m_PetAddMul.get(type);
		}
		return 0;
	}

	/**
	 * Counts rows with lock flag 1 across the halo, help and passive records. A non-pet object
	 * counts 0.
	 */
	int GetPetLockSkillCnt(FIXEDNESSID pet)
	{
		if(m_Kernel.GetClassIndex(pet) != ClassIndex.CLASS_PETITEM)
		{
			return 0;
		}

		int totalCnt = 0;
		
		int rows = m_Kernel.GetRecordRows(pet, RecordIndex.PetHaloSkillRec);
		for(int i=0; i<rows; i++)
		{
			if(m_Kernel.QueryRecordInt(pet, RecordIndex.PetHaloSkillRec, i, 1) == 1)
			{
				totalCnt++;
			}
		}
		rows = m_Kernel.GetRecordRows(pet, RecordIndex.PetHelpSkillRec);
		for(int i=0; i<rows; i++)
		{
			if(m_Kernel.QueryRecordInt(pet, RecordIndex.PetHelpSkillRec, i, 1) == 1)
			{
				totalCnt++;
			}
		}
		rows = m_Kernel.GetRecordRows(pet, RecordIndex.PetPassSkillRec);
		for(int i=0; i<rows; i++)
		{
			if(m_Kernel.QueryRecordInt(pet, RecordIndex.PetPassSkillRec, i, 1) == 1)
			{
				totalCnt++;
			}
		}
		
		return totalCnt;
	}

	//读取宠物配置
	void LoadResource()
	{
		// Reads the pet config files in a fixed order. Any missing file or section logs a trace
		// and returns, leaving every later table unfilled.
		String workPath = m_Kernel.GetWorkPath();
		String path = workPath + "/Resource/pet/PetCfg.ini";
		path = workPath + "/Resource/pet/PetSkillSrc.ini";   //config file
		Ini petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetSkillSrc.ini err!");
			return;
		}
		int sectionCnt = petIni.GetSectionCount();
		if(sectionCnt <= 0)
		{
			m_Kernel.Trace("err: PetSkillSrc <= 0");
			return;
		}
		// Each PetSkillSrc section is a pet config id with three library ids in halo, help,
		// passive order, which LearnSkill reads by type-1.
		for(int i=0; i<sectionCnt; i++)
		{
			String petId = petIni.GetSectionName(i);
			if(petId.length() > 0)
			{
				int haloId = Integer.valueOf(petIni.GetKeyValue(i, "HaloSkill", "0"));
				int helpId = Integer.valueOf(petIni.GetKeyValue(i, "HelpSkill", "0"));
				int passId = Integer.valueOf(petIni.GetKeyValue(i, "PassSkill", "0"));

				ArrayList<Integer> libs = new ArrayList<Integer>();
				libs.add(haloId);
				libs.add(helpId);
				libs.add(passId);
				m_PetSkillLib.put(petId,  libs);
			}
		}

		path = workPath + "/Resource/pet/PetSkillLib.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetSkillLib.ini err!");
			return;
		}
		sectionCnt = petIni.GetSectionCount();
		if(sectionCnt <= 0)
		{
			m_Kernel.Trace("err: PetSkillLib <= 0");
			return;
		}
		for(int i=0; i<sectionCnt; i++)
		{
			// PetSkillLib section names must parse as integers, or Integer.valueOf throws. Ids of
			// 0 or less are skipped, and skills of 0 or less are dropped from each list.
			int libId = Integer.valueOf(petIni.GetSectionName(i));
			if(libId > 0)
			{
				ArrayList<Integer> skills = new ArrayList<Integer>();
				int keyCnt = petIni.GetKeyCount(i);
				for(int k=0; k<keyCnt; k++)
				{
					int skillId = Integer.valueOf(petIni.GetKeyValue(i, k, "0"));
					if(skillId > 0)
					{
						skills.add(skillId);
					}
				}
				m_SkillLibCfg.put(libId,  skills);
			}
		}

		path = workPath + "/Resource/pet/PetSrcPro.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetSrcPro.ini err!");
			return;
		}
		sectionCnt = petIni.GetSectionCount();
		if(sectionCnt <= 0)
		{
			m_Kernel.Trace("err: PetSrcProCount <= 0");
			return;
		}
		// Values are appended in key order, which must be growth, attack, defence, disturb,
		// active, savvy for OnPetItemCreate. A repeated section name appends to the same list.
		for(int i=0; i<sectionCnt; i++)
		{
			String petId = petIni.GetSectionName(i);
			
			ArrayList<Integer> tempSkill = m_PetSrcProp.get(petId);
			if (tempSkill == null)
			{
				tempSkill = new ArrayList<Integer>();
				m_PetSrcProp.put(petId, tempSkill);
			}
			
			int keyCount = petIni.GetKeyCount(i);
			for (int j = 0; j < keyCount; j++)
			{
				int value = Integer.valueOf(petIni.GetKeyValue(i,  j, "0"));
				tempSkill.add(value);
			}

		}
		
		path = workPath + "/Resource/pet/PetGrow.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetGrow.ini err!");
			return;
		}
		
		int secIndex = petIni.FindSection("PetGrow");
		if(secIndex == -1)
		{
			m_Kernel.Trace("Load PetGrow.ini err! section <= 0");
			return;
		}
		// Each scalar falls back to its default when its key is absent.
		m_HungerMax = Integer.valueOf(petIni.GetKeyValue(secIndex, "HungerMax", "100000"));
		m_HungerBaseUp = Integer.valueOf(petIni.GetKeyValue(secIndex, "HungerBaseUp", "1"));
		m_HungerUpCyc = Integer.valueOf(petIni.GetKeyValue(secIndex, "HungerUpCyc", "600"));
		m_OwnInitCount = Integer.valueOf(petIni.GetKeyValue(secIndex, "OwnCount", "1"));
		m_MaxOwnCount = Integer.valueOf(petIni.GetKeyValue(secIndex, "MaxCount", "5"));
		m_ActiveCapital = Integer.valueOf(petIni.GetKeyValue(secIndex, "ActiveCapital", "1000"));
		m_MaxSkillCount = Integer.valueOf(petIni.GetKeyValue(secIndex, "MaxSkillCount", "3"));
		m_PetDigestTime = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetDigestTime", "3600"));
		m_PetSlaveAddTime = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetSlaveAddTime", "1"));
		m_PetLockItem = petIni.GetKeyValue(secIndex, "PetLockItem", "");
		m_PetSkillRemoveItem = petIni.GetKeyValue(secIndex, "PetSkillRemoveItem", "");
		m_PetSkillRemoveCnt = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetSkillRemoveCnt", "10"));
		m_DigestAtOnceCapital = Integer.valueOf(petIni.GetKeyValue(secIndex, "DigestAtOnceCapital", "100"));
		// The order of these nine adds defines GetAddMul's indexes, so reordering them changes
		// which bonus DigestFood applies.
		int addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetLikeMul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetC2Mul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetC3Mul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetC4Mul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetC5Mul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetC6Mul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetFullMul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "PetPerfMul", "1"));
		m_PetAddMul.add(addmul);
		addmul = Integer.valueOf(petIni.GetKeyValue(secIndex, "SlaveAddMul", "1"));
		m_PetAddMul.add(addmul);

		path = workPath + "/Resource/pet/PetFeedLib.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetFeedLib.ini err!");
			return;
		}
		int typeSec = petIni.FindSection("type");
		if(typeSec == -1)
		{
			m_Kernel.Trace("Load PetFeedLib.ini err! Section:mul <= 0");
			return;
		}

		// Key names are feed types and values are draw weights. Both must parse as integers.
		int keyCnt = petIni.GetKeyCount(typeSec);
		for (int i = 0; i < keyCnt; i++)
		{
			int k = Integer.valueOf(petIni.GetIndexKeyName(typeSec, i, "0"));
			int v = Integer.valueOf(petIni.GetKeyValue(typeSec, i, "0"));
			FeedType t = new FeedType();
			t.addtype = k;
			t.mul = v;
			m_PetFeedType.add(t);
		}
		
		typeSec = petIni.FindSection("mul");
		if(typeSec == -1)
		{
			m_Kernel.Trace("Load PetFeedLib.ini err! Section:type <= 0");
			return;
		}
			
		keyCnt = petIni.GetKeyCount(typeSec);
		for (int i = 0; i < keyCnt; i++)
		{
			int k = Integer.valueOf(petIni.GetIndexKeyName(typeSec, i, "0"));
			int v = Integer.valueOf(petIni.GetKeyValue(typeSec, i, "0"));
			FeedMul m = new FeedMul();
			m.addmul = k;
			m.mul = v;
			m_PetFeedMul.add(m);
		}		
	
		path = workPath + "/Resource/pet/PetSkillCnt.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetSkillCnt.ini err!");
			return;
		}
		
		secIndex = petIni.FindSection("PetSkillCnt");
		if(secIndex == -1)
		{
			m_Kernel.Trace("Load PetSkillCnt.ini err!  PetSkillCnt == -1");
			return;
		}
		
		// Keys are read as "0", "1", ... up to the key count, so the list index is the pet level.
		// A missing number defaults that level to 10.
		int kCnt = petIni.GetKeyCount(secIndex);
		for (int i = 0; i < kCnt; i++)
		{
			int skillCnt = Integer.valueOf(petIni.GetKeyValue(secIndex, Integer.toString(i), "10"));
			m_PetSkillCnt.add(skillCnt);
		}		
	
		path = workPath + "/Resource/pet/PetActCapital.ini";//config file
		petIni = new Ini(path);
		if(!petIni.LoadIniFile())
		{
			m_Kernel.Trace("Load PetActCapital.ini err!");
			return;
		}
		
		secIndex = petIni.FindSection("PetActCapital");
		if(secIndex == -1)
		{
			m_Kernel.Trace("Load PetActCapital.ini err!  PetActCapital == -1");
			return;
		}
		
		// Indexed the same way, by the skill-slot total after opening, with 10000 as the default
		// price.
		kCnt = petIni.GetKeyCount(secIndex);
		for (int i = 0; i < kCnt; i++)
		{
			int capital = Integer.valueOf(petIni.GetKeyValue(secIndex, Integer.toString(i), "10000"));
			m_PetActCapital.add(capital);
		}		
	}

	/**
	 * Per pet config id, the skills PetRealizeSkill will accept.
	 */
	static  Map<String, ArrayList<PetSkill>> m_PetSkill = new HashMap<String, ArrayList<PetSkill>>();
	/**
	 * Per pet config id, the six base values rolled in OnPetItemCreate and used as a presence
	 * check in RefreshPet.
	 */
	static Map<String, ArrayList<Integer>> m_PetSrcProp = new HashMap<String, ArrayList<Integer>>();
	static List<FeedType> m_PetFeedType = new ArrayList<FeedType>();
	static List<FeedMul> m_PetFeedMul = new ArrayList<FeedMul>();
	/**
	 * Maximum total skill slots per pet level, read by OnCustomActSkill.
	 */
	static List<Integer> m_PetSkillCnt = new ArrayList<Integer>();
	/**
	 * Price of opening a skill slot, indexed by the slot total after opening.
	 */
	static List<Integer> m_PetActCapital = new ArrayList<Integer>();
	
	static Map<String, ArrayList<Integer>> m_PetSkillLib = new HashMap<String, ArrayList<Integer>>();      //string为cfgid
	static Map<Integer, ArrayList<Integer>> m_SkillLibCfg = new HashMap<Integer, ArrayList<Integer>>();    //int为lib的id
	
	static List<Integer> m_PetAddMul = new ArrayList<Integer>();   //为不同种类的配方进行加成
	
   static int m_HungerMax = 0;          //饱食度最大值
   static int m_HungerBaseUp = 0;
   static int m_HungerUpCyc = 0;        //饱食度增长周期
   static int m_OwnInitCount = 0;       //初始宠物位置数
   static int m_ActiveCapital = 0;      //开启一个新位置需要的money
   static int m_MaxOwnCount = 0;        //最大位置
   static int m_MaxSkillCount = 0;      //每个宠物最多可以学习多少个技能
   static int m_PetDigestTime = 0;      //宠物消化时间
   static int m_PetSlaveAddTime = 0;    //干活时消化加速的百分比
   /**
    * Price of finishing a digest at once in OnCustomAtonceDigest.
    */
   static int m_DigestAtOnceCapital = 0;
   static String m_PetLockItem;
   static String m_PetSkillRemoveItem;
   static int m_PetSkillRemoveCnt = 5;

   /**
    * Set in Initialize and read by every static handler.
    */
   static IKernel m_Kernel = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IRefreshSystem m_RefreshSystem = null;
	static ISkillSystem m_SkillSystem = null;
	static IPackSystem m_PackSystem = null;

	/**
	 * Instance used by static handlers to reach the helper methods. Set in Initialize.
	 */
	static NewPetSystem m_This = null;
}
