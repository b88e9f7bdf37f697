package com.d2.db.core;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * Checked error of the db layer; on purpose not a SQLException (GameAccessor catches SQLException
 * before DbException).
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String msg) {
		super(msg);
	}

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
