package com.d2.db.core;

import com.d2.serv.ServerPublic.JavaLog;

import java.sql.SQLException;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * Makes requests, each on its own pooled connection.
 */
public class DbRequestFactory {

	private final DbConnPool m_Pool;
	private final JavaLog m_Log;

	public DbRequestFactory(DbConnPool pool, JavaLog log) {
		m_Pool = pool;
		m_Log = log;
	}

	/** auto-commit request */
	public DbRequest createRequest() throws DbException {
		return createRequest(false);
	}

	/** @param transaction true: statements run in one transaction, kept only by commit() */
	public DbRequest createRequest(boolean transaction) throws DbException {
		try {
			return new DbRequest(m_Pool, m_Pool.getConnection(), transaction, m_Log);
		} catch (SQLException e) {
			throw new DbException("cannot get a database connection: " + e.getMessage(), e);
		}
	}
}
