package com.d2.db.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's database library (com.d2.db.core, outside code, not in this tree).
 * One JDBC database (URL, user, password): a pool of idle connections plus the registry of named
 * SQL statements that requests prepare by name.
 */
public class DbConnPool {

	private final String m_Url;
	private final String m_User;
	private final String m_Password;
	private final Map<String, String> m_Statements = new ConcurrentHashMap<String, String>();
	private final ArrayDeque<Connection> m_Idle = new ArrayDeque<Connection>();

	public DbConnPool(String url, String user, String password) {
		m_Url = url;
		m_User = user;
		m_Password = password;
	}

	/** 按名字登记 SQL; 重复登记覆盖旧的 */
	public void registerPreparedStatement(String name, String sql) {
		m_Statements.put(name, sql);
	}

	String getSql(String name) {
		return m_Statements.get(name);
	}

	Connection getConnection() throws SQLException {
		synchronized (m_Idle) {
			while (!m_Idle.isEmpty()) {
				Connection c = m_Idle.poll();
				if (c.isValid(2))
					return c;
				close(c);
			}
		}
		return DriverManager.getConnection(m_Url, m_User, m_Password);
	}

	void release(Connection c) {
		synchronized (m_Idle) {
			m_Idle.push(c);
		}
	}

	/** 关闭所有空闲连接 */
	public void close() {
		synchronized (m_Idle) {
			while (!m_Idle.isEmpty())
				close(m_Idle.poll());
		}
	}

	private static void close(Connection c) {
		try {
			c.close();
		} catch (SQLException e) {
			// already gone
		}
	}
}
