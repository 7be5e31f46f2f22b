/*
 * Stand-in for the Pixami library's database entity base. Each entity is a row
 * of its own table, PX_ and the class name without Px (PX_ALBUM for PxAlbum);
 * its fields m_<type><Name> are the columns NAME (m_strCoverColor: COVERCOLOR),
 * beside ID, which comes from the sequence PX_IDENTITY over the identity
 * connection factory when one is set. PX_OPTIONPRICE holds the option prices
 * that PxOrderCalculator reads. Values always go in as parameters.
 */
package com.pixami.core;

import com.pixami.demo.PxOrder;
import com.pixami.demo.PxOrderItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public abstract class PxDBEntity
{
	private static final Class<?>[] ENTITIES = { PxUser.class, PxPrintProduct.class, PxAlbum.class,
			PxPrintPage.class, PxOrder.class, PxOrderItem.class };

	private static final Set<String> databasesWithTables = new HashSet<>();

	private static PxUtility.DBConnectionFactory identityFactory;

	protected Connection conn;

	protected long id;

	public static void setIdentityConnectionFactory(PxUtility.DBConnectionFactory factory)
	{
		identityFactory = factory;
	}

	// creates the tables and the identity sequence, once for each database
	static synchronized void createTables(Connection c) throws SQLException
	{
		if (!databasesWithTables.add(c.getMetaData().getURL()))
			return;
		try (Statement s = c.createStatement())
		{
			s.execute("CREATE SEQUENCE IF NOT EXISTS PX_IDENTITY");
			s.execute("CREATE TABLE IF NOT EXISTS PX_OPTIONPRICE (PARTNER VARCHAR, OPTIONTYPE VARCHAR,"
					+ " PRODUCTID INT, OPTIONNAME VARCHAR, PRICE DECIMAL(10, 2))");
			for (Class<?> type : ENTITIES)
			{
				StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
						+ " (ID BIGINT PRIMARY KEY");
				for (Field f : fields(type))
				{
					ddl.append(", ").append(column(f)).append(f.getType() == String.class ? " VARCHAR"
							: f.getType() == int.class ? " INT DEFAULT 0" : " REAL DEFAULT 0");
				}
				s.execute(ddl + ")");
			}
		}
	}

	private static String table(Class<?> type)
	{
		return "PX_" + type.getSimpleName().substring(2).toUpperCase();
	}

	private static List<Field> fields(Class<?> type)
	{
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields())
		{
			if (f.getName().startsWith("m_") && !Modifier.isStatic(f.getModifiers()))
			{
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String column(Field f)
	{
		return f.getName().substring(2).replaceFirst("^[a-z]+", "").toUpperCase();
	}

	// the entities whose rows meet the condition, which takes the arguments as parameters
	protected static <T extends PxDBEntity> Vector<T> select(Connection c, Class<T> type, String condition,
			Object... args) throws Exception
	{
		Vector<T> rows = new Vector<>();
		try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + table(type) + " WHERE " + condition))
		{
			for (int i = 0; i < args.length; i++)
			{
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					T entity = type.getDeclaredConstructor().newInstance();
					entity.conn = c;
					entity.id = rs.getLong("ID");
					for (Field f : fields(type))
					{
						f.set(entity, rs.getObject(column(f)));
					}
					rows.add(entity);
				}
			}
		}
		return rows;
	}

	protected static <T extends PxDBEntity> T first(Connection c, Class<T> type, String condition, Object... args)
			throws Exception
	{
		Vector<T> rows = select(c, type, condition, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	// stores the entity as a new row, under a new ID
	protected void insert(Connection c) throws Exception
	{
		conn = c;
		id = nextId();
		StringBuilder columns = new StringBuilder("ID");
		StringBuilder marks = new StringBuilder("?");
		for (Field f : fields(getClass()))
		{
			columns.append(", ").append(column(f));
			marks.append(", ?");
		}
		write("INSERT INTO " + table(getClass()) + " (" + columns + ") VALUES (" + marks + ")", true);
	}

	public void update() throws Exception
	{
		StringBuilder set = new StringBuilder();
		for (Field f : fields(getClass()))
		{
			set.append(set.length() == 0 ? "" : ", ").append(column(f)).append(" = ?");
		}
		write("UPDATE " + table(getClass()) + " SET " + set + " WHERE ID = ?", false);
	}

	private void write(String sql, boolean idFirst) throws Exception
	{
		try (PreparedStatement ps = conn.prepareStatement(sql))
		{
			int i = 1;
			if (idFirst)
				ps.setLong(i++, id);
			for (Field f : fields(getClass()))
			{
				ps.setObject(i++, f.get(this));
			}
			if (!idFirst)
				ps.setLong(i, id);
			ps.executeUpdate();
		}
	}

	private long nextId() throws SQLException
	{
		Connection c = identityFactory == null ? conn : identityFactory.getNewConnection();
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT NEXT VALUE FOR PX_IDENTITY"))
		{
			rs.next();
			return rs.getLong(1);
		}
		finally
		{
			if (c != conn)
				c.close();
		}
	}
}
