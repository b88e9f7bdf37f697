package com.d2.db.core;

import com.d2.serv.ServerPublic.JavaLog;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * Base of a database front (GameDBConn): holds the request factory of one pool.
 */
public class DBConn {

	protected DbRequestFactory mReqFactory;

	public DBConn(DbConnPool pool, JavaLog log) {
		mReqFactory = new DbRequestFactory(pool, log);
	}
}
