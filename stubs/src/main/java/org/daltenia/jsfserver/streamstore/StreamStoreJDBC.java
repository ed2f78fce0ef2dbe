package org.daltenia.jsfserver.streamstore;

// Stands in for the outside UI framework: the stream store kept in the table CCSTREAMSTORE (path, content) of the
// database that an IJDBCConnectionProvider2 connects to; the table is created on first use.

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.util.log.CLog;

public class StreamStoreJDBC implements IStreamStore {

	IJDBCConnectionProvider2 m_provider;
	String m_table;
	boolean m_tableChecked = false;

	StreamStoreJDBC(IJDBCConnectionProvider2 provider) {
		m_provider = provider;
		String schema = provider.getDatabaseSchemaName();
		m_table = (schema == null ? "" : schema + ".") + "CCSTREAMSTORE";
	}

	interface IStatements<T> {
		T execute(Connection c) throws Exception;
	}

	<T> T run(IStatements<T> statements, boolean throwError) {
		Connection c = m_provider.createConnection();
		try {
			if (!m_tableChecked) {
				c.createStatement().execute("create table if not exists " + m_table + " (path varchar(1000) primary key, content clob)");
				m_tableChecked = true;
			}
			T result = statements.execute(c);
			if (!c.getAutoCommit())
				c.commit();
			return result;
		} catch (Exception exc) {
			if (throwError)
				throw new Error("Stream store access failed: " + exc, exc);
			CLog.L.log(CLog.LL_ERR, "Stream store access failed", exc);
			return null;
		} finally {
			try {
				c.close();
			} catch (Exception exc) {
			}
		}
	}

	public void writeUTF8(String path, String content, boolean throwError) {
		run(c -> {
			update(c, "delete from " + m_table + " where path = ?", path);
			return update(c, "insert into " + m_table + " (path, content) values (?, ?)", path, content);
		}, throwError);
	}

	public String readUTF8(String path, boolean throwError) {
		String result = run(c -> {
			List<String> values = query(c, "select content from " + m_table + " where path = ?", path);
			return values.isEmpty() ? null : values.get(0);
		}, throwError);
		if (result == null && throwError)
			throw new Error("Stream not found: " + path);
		return result;
	}

	public void removeStream(String path, boolean throwError) {
		run(c -> update(c, "delete from " + m_table + " where path = ?", path), throwError);
	}

	public List<String> getContainedStreams(String folder, boolean throwError) {
		return list(folder, false, throwError);
	}

	public List<String> getContainedFolders(String folder, boolean throwError) {
		return list(folder, true, throwError);
	}

	List<String> list(String folder, boolean folders, boolean throwError) {
		String prefix = folder.endsWith("/") ? folder : folder + "/";
		List<String> paths = run(c -> query(c, "select path from " + m_table + " where path like ? order by path", prefix.replace("%", "\\%").replace("_", "\\_") + "%"), throwError);
		List<String> result = new ArrayList<String>();
		for (String path : paths == null ? new ArrayList<String>() : paths) {
			String name = path.substring(prefix.length());
			int slash = name.indexOf('/');
			if (folders && slash > 0 && !result.contains(name.substring(0, slash)))
				result.add(name.substring(0, slash));
			else if (!folders && slash < 0)
				result.add(name);
		}
		return result;
	}

	static Integer update(Connection c, String sql, String... values) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			return ps.executeUpdate();
		}
	}

	static List<String> query(Connection c, String sql, String value) throws Exception {
		List<String> result = new ArrayList<String>();
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, value);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					result.add(rs.getString(1));
			}
		}
		return result;
	}

}
