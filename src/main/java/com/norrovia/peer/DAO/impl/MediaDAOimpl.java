/*
 * Runs the read queries of the media table and maps each result row into a MediaDataBean. Every
 * public finder builds its SQL from the shared column list and hands it, with its bound values and
 * paging, to the private query method. That method opens a connection, binds the values in order,
 * appends LIMIT and OFFSET when paging, and closes the connection before returning. SQL failures
 * surface as DAOException.
 */
package com.norrovia.peer.DAO.impl;

import com.bririra.identity.PUID;
import com.norrovia.peer.DAO.DAOException;
import com.norrovia.peer.DAO.databean.MediaDataBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Queries of the media table. Each find pages its rows: pageSize rows from row
 * pageOffset on (0-based); a pageSize of 0 returns them all.
 */
public class MediaDAOimpl extends BaseDAOimpl {
    /**
     * The column order here fixes the indexes 1 to 8 that query reads back.
     */
    private static final String SELECT = "SELECT media.puid, media.ownerpuid, media.uploadsessionpuid, media.name, "
            + "media.assetid, media.contenttype, media.contentsubtype, media.contentid FROM media";

    public MediaDAOimpl() throws DAOException {
    }

    /**
     * Passes a pageSize of 0, so every matching row comes back, ordered by puid.
     */
    public Collection findByAssetid(String assetid) throws DAOException {
        return query(SELECT + " WHERE assetid = ? ORDER BY puid", new Object[] {assetid}, 0, 0);
    }

    public Collection findByContenttype(String contenttype, String contentsubtype, long pageOffset, long pageSize)
            throws DAOException {
        return query(SELECT + " WHERE contenttype = ? AND contentsubtype = ? ORDER BY puid",
                new Object[] {contenttype, contentsubtype}, pageOffset, pageSize);
    }

    public Collection findByName(String name, String contentid, long pageOffset, long pageSize) throws DAOException {
        return query(SELECT + " WHERE name = ? AND contentid = ? ORDER BY puid",
                new Object[] {name, contentid}, pageOffset, pageSize);
    }

    /**
     * A null puid throws NullPointerException here, before any query runs.
     */
    public Collection findByUploadsessionpuid(PUID puid, String contentid, long pageOffset, long pageSize)
            throws DAOException {
        return query(SELECT + " WHERE uploadsessionpuid = ? AND contentid = ? ORDER BY puid",
                new Object[] {puid.toString(), contentid}, pageOffset, pageSize);
    }

    /** The media that have image metadata, ordered by queryField (a column of either table). */
    public Collection findAllMetaDataJoin(String queryField, long pageOffset, long pageSize) throws DAOException {
        return query(SELECT + " JOIN imagemetadata ON imagemetadata.subjectpuid = media.puid ORDER BY " + queryField,
                new Object[0], pageOffset, pageSize);
    }

    /** The media joined with table under the SQL condition equalString, ordered by orderByField. */
    public Collection findByJoin(String equalString, String table, String orderByField, long pageOffset, long pageSize)
            throws DAOException {
        return query(SELECT + ", " + table + " WHERE " + equalString + " ORDER BY " + orderByField,
                new Object[0], pageOffset, pageSize);
    }

    /**
     * Bound values take parameters 1 to n in array order, and the paging pair follows them.
     * Example: two values with pageSize 20 and pageOffset 40 set parameter 3 to 20 and parameter 4
     * to 40, returning rows 40 to 59 of the ordered result. A pageSize of zero or below adds no
     * clause and returns all rows.
     */
    private Collection query(String sql, Object[] values, long pageOffset, long pageSize) throws DAOException {
        if (pageSize > 0)
            sql += " LIMIT ? OFFSET ?";
        try {
            Connection connection = getConnection();
            try {
                PreparedStatement statement = connection.prepareStatement(sql);
                // i is declared outside the loop so the paging parameters continue right after the
                // last bound value.
                int i = 0;
                for (; i < values.length; i++)
                    statement.setObject(i + 1, values[i]);
                if (pageSize > 0) {
                    statement.setLong(i + 1, pageSize);
                    statement.setLong(i + 2, pageOffset);
                }
                // An empty result gives an empty list, never null.
                List rows = new ArrayList();
                ResultSet rs = statement.executeQuery();
                while (rs.next()) {
                    MediaDataBean bean = new MediaDataBean();
                    bean.setPuid(rs.getString(1));
                    bean.setOwnerpuid(rs.getString(2));
                    bean.setUploadsessionpuid(rs.getString(3));
                    bean.setName(rs.getString(4));
                    bean.setAssetid(rs.getString(5));
                    bean.setContenttype(rs.getString(6));
                    bean.setContentsubtype(rs.getString(7));
                    bean.setContentid(rs.getString(8));
                    rows.add(bean);
                }
                return rows;
            } finally {
                // closes its statement and result set too
                connection.close();
            }
        } catch (SQLException e) {
            // Covers failures from opening the connection, preparing, binding and reading alike;
            // the cause is kept.
            throw new DAOException(e);
        }
    }
}
