package com.d2.db.serv.pubdata;

import com.d2.db.core.DBPreparedStatement;
import com.d2.db.core.DbConnPool;
import com.d2.db.core.DbException;
import com.d2.db.core.DbRequest;
import com.d2.db.core.SQLResultSet;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.pubdata.Domain.Field;
import com.d2.serv.pubdata.Domain.NIOPubDataServer;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the statement names and SQL for one domain table and for the player log tables. The SQL is
 * bound per request through DbRequest.
 */
public class PubDataAccessor {
	
	JavaLog m_log = NIOPubDataServer.m_log;

	private static final String LOAD_DOMAIN = "LOAD_DOMAIN";
	private static final String INSERT_FIELD = "INSERT_FIELD";
	private static final String UPDATE_FIELD = "UPDATE_FIELD";
	private static final String DELETE_FIELD = "DELETE_FIELD";
	private static final String CLEAR_ALL = "CLEAR_ALL";
	private static final String GET_FIELD_COUNT = "GET_FIELD_COUNT";
	
	private static final String SAVE_PLAYER_LOG = "SAVE_PLAYER_LOG";
	private static final String SAVE_PLAYER_LOG1 = "SAVE_PLAYER_LOG1";
	private static final String SAVE_PLAYER_LOG2 = "SAVE_PLAYER_LOG2";
	private static final String SAVE_PLAYER_LOG3 = "SAVE_PLAYER_LOG3";
	private static final String SAVE_PLAYER_LOG4 = "SAVE_PLAYER_LOG4";
	private static final String SAVE_PLAYER_LOG5 = "SAVE_PLAYER_LOG5";
	private static final String SAVE_PLAYER_LOG6 = "SAVE_PLAYER_LOG6";
	private static final String SAVE_PLAYER_LOG7 = "SAVE_PLAYER_LOG7";
	private static final String SAVE_PLAYER_LOG8 = "SAVE_PLAYER_LOG8";
	private static final String SAVE_PLAYER_LOG9 = "SAVE_PLAYER_LOG9";
	private static final String SAVE_PLAYER_LOG10 = "SAVE_PLAYER_LOG10";
	private static final String SAVE_DOMAIN_LOG = "SAVE_DOMAIN_LOG";

	/**
	 * 
	 * \if ENGLISH
	 * Register prepared statements
	 * @param pool       Data source
	 * @param domainName Domain table name
	 * @param tag        true registers the log statements
	 * \endif
	 * 
	 * \if CHINESE
	 * 注册预编译语句
	 * @param pool       数据源
	 * @param domainName 域表名
	 * @param tag        为 true 时注册日志语句
	 * \endif
	 * 
	 */
	static public void registerPreparedStatements(DbConnPool pool, String domainName,boolean tag)
	{
		if (tag == false)
		{
			// domainName is joined straight into the SQL text, so it must be a valid table name.
			// The insert assumes the table has exactly two columns: name, then data.
			pool.registerPreparedStatement(LOAD_DOMAIN, "SELECT * FROM " + domainName );
			pool.registerPreparedStatement(INSERT_FIELD, "INSERT INTO " + domainName + " VALUES(?,?)");
			pool.registerPreparedStatement(UPDATE_FIELD, "UPDATE " + domainName + " SET FIELD_DATA = ? WHERE FIELD_NAME = ?");
			pool.registerPreparedStatement(DELETE_FIELD, "DELETE FROM " + domainName + " WHERE FIELD_NAME = ?");
			pool.registerPreparedStatement(CLEAR_ALL, "TRUNCATE " + domainName );
			pool.registerPreparedStatement(GET_FIELD_COUNT, "SELECT COUNT(*) FROM " + domainName + " WHERE FIELD_NAME = ?");
		}
		else
		{
			// Each log table gets its own statement key. SavePlayerLog picks one by adding its
			// suffix to SAVE_PLAYER_LOG; for example, suffix "3" selects SAVE_PLAYER_LOG3, which
			// targets player_log3.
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
			// The domain log statement is registered only when a real name is given. Both null and
			// the literal string "null" skip it, so SaveDomainLog needs a pool that was registered
			// with a real name.
			if (domainName != null && !domainName.equals("null"))
			pool.registerPreparedStatement(SAVE_DOMAIN_LOG, "INSERT INTO " + domainName + " VALUES (?,?,?,?)");
		}
	}

