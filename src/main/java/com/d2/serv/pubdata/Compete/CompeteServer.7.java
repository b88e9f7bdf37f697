package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

public class CompeteServer implements IDomainServer {
	/**
	 * Role lookups go through this instance's master. The static domain below is shared by every
	 * instance.
	 */
	RoleDataMaster  m_RoleDataMaster = new RoleDataMaster();
	static IDomain m_Domain;
	static String   m_NowFrom;
	int         m_CompeteIndex;   // 竞技场Index
	int         m_CompeteRecordIndex;   // 竞技场Record Index

	// Handles a two-player fight: gathers both players' competition records and sends them to the game server.
	void DoublePlayerFight(VarList msg)
	{
		// Index 0 holds the first player's name and index 1 the second's. Whatever follows index 1
		// is forwarded untouched at the end of the reply.
		String player0 = msg.StringValue(0);
		String player1 = msg.StringValue(1);
		// Both players must be known. If either lookup returns null the method returns before
		// anything is sent, so a half-built message never leaves. The first role may already have
		// been refreshed when the second lookup fails.
		RoleData roledata1 = m_RoleDataMaster.FindRoleData(player0);
		if ( null == roledata1 )
			return;
		// RefurbishIndex runs before any query that uses the role's indexes, so the row and record
		// numbers read below are current. The second role is refreshed only after the first lookup
		// succeeds.
		RefurbishIndex(roledata1);
		RoleData roledata2 = m_RoleDataMaster.FindRoleData(player1);
		if ( null == roledata2 )
			return;
		RefurbishIndex(roledata2);
		// Reply layout for each player: the name, then 21 ints, then 5 arena ints, then the mixed
		// int and string columns 22 to 51, then the attack skill count and ids, then the trigger
		// skill count and ids.
		VarList values = new VarList();
		// first player: fight record columns, arena record columns, then attack and trigger skills
		values.AddString(player0);
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 5));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 6));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 7));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 8));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 9));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 10));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 11));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 12));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 13));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 14));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 15));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 16));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 17));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 18));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 19));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 20));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 21));
		// These five columns come from the shared arena record, indexed by this player's row
		// m_CompeteIndex. The other fields come from the player's own m_CompeteField record. The
		// arena table and record are chosen by the server's m_CompeteIndex and
		// m_CompeteRecordIndex fields, not by anything in the role data.
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 5));
		// The fight record columns are not sent in ascending order. Columns 1 to 21 come first,
		// then five arena columns, then 22 onward. Columns 24 and 25 are never read here, and
		// column 0 is not read either. The order of every AddInt and AddString is the message
		// layout, so reordering, inserting or dropping one call shifts every later field for both
		// players.
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 22));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 23));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 26));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 27));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 28));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 29));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 30));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 31));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 32));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 33));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 34));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 35));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 36));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 37));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 38));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 39));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 40));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 41));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 42));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 43));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 44));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 45));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 46));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 47));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 48));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 49));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 50));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 51));
		// From here the block length varies. The receiver cannot skip to the second player without
		// reading this count, then the same number of ints, then the trigger count and its ints.
		values.AddInt(m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex));//  AttackSkillCount	
		// Each loop pass asks the domain for the row count again. The count sent just above and
		// the number of values written only agree if the record does not change while the message
		// is being built. The receiver relies on that count to know how many skill ids follow.
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex, i, 0));
		}
		values.AddInt(m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex));//  TriggerSkillCount	
		// The trigger skill list uses the same count-then-values layout as the attack skills. An
		// empty record sends a single 0 and no ids, so the next field starts right after the
		// count.
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex, i, 0));
		}
		// second player, same layout
		values.AddString(player1);
		// The second player's block mirrors the first one field for field. Any change to the first
		// block's column list must be repeated here, or the receiver will misread the second
		// player.
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 5));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 6));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 7));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 8));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 9));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 10));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 11));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 12));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 13));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 14));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 15));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 16));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 17));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 18));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 19));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 20));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 21));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 5));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 22));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 23));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 26));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 27));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 28));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 29));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 30));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 31));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 32));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 33));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 34));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 35));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 36));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 37));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 38));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 39));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 40));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 41));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 42));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 43));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 44));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 45));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 46));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 47));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 48));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 49));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 50));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 51));
		// The second player's attack skill count is read the same way, and its loop below also
		// re-reads the row count on each pass.
		values.AddInt(m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex));//  AttackSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex, i, 0));
		}
		values.AddInt(m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex));//  TriggerSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex, i, 0));
		}
		// append the rest of the incoming message
		values.Unite(msg,2,msg.Size()-1);
		// m_Domain and m_NowFrom are static, so every CompeteServer instance sends through the
		// same domain and to the same source. They must be set before any fight message is
		// handled. The value 1 is passed through as given.
		m_Domain.SendMsgToGameServer(m_NowFrom, 1, values);
	}
}
