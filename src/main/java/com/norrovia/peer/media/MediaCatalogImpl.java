/*
 * Looks up media records through MediaDAOimpl and returns them as info objects, building on
 * catalog behaviour inherited from ItemCatalogImpl. Each finder opens a new MediaDAOimpl, runs one
 * query and passes the resulting collection, with the inherited itemType, to
 * serverContext.databeanToInfoList. findByAssetId instead wraps a single bean in a MediaEntity and
 * returns its info. The overloads without paging arguments forward to their paged forms with an
 * offset and size of zero. Any exception raised inside a lookup is rethrown wrapped in a
 * CatalogException.
 */
package com.norrovia.peer.media;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.norrovia.peer.DAO.databean.MediaDataBean;
import com.norrovia.peer.DAO.impl.MediaDAOimpl;
import com.norrovia.peer.DAO.interfaces.ItemDAOInterface;
import com.norrovia.peer.catalog.ItemCatalogImpl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class MediaCatalogImpl
    extends ItemCatalogImpl
    implements MediaCatalog
{

  public MediaCatalogImpl()
      throws CatalogException
  {
    super();
    // The strings table is a static field, so it is filled when the class is initialised, before
    // this constructor reads entries 0 and 1 for the environment key and value.
    Hashtable env = new Hashtable();
    env.put(strings[1], strings[0]);
    putEnvironment(env);
    log.debug(strings[2]);
  }

  public MediaInfo findByAssetId(String assetId)
      throws CatalogException
  {
    try {
      // Only the first bean of the result is used; an empty result makes next() throw
      // NoSuchElementException, which the catch below turns into a CatalogException.
      MediaDataBean db = (MediaDataBean)(new MediaDAOimpl().findByAssetid(assetId)).iterator().next();
      MediaEntity item = new MediaEntity(db, serverContext);
      item.setContext(serverContext);
      return (MediaInfo)item.info();
    }
    catch (Exception ex) {
      throw new CatalogException(ex);
    }
  }

  public List findByContentType(String contenttype, String contentsubtype)
      throws CatalogException
  {
    return findByContentType(contenttype, contentsubtype, 0, 0);
  }

  public List findByContentType(String contenttype, String contentsubtype, long pageOffset, long pageSize)
          throws CatalogException {
    try {
      Collection col = new MediaDAOimpl().findByContenttype(contenttype, contentsubtype, pageOffset, pageSize);
      return serverContext.databeanToInfoList(itemType, col);
    } catch (Exception ex) {
      throw new CatalogException(ex);
    }
  }

  public List findByName(String name, String contentid)
      throws CatalogException
  {
    return findByName(name, contentid, 0, 0);
  }

  public List findByName(String name, String contentid, long pageOffset, long pageSize)
          throws CatalogException {
    try {
      Collection col = new MediaDAOimpl().findByName(name, contentid, pageOffset, pageSize);
      return serverContext.databeanToInfoList(itemType, col);
    } catch (Exception ex) {
      throw new CatalogException(ex);
    }
  }

  public List findByUploadSessionPUID(PUID puid, String contentid)
      throws CatalogException
  {
    return findByUploadSessionPUID(puid, contentid, 0, 0);
  }

  public List findByUploadSessionPUID(PUID puid, String contentid, long pageOffset, long pageSize)
          throws CatalogException {
    try {
      Collection col = new MediaDAOimpl().findByUploadsessionpuid(puid, contentid, pageOffset, pageSize);
      return serverContext.databeanToInfoList(itemType, col);
    } catch (Exception ex) {
      throw new CatalogException(ex);
    }
  }

  public List findAllMetaDataJoin(String queryField, long pageOffset, long pageSize)
          throws CatalogException
  {
    try {
      Collection col = new MediaDAOimpl().findAllMetaDataJoin(queryField, pageOffset, pageSize);
      return serverContext.databeanToInfoList(itemType, col);
    } catch (Exception ex) {
      throw new CatalogException(ex);
    }
  }
  /**
   * Creates the DAO on the first call and keeps it in the inherited dao field, so later calls
   * return the same instance; the finder methods in this class build their own DAO instead.
   */
  protected ItemDAOInterface getDAO()
      throws CatalogException {
    try {
      if (dao == null) {
        dao = new MediaDAOimpl();
      }
      return dao;
    } catch (Exception e) {
      throw new CatalogException(e);
    }
  }

  public List findByJoinQuery(String equalString, String table, String orderByField, long pageOffset, long pageSize)
          throws CatalogException {
    try {
      // This local variable hides the inherited dao field, so the instance cached by getDAO is not
      // used here.
      MediaDAOimpl dao = new MediaDAOimpl();
      Collection data = dao.findByJoin(equalString, table, orderByField, pageOffset, pageSize);
      return serverContext.databeanToInfoList(itemType, data);
    } catch (Exception e) {
      throw new CatalogException(e);
    }
  }

  public List findByJoinQuery(String equalString, String table, String orderByField)
  throws CatalogException {
    return findByJoinQuery(equalString, table, orderByField, 0, 0);
  }

  /**
   * Filled once when the class is initialised, by passing each literal through decodeString.
   */
  private static String[] strings = new String[] {
          decodeString(""),
          decodeString(""),
          decodeString(""),
  };

  // XORs each character with a repeating five-value key
  private static String decodeString(String s) {
    // XOR is its own inverse, so applying the same key twice gives back the input; the key cycles
    // with the index, for example character 7 uses 7 % 5 = 2 and so key 98.
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 126;
          break;
      }
      chars[i] ^= key;
      i++;
    }
    // intern() returns the pooled canonical instance, so equal results share one String object.
    return new String(chars).intern();
  }

}