	/**
	 * \if ENGLISH
	 * Read domain
	 * @param req        Request
	 * @param domainName Domain name (unused)
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 读取的域
	 * @param req        要求
	 * @param domainName 域名（未使用）
	 * @return
	 * \endif
	 * 
	 */
	public List<Object> loadDomain(DbRequest req, String domainName) throws DbException
	{
		List<Object> temp = new ArrayList<Object>();
		DBPreparedStatement ps = req.getPreparedStatement(LOAD_DOMAIN);
		// Only the FIELD_DATA column is collected, and rows keep the order the database returns.
		SQLResultSet rs = req.executePrepared(ps);
		
		
		while (rs.next()) {
			temp.add(rs.getObject("FIELD_DATA"));
		}	
		return temp;
	}
	
	/**
	 * \if ENGLISH
	 * Add fields
	 * @param req       Request
	 * @param fieldname
	 * @param fieldbuf
	 * \endif
	 * 
	 * \if CHINESE
	 * 新增字段
	 * @param req       要求
	 * @param fieldname
	 * @param fieldbuf
	 * \endif
	 * 
	 */
	public void addField(DbRequest req, String fieldname,byte[] fieldbuf)
	{
		DBPreparedStatement dbps = req.getPreparedStatement(INSERT_FIELD);
		try {
			dbps.setString(1, fieldname);
			dbps.setBytes(2, fieldbuf);
			req.executePreparedUpdate(dbps);
		} catch (DbException e) {
			m_log.error(dbps.toString());
			m_log.error(e, e);
		} catch (Exception e) {
			m_log.error(dbps.toString());
			m_log.error(e, e);
		}
	}
	
