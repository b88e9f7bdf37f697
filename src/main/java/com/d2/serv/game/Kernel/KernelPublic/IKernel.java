/*
 * Lists the services a game logic module gets from the kernel: module and time lookup, class and
 * index lookup, object properties, per-object tables, containers and views, handler registration
 * and heartbeats, client messages and menus, shared data domains, config prototypes, scene
 * position and hiding, and account or database services. Most calls take an object id plus an int
 * index resolved once by name, so indices can be looked up at start and cached, as ClassIndex does
 * for classes.
 */
package com.d2.serv.game.Kernel.KernelPublic;

import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 游戏服内核: 模块通过它访问对象, 属性, 表, 容器, 回调, 消息, 公共数据域和配置.
 * 属性/表的下标来自 FindPropertyIndex/FindRecordIndex; 行列从 0 起; 时间为秒, 心跳间隔为毫秒;
 * VarList 参数都可为 null; "无对象" 一律返回 FIXEDNESSID_INIT.FIXEDNESSID_INIT().
 */
public interface IKernel {
	// 模块, 环境, 时间, 脚本
	void Trace(String info);
	IModule FindModule(String name); // 未注册的名字返回 null
	/**
	 * Seconds, while heartbeat intervals below are milliseconds, so a beat every 5 seconds is
	 * intervalMs 5000.
	 */
	int GetGameWorldNow(); // Unix 秒
	String GetWorkPath(); // 末尾不带 /
	Object JsRunFun(String scriptFile, String function, Object[] args);
	int getDatagather();
	int GetServerID();

	// 逻辑类和下标
	int FindPropertyIndex(int classIndex, String name);
	/**
	 * The class form takes a value from FindClass or GetClassIndex, the object form uses the
	 * object's own class; either result is the prop argument of QueryInt, SetInt and the other
	 * property calls, and the key of the object's property map.
	 */
	int FindPropertyIndex(FIXEDNESSID obj, String name);
	int FindRecordIndex(int classIndex, String name);
	int FindRecordIndex(FIXEDNESSID obj, String name);
	/**
	 * Use this with the ClassIndex constants when objects of derived classes must also match.
	 */
	boolean IsClass(FIXEDNESSID obj, int classIndex); // 含派生类
	int FindClass(String className);
	int GetClassIndex(FIXEDNESSID obj);
	int Type(FIXEDNESSID obj); // 2 玩家, 4 NPC
	/**
	 * These codes are the same as the VarList type codes 1, 2, 3 and 5.
	 */
	int GetPropertyType(FIXEDNESSID obj, int prop); // 1 int, 2 float, 3 string, 5 object
	int GetPropertyType(int classIndex, int prop);

	// 对象和属性
	int QueryInt(FIXEDNESSID obj, int prop);
	boolean SetInt(FIXEDNESSID obj, int prop, int value);
	String QueryString(FIXEDNESSID obj, int prop); // 不返回 null
	boolean Exists(FIXEDNESSID obj);
	void IncInt(FIXEDNESSID obj, int prop, int delta);
	String GetConfig(FIXEDNESSID obj);
	boolean DestroySelf(FIXEDNESSID obj);
	void SetString(FIXEDNESSID obj, int prop, String value);
	FIXEDNESSID Create(String config);
	FIXEDNESSID Parent(FIXEDNESSID obj);
	String GetUID(FIXEDNESSID obj);
	void SetFloat(FIXEDNESSID obj, int prop, float value);
	FIXEDNESSID GetGameWorldParent(FIXEDNESSID obj);
	String PackItem(FIXEDNESSID item);
	FIXEDNESSID QueryObject(FIXEDNESSID obj, int prop);
	void SetObject(FIXEDNESSID obj, int prop, FIXEDNESSID value);
	FIXEDNESSID CloneObject(FIXEDNESSID item);
	FIXEDNESSID DePackItem(String packed);
	void SetUID(FIXEDNESSID item, String uid);
	float QueryFloat(FIXEDNESSID obj, int prop);

	// 对象上的表
	int QueryRecordInt(FIXEDNESSID obj, int rec, int row, int col);
	/**
	 * rec comes from FindRecordIndex; rows and columns count from 0, and this row count bounds a
	 * loop over rows.
	 */
	int GetRecordRows(FIXEDNESSID obj, int rec);
	boolean SetRecordInt(FIXEDNESSID obj, int rec, int row, int col, int value);
	boolean AddRecordRows(FIXEDNESSID obj, int rec, int row, VarList values); // row -1 追加
	String QueryRecordString(FIXEDNESSID obj, int rec, int row, int col);
	int FindRecordInt(FIXEDNESSID obj, int rec, int col, int value); // 行号或 -1
	int FindRecordString(FIXEDNESSID obj, int rec, int col, String value);
	boolean DelRecordRows(FIXEDNESSID obj, int rec, int row);
	boolean ClearRecord(FIXEDNESSID obj, int rec);
	void SetRecordString(FIXEDNESSID obj, int rec, int row, int col, String value);
	boolean FindRecordKey(FIXEDNESSID obj, int rec, int key);
	boolean FindRecordKey(FIXEDNESSID obj, int rec, String key);
	void QueryRecordRowsValue(FIXEDNESSID obj, int rec, int row, VarList out);
	FIXEDNESSID QueryRecordObject(FIXEDNESSID obj, int rec, int row, int col);

