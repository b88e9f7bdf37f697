package com.d2.serv.game.Kernel.Kernel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 内核中的一个对象 (世界, 场景, 玩家, NPC, 道具, 容器): 属性值, 表, 子容器, 格子, 视图, 心跳
 */
public class LogicObject {
	/**
	 * Compared by value in maps such as m_Views; this field must not be changed while the object
	 * is in use.
	 */
	final FIXEDNESSID m_Id;
	final LogicClass m_Class;
	final String m_Config;
	String m_UID = "";
	// 属性: 全局下标 -> 值 (Integer/Float/String/FIXEDNESSID)
	final HashMap<Integer, Object> m_Props = new HashMap<Integer, Object>();
	// 表: 全局下标 -> 行 (每行是单元格列表)
	final HashMap<Integer, ArrayList<ArrayList<Object>>> m_Recs = new HashMap<Integer, ArrayList<ArrayList<Object>>>();
	/**
	 * For an item this is the box it lies in; SlotOf on the parent gives its slot.
	 */
	LogicObject m_Parent;
	// 主人的子容器 (CreateBox), 按创建顺序编号
	final ArrayList<LogicObject> m_Boxes = new ArrayList<LogicObject>();
	// 容器的格子 (容量 = 长度)
	LogicObject[] m_Slots;
	String m_BoxName = "";
	float m_X, m_Z;
	int m_Hide;
	// 玩家
	String m_Account = "";
	GameClient m_Client;
	boolean m_Deleted;
	// 玩家: 平台的防沉迷状态和在线秒数, GM 等级, 游戏数据库里的角色外观/删除时间 (毫秒, 0 = 不删)/创建时间
	int m_Adult = 1, m_AdultTime = -1, m_GmLevel;
	/**
	 * Starts empty, never null, so its length can be read before the game database answers.
	 */
	byte[] m_RoleModel = new byte[0];
	long m_DelTime, m_CreateTime;
	/**
	 * View number (chosen by the caller) -> box this player is shown; sent to the client as
	 * S_VIEW_* view numbers.
	 */
	final HashMap<Integer, LogicObject> m_Views = new HashMap<Integer, LogicObject>();
	// 属性/表回调: 下标 -> 回调号
	final HashMap<Integer, ArrayList<Integer>> m_ProCallBacks = new HashMap<Integer, ArrayList<Integer>>();
	final HashMap<Integer, ArrayList<Integer>> m_RecCallBacks = new HashMap<Integer, ArrayList<Integer>>();
	// 心跳: 心跳号 -> 心跳
	final HashMap<Integer, Kernel.Beat> m_Beats = new HashMap<Integer, Kernel.Beat>();
	// NPC 菜单 (BeginMenu .. EndMenu)
	String m_MenuTitle = "";
	/**
	 * Stays null when the title has no parameters.
	 */
	VarList m_MenuTitleArgs;
	final ArrayList<Object[]> m_Menu = new ArrayList<Object[]>();
	// 看着这个容器的 (玩家, 视图号)
	final LinkedHashMap<LogicObject, Integer> m_Viewers = new LinkedHashMap<LogicObject, Integer>();

	/**
	 * A null config is stored as "", so m_Config is never null.
	 */
	LogicObject(FIXEDNESSID id, LogicClass cls, String config) {
		m_Id = id;
		m_Class = cls;
		m_Config = config == null ? "" : config;
	}

	/**
	 * An object is a box exactly when it has a slot array; its length is the capacity.
	 */
	boolean IsBox() {
		return m_Slots != null;
	}

	/**
	 * Matches by identity (==), not equals; returns the first matching slot, or -1 when this is
	 * not a box or the item is absent.
	 */
	int SlotOf(LogicObject item) {
		if (m_Slots != null) {
			for (int i = 0; i < m_Slots.length; i++) {
				if (m_Slots[i] == item)
					return i;
			}
		}
		return -1;
	}
}
