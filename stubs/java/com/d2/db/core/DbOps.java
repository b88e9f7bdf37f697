package com.d2.db.core;

import java.sql.SQLException;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * Database-specific helpers of a request; here only the SQLException wrapping.
 */
public class DbOps {

	public void convertSQLException(SQLException e) throws DbException {
		throw new DbException(e.getMessage(), e);
	}
}