	// 容器和视图
	FIXEDNESSID GetBoxItem(FIXEDNESSID box, int pos);
	/**
	 * The number found here is what GetBox takes; an owner's boxes are numbered in CreateBox
	 * order.
	 */
	int FindBoxIndex(FIXEDNESSID owner, String boxName);
	boolean FindView(FIXEDNESSID player, int viewId);
	/**
	 * The caller picks viewId; FindView, GetViewBox and RemoveView take the same id, and the
	 * client sees it in S_VIEW_ADD, S_VIEW_SLOT and S_VIEW_REMOVE.
	 */
	boolean AddView(FIXEDNESSID player, FIXEDNESSID box, int viewId);
	FIXEDNESSID GetViewBox(FIXEDNESSID player, int viewId);
	/**
	 * capacity is the slot count, so pos for GetBoxItem, PutInBox and RemoveChild runs from 0 to
	 * capacity - 1.
	 */
	FIXEDNESSID CreateBox(FIXEDNESSID owner, String boxName, String boxClass, int capacity);
	FIXEDNESSID GetBox(FIXEDNESSID owner, int boxIndex);
	VarList GetBoxItemPos(FIXEDNESSID box);
	void RemoveView(FIXEDNESSID player, int viewId);
	boolean FindBoxItem(FIXEDNESSID box, FIXEDNESSID item);
	boolean PutInBox(FIXEDNESSID box, FIXEDNESSID item, int pos);
	boolean ExchangeBoxItem(FIXEDNESSID item1, FIXEDNESSID item2);
	void RemoveChild(FIXEDNESSID box, int pos);

	// 回调, 事件, 命令, 心跳 (处理函数按 类 + 静态方法名 注册)
	void AddCustom(int customId, int prio, Class<?> cls, String method);
	void AddCommand(String className, int cmdId, int prio, Class<?> cls, String method);
	void SetCustomFrequency(int customId, int minIntervalMs);
	void AddCallBack(String className, String event, int prio, Class<?> cls, String method);
	void Command(FIXEDNESSID target, int cmdId, VarList args);
	boolean CommandByName(String playerName, int cmdId, VarList args);
	/**
	 * A heartId is bound to a handler here once; AddHeartBeat and the related Add calls then run
	 * that id on a given object at intervalMs.
	 */
	void DeclareHeart(int heartId, Class<?> cls, String method);
	boolean FindHeartBeat(FIXEDNESSID obj, int heartId);
	void AddMsgBoxCallBack(int msgBoxType, Class<?> cls, String method);
	void AddHeartBeatCount(FIXEDNESSID obj, int heartId, int intervalMs, int count);
	void AddClientHeartBeatCount(FIXEDNESSID obj, int heartId, int intervalMs, int count);
	void AddProCallBack(FIXEDNESSID obj, int prop, int callbackId);
	void RemoveClientHeartBeat(FIXEDNESSID obj, int heartId);
	/**
	 * Declare binds a callbackId to a handler, AddProCallBack attaches it to one property of one
	 * object; an object keeps a list of ids per property, so several callbacks can watch the same
	 * index.
	 */
	void DeclareProCallBack(int callbackId, Class<?> cls, String method);
	boolean RemoveHeartBeat(FIXEDNESSID obj, int heartId);
	boolean AddClientHeartBeat(FIXEDNESSID obj, int heartId, int intervalMs);
	void AddHeartBeat(FIXEDNESSID obj, int heartId, int intervalMs);
	void AddRecordCallBack(FIXEDNESSID obj, int rec, int callbackId);
	void DeclareRecordCallBack(int callbackId, Class<?> cls, String method);
	void AddGameWorldHeart(int heartId, int intervalMs);
	void CommandByAccount(String account, int cmdId, VarList args);
	void CommandByScene(float x, float z, int cmdId, VarList args);

