package com.d2.db.core;

import com.d2.serv.ServerPublic.JavaLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * One unit of work on one pooled connection: prepares registered statements by name, runs them,
 * checks update counts, commits; close() rolls back what was not committed and returns the
 * connection to the pool.
 */
public class DbRequest {

	private final DbConnPool m_Pool;
	private final JavaLog m_Log;
	private final boolean m_Transaction;
	private Connection m_Conn;
	private boolean m_Committed;
	private int m_ExpectedUpdatesMax = 1;
	private int m_ExpectedUpdates = -1;
	private final List<DBPreparedStatement> m_Statements = new ArrayList<DBPreparedStatement>();
	private final DbOps m_Ops = new DbOps();

	DbRequest(DbConnPool pool, Connection conn, boolean transaction, JavaLog log) throws SQLException {
		m_Pool = pool;
		m_Conn = conn;
		m_Transaction = transaction;
		m_Log = log;
		conn.setAutoCommit(!transaction);
	}

	/** prepares the statement registered under name; unknown names are a programming error */
	public DBPreparedStatement getPreparedStatement(String name) {
		String sql = m_Pool.getSql(name);
		if (sql == null)
			throw new IllegalArgumentException("no prepared statement registered as " + name);
		try {
			DBPreparedStatement ps = new DBPreparedStatement(m_Conn.prepareStatement(sql), sql);
			m_Statements.add(ps);
			return ps;
		} catch (SQLException e) {
			throw new IllegalStateException("cannot prepare " + name + ": " + sql, e);
		}
	}

	public SQLResultSet executePrepared(DBPreparedStatement ps) throws DbException {
		try {
			return new SQLResultSet(ps.getPreparedStatement().executeQuery());
		} catch (SQLException e) {
			throw new DbException(ps + ": " + e.getMessage(), e);
		}
	}

	/** runs an update; more rows than the cap (setExpectedUpdatesMax, -1 = no cap) is an error */
	public int executePreparedUpdate(DBPreparedStatement ps) throws DbException {
		int n;
		try {
			n = ps.getPreparedStatement().executeUpdate();
		} catch (SQLException e) {
			throw new DbException(ps + ": " + e.getMessage(), e);
		}
		if (m_ExpectedUpdatesMax >= 0 && n > m_ExpectedUpdatesMax)
			throw new DbException(ps + ": " + n + " rows updated, at most " + m_ExpectedUpdatesMax + " expected");
		return n;
	}

	/** runs the batch; the total must equal setExpectedUpdates when that was set */
	public int[] executePreparedBatch(DBPreparedStatement ps) throws DbException {
		int[] res;
		try {
			res = ps.getPreparedStatement().executeBatch();
		} catch (SQLException e) {
			throw new DbException(ps + ": " + e.getMessage(), e);
		}
		int n = 0;
		for (int r : res)
			n += Math.max(r, 0);
		if (m_ExpectedUpdates >= 0 && n != m_ExpectedUpdates)
			throw new DbException(ps + ": " + n + " rows updated, " + m_ExpectedUpdates + " expected");
		return res;
	}

	public void setExpectedUpdates(int n) {
		m_ExpectedUpdates = n;
	}

	public void setExpectedUpdatesMax(int n) {
		m_ExpectedUpdatesMax = n;
	}

	public DbOps getDbOps() {
		return m_Ops;
	}

	public void commit() throws DbException {
		try {
			if (m_Transaction)
				m_Conn.commit();
			m_Committed = true;
		} catch (SQLException e) {
			throw new DbException("commit failed: " + e.getMessage(), e);
		}
	}

	/** closes the statements, rolls back an uncommitted transaction, gives the connection back */
	public void close() {
		if (m_Conn == null)
			return;
		for (DBPreparedStatement ps : m_Statements) {
			try {
				ps.close();
			} catch (SQLException e) {
				// closing only
			}
		}
		m_Statements.clear();
		Connection c = m_Conn;
		m_Conn = null;
		try {
			if (m_Transaction && !m_Committed)
				c.rollback();
			c.setAutoCommit(true);
			m_Pool.release(c);
		} catch (SQLException e) {
			if (m_Log != null)
				m_Log.error("drop database connection", e);
			try {
				c.close();
			} catch (SQLException e1) {
				// already gone
			}
		}
	}
}