	/**
	 * \if ENGLISH
	 * Get field count
	 * @param req       Request
	 * @param fieldname
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 获取字段数量
	 * @param req       要求
	 * @param fieldname
	 * @return
	 * \endif
	 * 
	 */
	public int GetFieldCount(DbRequest req, String fieldname)
	{
		int res = 0;
		DBPreparedStatement ps = req.getPreparedStatement(GET_FIELD_COUNT);
		try {
			ps.setString(1, fieldname);
			SQLResultSet rs = req.executePrepared(ps);
			if (rs.next())
			{
				// The value stays 0 when no row comes back or when the query fails, so 0 also
				// means "unknown".
				res = rs.getInt(1);
			}
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
		return res;
	}
	
	/**
	 * \if ENGLISH
	 * Insert Field (set)
	 * @param req     Request
	 * @param fields
	 * @throws DbException
	 * \endif
	 * 
	 * \if CHINESE
	 * 插入字段(根据列表)
	 * @param req     Request
	 * @param fields
	 * @throws DbException
	 * \endif
	 * 
	 */
	public void insertField(DbRequest req, List<Field> fields) throws DbException {
		DBPreparedStatement dbps = req.getPreparedStatement(INSERT_FIELD);
		
		fields.iterator();
		try {
			for (int i = 0; i < fields.size(); i++)
			{
				// Each field is serialised and bound on the same JDBC statement, then added to one
				// batch.
				byte[] fieldBytes = fields.get(i).toByteBuffer().Package();
				PreparedStatement ps = dbps.getPreparedStatement();
				ps.setString(1, fields.get(i).GetFieldName());
				ps.setBlob(2, new ByteArrayInputStream(fieldBytes));
				dbps.addBatch();
			}
			// The expected update count equals the number of fields, so every row in the batch is
			// expected to insert.
			req.setExpectedUpdates(fields.size());
		} catch (SQLException e) {
			m_log.error(dbps.toString());
			// Binding failures are turned into a DbException through the db operations object
			// before the batch would run.
			req.getDbOps().convertSQLException(e);
		}
		// The batch runs outside the try, so errors from execution reach the caller as a
		// DbException.
		req.executePreparedBatch(dbps);
	}
	
	/**
	 * \if ENGLISH
	 * Delete All Fields
	 * @param req     Request
	 * \endif
	 * 
	 * \if CHINESE
	 * 删除所有字段
	 * @param req     Request
	 * \endif
	 * 
	 */
	public void ClearAll(DbRequest req) throws DbException
	{
		DBPreparedStatement dbps = req.getPreparedStatement(CLEAR_ALL);
		req.executePreparedUpdate(dbps);
	}
	
	/**
	 * \if ENGLISH
	 * Update Field
	 * @param req     Request
	 * \endif
	 * 
	 * \if CHINESE
	 * 更新字段
	 * @param req     Request
	 * \endif
	 * 
	 */
	public void updateField(DbRequest req, String name,byte[] fieldbuf )
	{
		DBPreparedStatement dbps = req.getPreparedStatement(UPDATE_FIELD);
		try {
			dbps.setBytes(1, fieldbuf);
			dbps.setString(2, name);
			req.executePreparedUpdate(dbps);
		} catch (DbException e) {
			m_log.error(dbps.toString());
			m_log.error(e, e);
		}
	}

	/**
	 * \if ENGLISH
	 * Delete Field
	 * @param req     Request
	 * @throws DbException
	 * \endif
	 * 
	 * \if CHINESE
	 * 删除字段
	 * @param req     Request
	 * @throws DbException
	 * \endif
	 * 
	 */
	public void deleteField(DbRequest req, String name) throws DbException {
		DBPreparedStatement dbps = req.getPreparedStatement(DELETE_FIELD);
		// A binding failure is only logged; the delete still runs after it.
		PreparedStatement ps = dbps.getPreparedStatement();
		try {
			ps.setString(1, name);
		} catch (SQLException e) {
			m_log.error(dbps.toString());
			m_log.error(e, e);
		}
		req.executePreparedUpdate(dbps);
	}
	
	//保存PLAYERLOG
	public void SavePlayerLog(DbRequest req,
							String name,
							int type,
							String find,
							String key1,
							String key2,
							String key3,
							String key4,
							String note,
							long time,
							String t)
	{
		// The statement is found by the key SAVE_PLAYER_LOG followed by t, so t must be one of the
		// registered suffixes "1" to "10".
		DBPreparedStatement ps = req.getPreparedStatement(SAVE_PLAYER_LOG + t);
		try {
			ps.setString(1, name);
			// Column 2 is always written as an empty string; the name goes in column 1.
			ps.setString(2,"");
			ps.setInt(3, type);
			ps.setString(4, find);
			ps.setString(5, key1);
			ps.setString(6, key2);
			ps.setString(7, key3);
			ps.setString(8, key4);
			ps.setString(9, note);
			// time is taken as milliseconds since the epoch, as Timestamp expects.
			ps.setTimestamp(10, new Timestamp(time));
			req.executePreparedUpdate(ps);
			ps.close();
		} catch (DbException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		} catch (SQLException e) {
			m_log.error(ps.toString());
			m_log.error(e, e);
		}
	}
	
	//保存domainLog
	public void SaveDomainLog(DbRequest req,
								int type,
								String find,
								String note,
								long time)
	{
		DBPreparedStatement ps = req.getPreparedStatement(SAVE_DOMAIN_LOG);
		try {
			ps.setInt(1, type);
			ps.setString(2, find);
			ps.setString(3, note);
			// As in SavePlayerLog, time is in milliseconds since the epoch.
			ps.setTimestamp(4, new Timestamp(time));
			req.executePreparedUpdate(ps);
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