	// 客户端消息, 系统信息, 对话框, NPC 菜单, 频道
	void SysInfo(FIXEDNESSID player, int type, String textKey, VarList params);
	/**
	 * The player's answer arrives as C_MSGBOX with result 0 (refuse) or 1 (agree);
	 * AddMsgBoxCallBack registers the handler per boxType.
	 */
	boolean ShowMsgBox(FIXEDNESSID player, int boxType, int style, String textKey, VarList params, VarList context);
	void Custom(FIXEDNESSID player, int customId, VarList args);
	void SysInfoByWorld(int type, String textKey, VarList params);
	void AddMenu(FIXEDNESSID npc, String textKey, int funcId, VarList params);
	void RemoveChannelRole(int channel, FIXEDNESSID player);
	/**
	 * A menu is built as BeginMenu, then AddTitle and AddMenu or AddTaskMenu entries, then EndMenu
	 * or EndSelfMenu, using menu state kept on the NPC; the client gets it as S_MENU.
	 */
	void BeginMenu(FIXEDNESSID npc);
	void CloseMenu(FIXEDNESSID player);
	void AddChannelRole(int channel, FIXEDNESSID player);
	void AddTitle(FIXEDNESSID npc, String textKey, VarList params);
	void CreateChannel(int channel);
	void AddTaskMenu(FIXEDNESSID npc, String textKey, int funcId, VarList params);
	void CustomByChannel(int channel, int customId, VarList args);
	void EndSelfMenu(FIXEDNESSID npc, FIXEDNESSID player);
	void SysInfoByName(String playerName, int type, String textKey, VarList params);
	void CustomByWorld(int customId, VarList args);
	void EndMenu(FIXEDNESSID npc, FIXEDNESSID player);
	void SysInfoByWorldDelay(int type, int delay, String textKey, VarList params);
	boolean CustomByName(String playerName, int customId, VarList args);
	void SysInfoByChannel(int channel, int type, String textKey, VarList params);
	boolean ChannelRoleExists(int channel, FIXEDNESSID player);
	void CustomByKen(FIXEDNESSID sender, int customId, VarList args);

	// 公共数据域
	boolean SendToDomain(int domain, int msgType, VarList args);
	int QueryDomainRecordInt(int domain, int field, int rec, int row, int col);
	String QueryDomainRecordString(int domain, int field, int rec, int row, int col);
	int FindDomainRecordIndex(int domain, int field, String name);
	int FindDomainRecordString(int domain, int field, int rec, int col, String value);
	int GetDomainRecordRows(int domain, int field, int rec);
	int FindDomainField(int domain, String name);
	int QueryDomainInt(int domain, int field, int prop);
	int FindDomainPropertyIndex(int domain, int field, String name);
	void QueryDomainRecordRowsValue(int domain, int field, int rec, int row, VarList out);
	int FindDomainRecordInt(int domain, int field, int rec, int col, int value);
	int FindDomain(String name);

	// 配置原型
	int QueryConfigInt(String config, int prop);
	String QueryConfigString(String config, int prop);
	int GetConfigClassIndex(String config);
	int GetConfigRecordRows(String config, int rec);
	int QueryConfigRecordInt(String config, int rec, int row, int col);

	// 场景, 位置, 隐身, 查找玩家
	FIXEDNESSID GetPlayer(String playerName);
	boolean FindPlayerGameWorld(String playerName);
	FIXEDNESSID GetScene(FIXEDNESSID player);
	boolean MoveTo(FIXEDNESSID obj, float x, float z);
	/**
	 * Hiding makes the player leave other clients' scenes (S_DISAPPEAR), Show brings them back
	 * (S_APPEAR).
	 */
	void Hide(FIXEDNESSID player, int mode);
	float PosX(FIXEDNESSID obj);
	float PosZ(FIXEDNESSID obj);
	void SetX(FIXEDNESSID obj, float x);
	void SetZ(FIXEDNESSID obj, float z);
	void Show(FIXEDNESSID player);
	int GetHide(FIXEDNESSID player);

	// 帐号, 平台, 游戏数据库, 日志
	void SavePlayerLog(FIXEDNESSID player, int logType, String find, String key1, String key2, String key3, String key4, String note);
	String GetAccount(FIXEDNESSID player);
	void SaveItemLog(FIXEDNESSID item, int logType, String playerName, String action, String note);
	String GetIP(FIXEDNESSID player);
	void DecPurse(FIXEDNESSID player, int amount);
	int GetAdult(FIXEDNESSID player);
	void DelRole(FIXEDNESSID player, int mode);
	int GetAdultTime(FIXEDNESSID player);
	void QueryPurse(FIXEDNESSID player);
	void SaveGmLog(String account, String command, String note);
	void AddBlackName(String name);
	void DelGift(FIXEDNESSID player, int time);
	int GetGmLevel(FIXEDNESSID player);
	void QueryGift(FIXEDNESSID player);
	void SendToPlatform(String msg);
}
