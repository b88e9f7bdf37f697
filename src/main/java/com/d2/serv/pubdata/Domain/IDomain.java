/*
 * Declares the API that domain server code uses on a public data domain: fields addressed by
 * index, each holding typed properties and bounded records, plus heartbeats, messages to players,
 * channels, the world or one game server, and a few utilities.
 */
package com.d2.serv.pubdata.Domain;

import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 一个公共数据域: 命名的数据区(Field), 每个数据区有属性和表(记录), 心跳, 以及发往游戏服务器/玩家的消息.
 * 类型: 1 int, 2 float, 3 string. 属性/表的索引一经分配永不复用; 表的行号从 0 起, 删除后后面的行上移.
 */
public interface IDomain {
	/**
	 * Returns the index that the other calls take; in Domain, -1 when the name is unknown.
	 */
	int FindField(String name);
	boolean CreateField(String name);

	int FindPropertyIndex(int field, String name);
	/**
	 * type uses the codes 1, 2 and 3; save makes the property persistent, and sync replicates it
	 * to game servers.
	 */
	boolean CreateProperty(int field, String name, int type, boolean save, boolean sync);
	boolean RemoveProperty(int field, int prop);
	int GetPropertyType(int field, int prop);
	/**
	 * Reads any property type converted to int.
	 */
	int QueryInt(int field, int prop);
	boolean SetInt(int field, int prop, int v);
	boolean SetFloat(int field, int prop, float v);
	boolean SetString(int field, int prop, String v);

	int FindRecIndex(int field, String rec);
	/**
	 * colTypes gives one type code per column; maxRows caps the row count.
	 */
	boolean CreateRecord(int field, String rec, int maxRows, boolean save, boolean sync, int[] colTypes);
	boolean RemoveRecord(int field, int rec);
	boolean SetRecordMaxRows(int field, int rec, int max);
	/** 表当前正好有 col 列时在 col 处加一列 type (之后共 newCount 列), 否则不做事 */
	boolean AddRecordClos(int field, int rec, int col, int type, int newCount);
	int GetRecordRows(int field, int rec);
	int GetRecordClos(int field, int rec);
	/**
	 * Returns 0 for a bad record or column in Domain, which is not a valid type code.
	 */
	int GetRecordCloType(int field, int rec, int col);
	/** row = -1 追加, row >= 0 插在该行之前; 满或无效时返回 false */
	boolean AddRecordRows(int field, int rec, int row, VarList vals);
	boolean RemoveRecordRows(int field, int rec, int row);
	boolean ClearRecord(int field, int rec);
	VarList QueryRecordRows(int field, int rec, int row);
	int QueryRecordInt(int field, int rec, int row, int col);
	String QueryRecordString(int field, int rec, int row, int col);
	boolean SetRecordInt(int field, int rec, int row, int col, int v);
	boolean SetRecordFloat(int field, int rec, int row, int col, float v);
	boolean SetRecordString(int field, int rec, int row, int col, String v);
	/**
	 * Returns the first row whose cell in col equals v, or -1.
	 */
	int FindRecordInt(int field, int rec, int col, int v);
	int FindRecordString(int field, int rec, int col, String v);

	/** heartId 绑定到静态方法 name(Integer field, Long time, Integer count) */
	boolean DeclareHeart(int heartId, Class<?> cls, String staticMethod);
	/**
	 * Ticks without limit until RemoveHeart.
	 */
	boolean AddHeartBeat(int field, int heartId, int intervalMs);
	/**
	 * Stops after times ticks; needs DeclareHeart for heartId first.
	 */
	boolean AddHeartBeatCount(int field, int heartId, int intervalMs, int times);
	boolean RemoveHeart(int field, int heartId);
	boolean FindHeart(int field, int heartId);

	/**
	 * Routes to the game server where the player came online, by name; the Account variants use
	 * the account instead.
	 */
	boolean CommandByPlayerName(String name, int cmdId, VarList args);
	boolean CommandByPlayerAccount(String acct, int cmdId, VarList args);
	boolean CustomByPlayerName(String name, int customId, VarList args);
	boolean CustomByPlayerAccount(String acct, int customId, VarList args);
	boolean CustomByChannel(int channel, int customId, VarList args);
	boolean CustomByWorld(int customId, VarList args);
	boolean SysInfoByPlayerName(String name, int type, String infoKey, VarList args);
	boolean SysInfoByWorld(int type, String infoKey, VarList args);
	boolean ShowMsgBoxByPlayerName(String name, int boxType, int replyId, String textKey, VarList params, VarList info);
	/**
	 * server is the name the game server logged in with.
	 */
	boolean SendMsgToGameServer(String server, int type, VarList args);

	/** 游戏世界时间(秒) */
	int GetGameWorldNow();
	String GetWorkPath();
	void Trace(String s);
	/**
	 * type selects one of ten log tables.
	 */
	boolean SavePlayerLog(String name, int type, String find, String k1, String k2, String k3, String k4, String note);
}
