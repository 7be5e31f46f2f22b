/*
 * Stand-in for the Pixami library's utility class: settings files, whole files,
 * string splitting, and database connections built from settings. A database
 * is named by the settings <prefix>url, <prefix>user and <prefix>password; the
 * first connection to it creates the stand-in's tables (PxDBEntity).
 */
package com.pixami.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

public class PxUtility
{
	public interface DBConnectionFactory
	{
		Connection getNewConnection() throws SQLException;
	}

	public static Properties loadPropertiesFile(String strPath) throws IOException
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(strPath))
		{
			props.load(in);
		}
		return props;
	}

	public static String readWholeFile(String strPath) throws IOException
	{
		return new String(Files.readAllBytes(Paths.get(strPath)));
	}

	public static String[] splitString(String str, String strDelimiter)
	{
		StringTokenizer tokens = new StringTokenizer(str, strDelimiter);
		String[] parts = new String[tokens.countTokens()];
		for (int i = 0; i < parts.length; i++)
		{
			parts[i] = tokens.nextToken();
		}
		return parts;
	}

	// the settings under the prefix, falling back to the defaults when given
	public static DBConnectionFactory getDBConnectionFactoryFromProperties(Properties props, String strPrefix,
			Properties defaults)
	{
		Properties settings = new Properties(defaults);
		settings.putAll(props);
		String url = settings.getProperty(strPrefix + "url");
		String user = settings.getProperty(strPrefix + "user", "");
		String password = settings.getProperty(strPrefix + "password", "");
		return () -> {
			Connection conn = DriverManager.getConnection(url, user, password);
			PxDBEntity.createTables(conn);
			return conn;
		};
	}
}
