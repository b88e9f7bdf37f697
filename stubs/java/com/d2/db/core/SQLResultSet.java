package com.d2.db.core;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * A JDBC ResultSet whose getters throw DbException; binary columns come back as byte[].
 */
public class SQLResultSet {

	private final ResultSet m_Rs;

	SQLResultSet(ResultSet rs) {
		m_Rs = rs;
	}

	private static DbException Fail(Object col, SQLException e) {
		return new DbException("cannot read column " + col + ": " + e.getMessage(), e);
	}

	public boolean next() throws DbException {
		try {
			return m_Rs.next();
		} catch (SQLException e) {
			throw Fail("(next)", e);
		}
	}

	public String getString(int col) throws DbException {
		try {
			return m_Rs.getString(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	public String getString(String col) throws DbException {
		try {
			return m_Rs.getString(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	public int getInt(int col) throws DbException {
		try {
			return m_Rs.getInt(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	public long getLong(int col) throws DbException {
		try {
			return m_Rs.getLong(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	public long getLong(String col) throws DbException {
		try {
			return m_Rs.getLong(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	public float getFloat(String col) throws DbException {
		try {
			return m_Rs.getFloat(col);
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}

	/** BLOB/bytea columns are returned as byte[] */
	public Object getObject(String col) throws DbException {
		try {
			Object o = m_Rs.getObject(col);
			if (o instanceof Blob) {
				Blob b = (Blob) o;
				o = b.getBytes(1, (int) b.length());
			}
			return o;
		} catch (SQLException e) {
			throw Fail(col, e);
		}
	}
}
