package com.d2.db.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * A JDBC PreparedStatement that remembers its SQL and bound values for log lines.
 */
public class DBPreparedStatement {

	private final PreparedStatement m_Ps;
	private final String m_Sql;
	private Object[] m_Params = new Object[0];

	DBPreparedStatement(PreparedStatement ps, String sql) {
		m_Ps = ps;
		m_Sql = sql;
	}

	private void Bound(int i, Object v) {
		if (i > m_Params.length)
			m_Params = Arrays.copyOf(m_Params, i);
		m_Params[i - 1] = v instanceof byte[] ? "<" + ((byte[]) v).length + " bytes>" : v;
	}

	private DbException Fail(int i, SQLException e) {
		return new DbException(m_Sql + ": cannot set parameter " + i + ": " + e.getMessage(), e);
	}

	public void setString(int i, String v) throws DbException {
		try {
			m_Ps.setString(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	public void setInt(int i, int v) throws DbException {
		try {
			m_Ps.setInt(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	public void setLong(int i, long v) throws DbException {
		try {
			m_Ps.setLong(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	public void setFloat(int i, float v) throws DbException {
		try {
			m_Ps.setFloat(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	/** null is stored as SQL NULL */
	public void setBytes(int i, byte[] v) throws DbException {
		try {
			if (v == null)
				m_Ps.setNull(i, Types.VARBINARY);
			else
				m_Ps.setBytes(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	public void setTimestamp(int i, Timestamp v) throws DbException {
		try {
			m_Ps.setTimestamp(i, v);
			Bound(i, v);
		} catch (SQLException e) {
			throw Fail(i, e);
		}
	}

	public void addBatch() throws SQLException {
		m_Ps.addBatch();
	}

	public void close() throws SQLException {
		m_Ps.close();
	}

	public PreparedStatement getPreparedStatement() {
		return m_Ps;
	}

	public String getSqlStatement() {
		return m_Sql;
	}

	@Override
	public String toString() {
		return m_Sql + " " + Arrays.toString(m_Params);
	}
}
