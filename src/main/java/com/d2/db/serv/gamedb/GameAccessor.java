/*
 * Reads and writes game data (accounts, roles, deleted roles, config and "other" key/value rows,
 * purses, gifts and several log tables) through named prepared statements.
 * registerPreparedStatements binds each key constant to its SQL text on a DbConnPool, and every
 * instance method then fetches a statement by the same key from the DbRequest it is given, binds
 * parameters by position, executes it and reads the result. Errors are caught and logged, and a
 * default value (null, 0, -1, false or "") is returned instead. A few methods chain others:
 * getValue counts first, GetGmLevel inserts a missing account, createRole checks the role count,
 * and SetAccountPurse reads before it writes.
 */
package com.d2.db.serv.gamedb;

import com.d2.db.core.DBPreparedStatement;
import com.d2.db.core.DbConnPool;
import com.d2.db.core.DbException;
import com.d2.db.core.DbRequest;
import com.d2.db.core.SQLResultSet;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.gamedb.NIOGamedbServer;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class GameAccessor {
	/**
	 * The server's static logger is read once, when the singleton is built. The catch blocks below
	 * write the statement text and then the exception to it.
	 */
	JavaLog m_log = NIOGamedbServer.m_log;
	/**
	 * Eagerly created single instance. Because the constructor is private, instance() is the only
	 * way to obtain it. registerPreparedStatements is static and does not need the instance.
	 */
	private static final GameAccessor sInstance = new GameAccessor();

	public static GameAccessor instance() {
		return sInstance;
	}

	private GameAccessor() {

	}

	/**
	 * Each constant is the key under which a statement is registered and looked up. The string
	 * value is what matters, not the Java name: OTHER_KEYCOUNT, for example, is the key
	 * "COUNT_KEY".
	 */
	public final static String CLIENT_LOGIN = "CLIENT_LOGIN";
	public final static String GET_GM_LEVEL = "GET_GM_LEVEL";
	public final static String ADD_ACCOUNT = "ADD_ACCOUNT";
	public final static String GET_ROLE_COUNT = "GET_ROLE_COUNT";
	public final static String GET_ALLROLE_COUNT = "GET_ALLROLE_COUNT";
	public final static String CHECK_ROLE_NAME = "CHECK_ROLE_NAME";
	public final static String CHECK_DELROLE_NAME = "CHECK_DELROLE_NAME";
	public final static String GET_NAME_SERVERID = "GET_NAME_SERVERID";
	public final static String CREATE_ROLE = "CREATE_ROLE";
	public final static String READ_ROLE_INFO = "READ_ROLE_INFO";
	public final static String READ_ROLE_ALL_INFO = "READ_ROLE_ALL_INFO";
	public final static String SAVE_ROLE_INFO = "SAVE_ROLE_INFO";
	public final static String UPDATA_ACCOUNT_ADULT = "UPDATA_ACCOUNT_ADULT";
	public final static String SAVE_TO_DEL_ROLE = "SAVE_TO_DEL_ROLE";
	public final static String QUERY_ACCOUNT_PURSE = "QUERY_ACCOUNT_PURSE";
	public final static String UPDATA_ACCOUNT_PURSE = "UPDATA_ACCOUNT_PURSE";
	public final static String DEL_ROLE = "DEL_ROLE";
	public final static String QUERY_ACCOUNT_GIFT = "QUERY_ACCOUNT_GIFT";
	public final static String DEL_ACCOUNT_GIFT = "DEL_ACCOUNT_GIFT";
	public final static String GET_VALUE = "GET_VALUE";
	public final static String CREATE_VALUE = "CREATE_VALUE";
	public final static String SAVE_VALUE = "SAVE_VALUE";
	/**
	 * Used only as a prefix. savePlayerLog appends its tadindex argument, so "1" through "10"
	 * produce the registered keys SAVE_PLAYER_LOG1 to SAVE_PLAYER_LOG10.
	 */
	public final static String KEY_COUNT = "KEY_COUNT";
	public final static String SAVE_PLAYER_LOG = "SAVE_PLAYER_LOG";
	public final static String SAVE_PLAYER_LOG1 = "SAVE_PLAYER_LOG1";
	public final static String SAVE_PLAYER_LOG2 = "SAVE_PLAYER_LOG2";
	public final static String SAVE_PLAYER_LOG3 = "SAVE_PLAYER_LOG3";
	public final static String SAVE_PLAYER_LOG4 = "SAVE_PLAYER_LOG4";
	public final static String SAVE_PLAYER_LOG5 = "SAVE_PLAYER_LOG5";
	public final static String SAVE_PLAYER_LOG6 = "SAVE_PLAYER_LOG6";
	public final static String SAVE_PLAYER_LOG7 = "SAVE_PLAYER_LOG7";
	public final static String SAVE_PLAYER_LOG8 = "SAVE_PLAYER_LOG8";
	public final static String SAVE_PLAYER_LOG9 = "SAVE_PLAYER_LOG9";
	public final static String SAVE_PLAYER_LOG10 = "SAVE_PLAYER_LOG10";

	public final static String SAVE_ITEM_LOG = "SAVE_ITEM_LOG";
	public final static String SAVE_GMCOM_LOG = "SAVE_GMCOM_LOG";
	public final static String OTHER_KEYCOUNT = "COUNT_KEY";
	public final static String CREATE_OTHERVALUE = "CREATE_OTHERVALUE";
	public final static String SAVE_OTHERVALUE = "SAVE_OTHERVALUE";

	/**
	 * Placeholders are numbered from 1 in textual order, and the setter indexes in the methods
	 * below must match them. The INSERTs use positional VALUES, so they rely on the tables' column
	 * order and count: account takes 7, game_role and del_role take 11 each, each player_log table
	 * takes 10, item_log takes 7 and gm_log takes 4. Changing a table's columns means changing
	 * both the ? count here and the setters.
	 */
	public static void registerPreparedStatements(DbConnPool pool) {
		pool.registerPreparedStatement(CLIENT_LOGIN, "SELECT psw FROM  account WHERE account = ?");
		pool.registerPreparedStatement(GET_GM_LEVEL, "SELECT gmlevel,adult,state FROM  account WHERE account = ?");
		// AddAccount binds all seven of these values.
		pool.registerPreparedStatement(ADD_ACCOUNT, "INSERT INTO account VALUES (?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(GET_ROLE_COUNT, "SELECT COUNT(*) FROM  game_role WHERE account = ?");
		pool.registerPreparedStatement(GET_ALLROLE_COUNT, "SELECT COUNT(*) FROM  game_role");
		pool.registerPreparedStatement(CHECK_ROLE_NAME, "SELECT COUNT(*) FROM  game_role WHERE name = ?");
		pool.registerPreparedStatement(CHECK_DELROLE_NAME, "SELECT COUNT(*) FROM  del_role WHERE name = ?");
		// createRole and SaveToDelRole bind these eleven parameters in the same order. This lets a
		// game_role row be copied into del_role field by field.
		pool.registerPreparedStatement(CREATE_ROLE, "INSERT INTO game_role VALUES (?,?,?,?,?,?,?,?,?,?,?)");
		// Same SQL text as READ_ROLE_ALL_INFO. getNameServerId reads only the serverid column from
		// it.
		pool.registerPreparedStatement(GET_NAME_SERVERID, "SELECT * FROM game_role WHERE name = ?");
		pool.registerPreparedStatement(READ_ROLE_INFO, "SELECT * FROM game_role WHERE account = ?");
		pool.registerPreparedStatement(READ_ROLE_ALL_INFO, "SELECT * FROM game_role WHERE name = ?");
		pool.registerPreparedStatement(SAVE_ROLE_INFO,
				"UPDATE game_role SET serverid=?,x=?,y=?,z=?,rolemodel=?,roledata=?,deltime=? WHERE name=?");
		pool.registerPreparedStatement(UPDATA_ACCOUNT_ADULT, "UPDATE account SET adult=? WHERE account=?");
		pool.registerPreparedStatement(SAVE_TO_DEL_ROLE, "INSERT INTO del_role VALUES (?,?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(DEL_ROLE, "DELETE FROM game_role WHERE name = ?");
		// These four statements treat the config table as a key/value store. KEY_COUNT is used by
		// getValue as an existence test before GET_VALUE runs.
		pool.registerPreparedStatement(GET_VALUE, "SELECT value FROM config WHERE config = ?");
		pool.registerPreparedStatement(CREATE_VALUE, "INSERT INTO config VALUES (?,?)");
		pool.registerPreparedStatement(SAVE_VALUE, "UPDATE config SET value = ? WHERE config = ?");
		pool.registerPreparedStatement(KEY_COUNT, "SELECT COUNT(*) FROM config WHERE config = ?");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG1, "INSERT INTO player_log1 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG2, "INSERT INTO player_log2 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG3, "INSERT INTO player_log3 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG4, "INSERT INTO player_log4 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG5, "INSERT INTO player_log5 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG6, "INSERT INTO player_log6 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG7, "INSERT INTO player_log7 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG8, "INSERT INTO player_log8 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG9, "INSERT INTO player_log9 VALUES (?,?,?,?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_PLAYER_LOG10, "INSERT INTO player_log10 VALUES (?,?,?,?,?,?,?,?,?,?)");

		pool.registerPreparedStatement(SAVE_ITEM_LOG, "INSERT INTO item_log VALUES (?,?,?,?,?,?,?)");
		pool.registerPreparedStatement(SAVE_GMCOM_LOG, "INSERT INTO gm_log VALUES (?,?,?,?)");
		// The "other" table's key column is named _key, unlike config's config column.
		pool.registerPreparedStatement(OTHER_KEYCOUNT, "SELECT COUNT(*) FROM other WHERE _key = ?");
		pool.registerPreparedStatement(CREATE_OTHERVALUE, "INSERT INTO other VALUES (?,?)");
		pool.registerPreparedStatement(SAVE_OTHERVALUE, "UPDATE other SET value = ? WHERE _key = ?");
		pool.registerPreparedStatement(QUERY_ACCOUNT_PURSE, "SELECT purse FROM account WHERE account = ?");
		pool.registerPreparedStatement(UPDATA_ACCOUNT_PURSE, "UPDATE account SET purse = ? WHERE account = ?");
		pool.registerPreparedStatement(QUERY_ACCOUNT_GIFT, "SELECT * FROM gift WHERE account = ?");
		// Deletes every gift row of the account whose time is at or below the bound. DelGift
		// supplies that bound.
		pool.registerPreparedStatement(DEL_ACCOUNT_GIFT, "DELETE FROM gift WHERE account = ? and time <= ?");
	}

	/**
	 * Returns the stored psw column for the account, or null when there is no row or a query error
	 * occurs. It does not compare passwords itself.
	 */
	public String clientLogin(DbRequest request, String account) {
		String psw = null;
		DBPreparedStatement ps = request.getPreparedStatement(CLIENT_LOGIN);
		try {
			ps.setString(1, account);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				psw = rs.getString(1);
			}
			ps.close();
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return psw;
	}

	// 当登陆账号不存在的时候，自动创建
	void AddAccount(DbRequest request, String account) {
		// The account name fills both of the first two columns. The remaining five start at zero,
		// bound as int or long as written. Errors are only logged, and nothing is returned, so the
		// caller cannot tell whether the insert happened.
		DBPreparedStatement ps = request.getPreparedStatement(ADD_ACCOUNT);
		try {
			ps.setString(1, account);
			ps.setString(2, account);
			ps.setInt(3, 0);
			ps.setLong(4, 0);
			ps.setInt(5, 0);
			ps.setLong(6, 0);
			ps.setInt(7, 0);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	// 获取GM等级，顺便丰富一下account这条记录
	public int[] GetGmLevel(DbRequest request, String account) {
		// Result slots in order: gmlevel, adult and state. adult is read as a long and narrowed to
		// int. If the query fails, the array of zeros is returned and no account is added.
		int[] rv = new int[3];
		DBPreparedStatement ps = request.getPreparedStatement(GET_GM_LEVEL);
		// Set only when a row was found. When it stays 0, the account is inserted below, and this
		// first call still returns {0, 0, 0}.
		int flag = 0;
		try {
			ps.setString(1, account);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				rv[0] = rs.getInt(1);
				rv[1] = (int) rs.getLong(2);
				rv[2] = rs.getInt(3);
				flag = 1;
			}
			ps.close();
		} catch (SQLException e) {
			m_log.error(ps.toString());
			return rv;
		} catch (DbException e) {
			m_log.error(ps.toString());
			return rv;
		}
		if (flag == 0)
			AddAccount(request, account);
		return rv;
	}

	/**
	 * setString sits outside the try, so its DbException reaches the caller, as does one from
	 * executePrepared. SQLExceptions are logged and give 0. createRole reads 0 as "account has no
	 * role yet".
	 */
	public int getRoleCount(DbRequest request, String account) throws DbException {
		int res = 0;

		DBPreparedStatement ps = request.getPreparedStatement(GET_ROLE_COUNT);

		ps.setString(1, account);
		try {
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				res = rs.getInt(1);
			}
			ps.close();
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}

	public int getAllRoleCount(DbRequest request) throws DbException {
		DBPreparedStatement ps = request.getPreparedStatement(GET_ALLROLE_COUNT);

		// Starts at -1 so that a missing row or an SQLException can be told apart from a real
		// count of 0.
		int res = -1;
		try {
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				res = rs.getInt(1);
			}
			ps.close();
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}

	/**
	 * Looks up the role by name and returns its serverid. Null and empty values both come back as
	 * "", as do caught errors. The boolean and rs declared inside play no part in the result.
	 */
	public String getNameServerId(DbRequest request, String name) {
		DBPreparedStatement ps = request.getPreparedStatement(GET_NAME_SERVERID);
		try {
			ps.setString(1, name);
			SQLResultSet rs = null;
			boolean res = false;
			rs = request.executePrepared(ps);
			rs.next();
			String sid = rs.getString("serverid");
			if (null != sid && sid.length() > 0) {
				ps.close();
				return sid;
			}
			return "";
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return "";
	}

	/**
	 * Returns true only when the name is absent from both game_role and del_role, so names of
	 * deleted roles stay taken. Example: a name present only in del_role gives a first count of 0
	 * (res true), then a second count of 1, so the result is false.
	 */
	public boolean checkName(DbRequest request, String name) {
		DBPreparedStatement ps = request.getPreparedStatement(CHECK_ROLE_NAME);
		try {
			ps.setString(1, name);
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		SQLResultSet rs = null;
		boolean res = false;

		try {
			rs = request.executePrepared(ps);
			int rolecount = 0;
			if (rs.next()) {
				rolecount = rs.getInt(1);
			}
			// A count of 0 means the name is free. Any positive count means it is already used.
			res = rolecount <= 0;
			ps.close();
		} catch (DbException e) {
			try {
				ps.close();
			} catch (SQLException e1) {
				m_log.error(e, e);
			}
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}

		// A match in game_role settles the answer without querying del_role. If the first query
		// threw a DbException, res is still false here, so the name is reported as unavailable.
		if (res == false)
			return res;

		ps = request.getPreparedStatement(CHECK_DELROLE_NAME);

		try {
			ps.setString(1, name);
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}

		try {
			rs = request.executePrepared(ps);
			int rolecount = 0;
			if (rs.next()) {
				rolecount = rs.getInt(1);
			}
			res = rolecount <= 0;
			ps.close();
		} catch (DbException e) {
			try {
				ps.close();
			} catch (SQLException e1) {
				m_log.error(e, e);
			}
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}

	// 新建配置项
	public void createKey(DbRequest request, String key, String value) {
		// Inserts without checking for an existing key. Use getValue to learn whether the key
		// exists; saveValue issues only an UPDATE, which changes no row for a missing key.
		DBPreparedStatement ps = request.getPreparedStatement(CREATE_VALUE);
		try {
			ps.setString(1, key);
			ps.setString(2, value);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	// 读取配置项，不存在时返回null
	public String getValue(DbRequest request, String key) {
		// The row count decides whether GET_VALUE runs at all. GetKeyCount returns 0 on error, so
		// a failed count also yields null. So does a row whose value is null.
		int count = GetKeyCount(request, key);
		if (count != 0) {
			DBPreparedStatement ps = request.getPreparedStatement(GET_VALUE);
			String res = null;
			try {
				ps.setString(1, key);
				SQLResultSet rs = request.executePrepared(ps);
				if (rs.next()) {
					res = rs.getString("value");
				}
				ps.close();
			} catch (DbException e) {
				m_log.error(ps.toString());
				m_log.error(e, e);
			} catch (SQLException e) {
				m_log.error(ps.toString());
				m_log.error(e, e);
			}
			return res;
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of config rows with this key. It defaults to 0 when the query fails,
	 * which getValue treats as "absent".
	 */
	int GetKeyCount(DbRequest request, String key) {
		DBPreparedStatement ps = request.getPreparedStatement(KEY_COUNT);
		int count = 0;
		try {
			ps.setString(1, key);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return count;
	}

	/**
	 * Only updates an existing row; a key that has never been created stays missing. Value is
	 * bound first and key second, matching the SQL's SET-before-WHERE order.
	 */
	public void saveValue(DbRequest request, String key, String value) throws DbException {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_VALUE);
		try {
			ps.setString(1, value);
			ps.setString(2, key);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Refuses to create a role when the account already has one, which keeps one role per account.
	 * If the count check throws a DbException, that is logged and creation goes ahead anyway.
	 */
	public boolean createRole(DbRequest request, String name, String account, String uid, byte[] roleinfo) {
		DBPreparedStatement ps = null;
		try {
			if (getRoleCount(request, account) != 0)
				return false;
		} catch (DbException e) {
			m_log.error(e, e);
		}
		try {
			// roleinfo goes into the eighth parameter, the position SaveToDelRole fills with
			// rolemodel. The ninth, roledata there, is left null. serverid starts empty, the
			// coordinates start at 0, parameter 10 gets the current epoch milliseconds and
			// parameter 11 gets 0.
			ps = request.getPreparedStatement(CREATE_ROLE);
			ps.setString(1, name);
			ps.setString(2, uid);
			ps.setString(3, account);
			ps.setString(4, "");
			ps.setFloat(5, 0);
			ps.setFloat(6, 0);
			ps.setFloat(7, 0);
			ps.setBytes(8, roleinfo);
			ps.setBytes(9, null);
			ps.setLong(10, System.currentTimeMillis());
			ps.setLong(11, 0);
			request.executePreparedUpdate(ps);
			ps.close();
			// true means the insert ran without an exception. It does not check the number of
			// affected rows.
			return true;
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return false;
	}

	/**
	 * Copies a role's fields into del_role; it does not remove the game_role row (DelRole does
	 * that). Returns true when the insert raised no exception.
	 */
	public boolean SaveToDelRole(DbRequest request, String name, String uid, String account, String serverid, float x,
			float y, float z, byte[] rolemodel, byte[] roledata, long createtime, long deltime) {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_TO_DEL_ROLE);
		try {
			ps.setString(1, name);
			ps.setString(2, uid);
			ps.setString(3, account);
			ps.setString(4, serverid);
			ps.setFloat(5, x);
			ps.setFloat(6, y);
			ps.setFloat(7, z);
			ps.setBytes(8, rolemodel);
			ps.setBytes(9, roledata);
			ps.setLong(10, createtime);
			// deltime is treated as epoch milliseconds and stored as a Timestamp, while createtime
			// stays a plain long.
			ps.setTimestamp(11, new Timestamp(deltime));
			request.executePreparedUpdate(ps);
			ps.close();
			return true;
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return false;
	}

	/**
	 * Reads only the first game_role row for the account. createRole keeps that at one row. The
	 * caller's array must hold at least nine slots, filled in order with name, uid, serverid, x,
	 * y, z, rolemodel, deltime and createtime; the numbers are boxed. The roledata bytes are
	 * returned, or null when there is no row or an error occurs.
	 */
	public byte[] readRoleModule(DbRequest request, String account, Object[] values) {
		DBPreparedStatement ps = request.getPreparedStatement(READ_ROLE_INFO);
		byte[] roleinfo = null;
		try {
			ps.setString(1, account);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				values[0] = rs.getString("name");
				values[1] = rs.getString("uid");
				values[2] = rs.getString("serverid");
				values[3] = rs.getFloat("x");
				values[4] = rs.getFloat("y");
				values[5] = rs.getFloat("z");
				values[6] = rs.getObject("rolemodel");
				values[7] = rs.getLong("deltime");
				values[8] = rs.getLong("createtime");

				roleinfo = (byte[]) rs.getObject("roledata");
			} else {
				ps.close();
				return roleinfo;
			}
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return roleinfo;
	}

	/**
	 * Like readRoleModule, but it looks up by role name, so slot 0 receives the account instead.
	 * The extra Throwable catch also logs runtime failures, such as a short values array or a
	 * failed byte[] cast, and returns null. roledata is only read after all nine slots have been
	 * filled.
	 */
	public byte[] readRoleAllInfo(DbRequest request, String name, Object[] values) {
		DBPreparedStatement ps = request.getPreparedStatement(READ_ROLE_ALL_INFO);
		byte[] roleinfo = null;
		try {
			ps.setString(1, name);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				values[0] = rs.getString("account");
				values[1] = rs.getString("uid");
				values[2] = rs.getString("serverid");
				values[3] = rs.getFloat("x");
				values[4] = rs.getFloat("y");
				values[5] = rs.getFloat("z");
				values[6] = rs.getObject("rolemodel");
				values[7] = rs.getLong("deltime");
				values[8] = rs.getLong("createtime");

				roleinfo = (byte[]) rs.getObject("roledata");
			} else {
				ps.close();
				return roleinfo;
			}
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (Throwable e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return roleinfo;
	}

	public void saveRoleInfo(DbRequest request, String name, String serverid, float x, float y, float z,
			byte[] rolemodel, byte[] roledata, long deltime, String account, int adult) {
		// Both statements are fetched up front. The role update runs first and the account's adult
		// flag is updated second; an exception in the first skips the second.
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_ROLE_INFO);
		DBPreparedStatement ps1 = request.getPreparedStatement(UPDATA_ACCOUNT_ADULT);
		try {
			ps.setString(1, serverid);
			ps.setFloat(2, x);
			ps.setFloat(3, y);
			ps.setFloat(4, z);
			ps.setBytes(5, rolemodel);
			ps.setBytes(6, roledata);
			ps.setLong(7, deltime);
			ps.setString(8, name);
			request.executePreparedUpdate(ps);
			ps.close();

			ps1.setInt(1, adult);
			ps1.setString(2, account);
			request.executePreparedUpdate(ps1);
			ps1.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Removes the role row by name only. Keeping a copy in del_role is done separately, by
	 * SaveToDelRole.
	 */
	public void DelRole(DbRequest request, String name) {
		DBPreparedStatement ps = request.getPreparedStatement(DEL_ROLE);
		try {
			ps.setString(1, name);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * tadindex picks the table by completing the key. For example, "3" gives SAVE_PLAYER_LOG3,
	 * which inserts into player_log3. The tenth column gets the current time.
	 */
	public void savePlayerLog(DbRequest request, String name, String uid, int type, String find, String key1,
			String key2, String key3, String key4, String note, String tadindex) {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_PLAYER_LOG + tadindex);
		try {
			ps.setString(1, name);
			ps.setString(2, uid);
			ps.setInt(3, type);
			ps.setString(4, find);
			ps.setString(5, key1);
			ps.setString(6, key2);
			ps.setString(7, key3);
			ps.setString(8, key4);
			ps.setString(9, note);
			ps.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Unlike the other methods, this one logs getSqlStatement() rather than toString() on failure.
	 */
	public void saveItemLog(DbRequest request, String config, String uid, int type, String user, String find,
			String note) {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_ITEM_LOG);
		try {
			ps.setString(1, config);
			ps.setString(2, uid);
			ps.setInt(3, type);
			ps.setString(4, user);
			ps.setString(5, find);
			ps.setString(6, note);
			ps.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.getSqlStatement());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.getSqlStatement());
			m_log.error(e, e);
		}
	}

	/**
	 * Starts at 1, so a failed query reports the key as present. GetKeyCount, by contrast, falls
	 * back to 0.
	 */
	int GetOtherKeyCount(DbRequest request, String key) {
		DBPreparedStatement ps = request.getPreparedStatement(OTHER_KEYCOUNT);
		int count = 1;
		try {
			ps.setString(1, key);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next())
				count = rs.getInt(1);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return count;
	}

	/**
	 * Adds a row to the "other" table without checking whether the key already exists.
	 */
	public void CreateOtherKey(DbRequest request, String key, String value) {
		DBPreparedStatement ps = request.getPreparedStatement(CREATE_OTHERVALUE);
		try {
			ps.setString(1, key);
			ps.setString(2, value);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Value is bound before key, following the SQL's order. A key with no row is not created.
	 */
	public void SaveOtherValue(DbRequest request, String key, String value) {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_OTHERVALUE);
		try {
			ps.setString(1, value);
			ps.setString(2, key);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Returns the account's purse, or 0 when there is no row or an error occurs.
	 */
	public int GetAccountPurse(DbRequest request, String account) {
		int res = 0;
		DBPreparedStatement ps = request.getPreparedStatement(QUERY_ACCOUNT_PURSE);
		try {
			ps.setString(1, account);
			SQLResultSet rs = request.executePrepared(ps);
			if (rs.next()) {
				res = rs.getInt(1);
			}
			ps.close();
			return res;
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}

	/**
	 * The purse is read first and then written back as the current value minus decvalue. For
	 * example, 100 - 30 stores 70, and a negative decvalue adds to the purse. No lower bound is
	 * applied, so 20 - 30 stores -10.
	 */
	public void SetAccountPurse(DbRequest request, String account, int decvalue) {
		int nowvalue = GetAccountPurse(request, account);
		DBPreparedStatement ps = request.getPreparedStatement(UPDATA_ACCOUNT_PURSE);
		try {
			ps.setInt(1, nowvalue - decvalue);
			ps.setString(2, account);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * Returns null when the account has no gift rows. Otherwise the list holds the second column
	 * of every row as a String, followed by one Integer: the largest third-column value, narrowed
	 * to int. Example: rows ("a", 5) and ("b", 9) give ["a", "b", 9].
	 */
	public ArrayList<Object> GetGift(DbRequest request, String account) {
		DBPreparedStatement ps = request.getPreparedStatement(QUERY_ACCOUNT_GIFT);
		long stime;
		long time = 0;
		ArrayList<Object> res = null;
		try {
			ps.setString(1, account);
			SQLResultSet rs = request.executePrepared(ps);
			while (rs.next()) {
				if (res == null)
					res = new ArrayList<Object>();
				res.add(rs.getString(2));
				stime = rs.getLong(3);
				if (stime > time)
					time = stime;
			}
			if (res != null)
				res.add(Integer.valueOf((int) time));
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}

	/**
	 * Deletes gifts whose time is at or below the given bound. With the bound 9 from the GetGift
	 * example, rows at 5 and 9 are removed, while any row with a later time is kept.
	 */
	void DelGift(DbRequest request, String account, int time) {
		DBPreparedStatement ps = request.getPreparedStatement(DEL_ACCOUNT_GIFT);
		try {
			ps.setString(1, account);
			ps.setInt(2, time);
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(e, e);
			m_log.error(ps.toString());
		} catch (SQLException e) {
			m_log.error(e, e);
			m_log.error(ps.toString());
		}
	}

	/**
	 * Writes the account, command text, note and the current time as the four gm_log columns.
	 */
	public void SaveGmComLog(DbRequest request, String account, String com1, String note) {
		DBPreparedStatement ps = request.getPreparedStatement(SAVE_GMCOM_LOG);
		try {
			ps.setString(1, account);
			ps.setString(2, com1);
			ps.setString(3, note);
			ps.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			request.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}
}
