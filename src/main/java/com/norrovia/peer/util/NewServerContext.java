/*
 * Serves catalog code as a context object: it holds an environment map, a caller principal and
 * lazily created helpers (an id-sequence session, a config service, and the cached peer PUID and
 * peer name). String-keyed tables map each item type to a DAO class name and to a class-name
 * prefix. Item work runs by reflection from a type string: a DAO method is looked up by name and
 * invoked on a new DAO instance, the returned data beans go to entity constructors that take the
 * bean plus this context, and entities then yield info objects. Class names, method names, log
 * texts and map keys all come from a static string table filled when the class loads. Every
 * constructor builds the type maps before anything else.
 */
package com.norrovia.peer.util;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.IdentityException;
import com.bririra.identity.PUID;
import com.norrovia.crypt.Crypt;
import com.norrovia.crypt.CryptException;
import com.norrovia.peer.DAO.DAOException;
import com.norrovia.peer.DAO.databean.interfaces.ItemDataBeanInterface;
import com.norrovia.peer.DAO.impl.AccessrightDAOimpl;
import com.norrovia.peer.DAO.impl.AddressbookDAOimpl;
import com.norrovia.peer.DAO.impl.AddressbookitemDAOimpl;
import com.norrovia.peer.DAO.impl.BlobDAOimpl;
import com.norrovia.peer.DAO.impl.ClipboardDAOimpl;
import com.norrovia.peer.DAO.impl.ClipboarditemDAOimpl;
import com.norrovia.peer.DAO.impl.CollectionlistDAOimpl;
import com.norrovia.peer.DAO.impl.CollectionlistitemDAOimpl;
import com.norrovia.peer.DAO.impl.CollectionlistproxyDAOimpl;
import com.norrovia.peer.DAO.impl.IdsequenceDAOimpl;
import com.norrovia.peer.DAO.impl.ImagemetadataDAOimpl;
import com.norrovia.peer.DAO.impl.InviteelistDAOimpl;
import com.norrovia.peer.DAO.impl.InviteelistitemDAOimpl;
import com.norrovia.peer.DAO.impl.MediaDAOimpl;
import com.norrovia.peer.DAO.impl.PeerDAOimpl;
import com.norrovia.peer.DAO.impl.SubscriptionlistDAOimpl;
import com.norrovia.peer.DAO.impl.SubscriptionlistitemDAOimpl;
import com.norrovia.peer.DAO.impl.UserDAOimpl;
import com.norrovia.peer.DAO.impl.UserlistDAOimpl;
import com.norrovia.peer.DAO.impl.UserlistitemDAOimpl;
import com.norrovia.peer.catalog.CatalogUtils;
import com.norrovia.peer.catalog.ItemEntity;
import com.norrovia.peer.catalog.ItemInfo;
import com.norrovia.peer.config.ConfigService;
import com.norrovia.peer.config.ConfigServiceFactory;
import com.norrovia.peer.identity.IdSequenceSession;
import com.norrovia.peer.identity.TestPrincipal;
import com.norrovia.peer.registry.RegistryObject;
import com.norrovia.peer.user.UserCatalog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NewServerContext
{
    /**
     * Builds an empty environment, then the DAO and type maps, then installs a TestPrincipal as
     * caller. The maps must exist before any item method runs, because those methods read them
     * without null checks.
     */
    public NewServerContext()
    {
        environment = new Hashtable();
        initDaoMaps();
        initTypeMap();
        log.debug(stringTable[3] + environment);
        initDefaultPrincipal();
    }

    public String getPeerName()
    {
        log.debug(stringTable[95]);
        // Fetches the name from the user catalog on first use and caches it. A failure is only
        // logged, so this call returns null and the next call tries again; getPeerPUID instead
        // throws on failure.
        if(peerName == null)
            try
            {
                peerName = ((UserCatalog)CatalogUtils.getCatalog(UserCatalog.class)).getPeerName();
            }
            catch(Exception exception)
            {
                log.error(exception);
            }
        return peerName;
    }

    public String entityKey(Class entityClass)
    {
        String className = entityClass.getName();
        // The result is the text between the last '.' and the last occurrence of table entry 5. If
        // that entry does not occur, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException. For a class with no package, the start index becomes 0.
        return className.substring(className.lastIndexOf('.') + 1, className.lastIndexOf(stringTable[5]));
    }

    public String infoKey(Class infoClass)
    {
        String className = infoClass.getName();
        // Same cut as entityKey, but at table entry 82, the suffix newItemInfo appends to a type
        // prefix. createItemInfo stores this key under REGISTRY_KEY.
        return className.substring(className.lastIndexOf('.') + 1, className.lastIndexOf(stringTable[82]));
    }

    public NewServerContext(String url)
    {
        environment = new Hashtable();
        // Hashtable rejects null values, so a null url throws NullPointerException here.
        environment.put(PROVIDER_URL, url);
        serverContextURL = url;
        initDaoMaps();
        initTypeMap();
        log.debug(stringTable[3] + environment);
        initDefaultPrincipal();
    }

    public NewServerContext(Map properties)
    {
        log.debug(stringTable[91] + properties);
        // Copies the caller's map, so later changes to it are not seen. A null key or value in it
        // throws NullPointerException.
        environment = new Hashtable(properties);
        initDaoMaps();
        initTypeMap();
        // This constructor never calls initDefaultPrincipal, so callerPrincipal stays null until
        // setCallerPrincipal is called. serverContextURL is set only when the map has a
        // PROVIDER_URL entry.
        String url = (String)properties.get(PROVIDER_URL);
        if(url != null)
            serverContextURL = url;
    }

    /**
     * Builds two maps keyed by the same item-type entries: one holds a DAO object per type, the
     * other the DAO class name that invokeDAOMethod loads. A DAOException from any DAO constructor
     * is logged at debug level and ends the method, so later entries are never added. If it
     * happens before the class-name map is created, that map is never built.
     */
    private void initDaoMaps()
    {
        try
        {
            daoInstances = new Hashtable();
            daoInstances.put(stringTable[47], new AccessrightDAOimpl());
            daoInstances.put(stringTable[9], new AddressbookDAOimpl());
            daoInstances.put(stringTable[32], new AddressbookitemDAOimpl());
            daoInstances.put(stringTable[31], new BlobDAOimpl());
            daoInstances.put(stringTable[34], new ClipboardDAOimpl());
            daoInstances.put(stringTable[11], new ClipboarditemDAOimpl());
            daoInstances.put(stringTable[52], new CollectionlistDAOimpl());
            daoInstances.put(stringTable[12], new CollectionlistitemDAOimpl());
            daoInstances.put(stringTable[26], new CollectionlistproxyDAOimpl());
            daoInstances.put(stringTable[20], new IdsequenceDAOimpl());
            daoInstances.put(stringTable[36], new ImagemetadataDAOimpl());
            daoInstances.put(stringTable[25], new InviteelistDAOimpl());
            daoInstances.put(stringTable[48], new InviteelistitemDAOimpl());
            daoInstances.put(stringTable[21], new MediaDAOimpl());
            daoInstances.put(stringTable[49], new PeerDAOimpl());
            daoInstances.put(stringTable[41], new SubscriptionlistDAOimpl());
            daoInstances.put(stringTable[42], new SubscriptionlistitemDAOimpl());
            daoInstances.put(stringTable[27], new UserDAOimpl());
            daoInstances.put(stringTable[23], new UserlistDAOimpl());
            daoInstances.put(stringTable[38], new UserlistitemDAOimpl());
            // invokeDAOMethod resolves DAO classes only through this map. A type absent here makes
            // Class.forName receive null and throw NullPointerException, which that method wraps
            // in a CatalogException.
            daoClassNames = new Hashtable();
            daoClassNames.put(stringTable[47], stringTable[72]);
            daoClassNames.put(stringTable[9], stringTable[63]);
            daoClassNames.put(stringTable[32], stringTable[67]);
            daoClassNames.put(stringTable[31], stringTable[78]);
            daoClassNames.put(stringTable[34], stringTable[70]);
            daoClassNames.put(stringTable[11], stringTable[74]);
            daoClassNames.put(stringTable[52], stringTable[77]);
            daoClassNames.put(stringTable[12], stringTable[65]);
            daoClassNames.put(stringTable[26], stringTable[62]);
            daoClassNames.put(stringTable[20], stringTable[73]);
            daoClassNames.put(stringTable[36], stringTable[79]);
            daoClassNames.put(stringTable[25], stringTable[66]);
            daoClassNames.put(stringTable[48], stringTable[69]);
            daoClassNames.put(stringTable[21], stringTable[76]);
            daoClassNames.put(stringTable[49], stringTable[81]);
            daoClassNames.put(stringTable[41], stringTable[80]);
            daoClassNames.put(stringTable[42], stringTable[68]);
            daoClassNames.put(stringTable[27], stringTable[71]);
            daoClassNames.put(stringTable[23], stringTable[64]);
            daoClassNames.put(stringTable[38], stringTable[75]);
        }
        catch(DAOException daoexception)
        {
            log.debug(daoexception);
        }
    }

    /**
     * Maps item types to class-name prefixes. The entity class is the prefix plus table entry 5,
     * and the info class is the prefix plus entry 82. The map holds more keys than the DAO maps:
     * entries 13, 14, 53, 15 and 51 have no DAO, so they can build entities and infos but not go
     * through invokeDAOMethod. Two keys can share a prefix; entries 41 and 13 both map to entry
     * 17.
     */
    private void initTypeMap()
    {
        typeNames = new Hashtable();
        typeNames.put(stringTable[47], stringTable[54]);
        typeNames.put(stringTable[9], stringTable[22]);
        typeNames.put(stringTable[32], stringTable[33]);
        typeNames.put(stringTable[31], stringTable[16]);
        typeNames.put(stringTable[34], stringTable[28]);
        typeNames.put(stringTable[11], stringTable[19]);
        typeNames.put(stringTable[52], stringTable[50]);
        typeNames.put(stringTable[12], stringTable[39]);
        typeNames.put(stringTable[26], "");
        typeNames.put(stringTable[20], "");
        typeNames.put(stringTable[36], stringTable[29]);
        typeNames.put(stringTable[21], stringTable[40]);
        typeNames.put(stringTable[49], "");
        typeNames.put(stringTable[41], stringTable[17]);
        typeNames.put(stringTable[42], stringTable[30]);
        typeNames.put(stringTable[27], stringTable[44]);
        typeNames.put(stringTable[23], stringTable[37]);
        typeNames.put(stringTable[38], stringTable[46]);
        typeNames.put(stringTable[13], stringTable[17]);
        typeNames.put(stringTable[14], stringTable[24]);
        typeNames.put(stringTable[25], stringTable[43]);
        typeNames.put(stringTable[48], stringTable[18]);
        typeNames.put(stringTable[53], stringTable[10]);
        typeNames.put(stringTable[15], stringTable[35]);
        typeNames.put(stringTable[51], stringTable[45]);
    }

    public void setCallerPrincipal(Principal principal)
    {
        callerPrincipal = principal;
    }

    public Principal getCallerPrincipal()
    {
        return callerPrincipal;
    }

    public PUID getPeerOwnerPUIDLocal()
        throws IdentityException
    {
        // Any failure, including trouble creating the session, is logged at debug level and
        // rethrown as an IdentityException carrying the message in table entry 1.
        try
        {
            return getIdSequenceSession().getPeerOwnerPUID();
        }
        catch(Exception exception)
        {
            String message = stringTable[1];
            log.debug(message, exception);
            throw new IdentityException(message, exception);
        }
    }

    public IdSequenceSession getIdSequenceSession()
    {
        // The first call creates the session and later calls reuse the same one.
        // getPeerOwnerPUIDLocal and both globalizeLocal methods all go through here.
        if(idSequenceSession == null)
            idSequenceSession = new IdSequenceSession();
        return idSequenceSession;
    }

    void initDefaultPrincipal()
    {
        log.debug(stringTable[7] + environment);
        // Replaces whatever principal was set before. The two constructors that call this do so
        // last, after the maps are built.
        callerPrincipal = new TestPrincipal();
    }

    public String getServerContextURL()
    {
        return serverContextURL;
    }

    public String getSessionKeyForCatalogImpl(Class catalogImplClass)
    {
        String className = catalogImplClass.getName();
        log.debug(stringTable[56] + className);
        // Unlike sessionKey, this keeps the package part: the name is cut at the last occurrence
        // of entry 92, then entry 55 is appended. If entry 92 is absent, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return className.substring(0, className.lastIndexOf(stringTable[92])) + stringTable[55];
    }

    public String getItemTypeFromSessionKey(String sessionKey)
    {
        log.debug(stringTable[94] + sessionKey);
        // Takes the text between the last '.' and the last occurrence of entry 93. A null key
        // throws NullPointerException before any work.
        return sessionKey.substring(sessionKey.lastIndexOf('.') + 1, sessionKey.lastIndexOf(stringTable[93]));
    }

    public Object createItemInfo(Class infoClass)
        throws CatalogException
    {
        log.debug(stringTable[59] + infoClass.getName());
        RegistryObject registryObject;
        HashMap env;
        try
        {
            // infoClass needs a public no-argument constructor and must be a RegistryObject.
            // Otherwise the reflective call or the cast fails, and the failure is logged at fatal
            // level and wrapped in a CatalogException.
            registryObject = (RegistryObject)infoClass.newInstance();
            env = new HashMap();
            // Each new info object gets an environment map holding a single entry: REGISTRY_KEY
            // mapped to the key that infoKey derives from its class.
            env.put(REGISTRY_KEY, infoKey(infoClass));
            registryObject.putEnvironment(env);
        }
        catch(Exception exception)
        {
            log.fatal(stringTable[60], exception);
            throw new CatalogException(exception);
        }
        return registryObject;
    }

    public Object newItemInfo(String itemType)
        throws CatalogException
    {
        log.info(stringTable[83] + itemType);
        // For an unknown type, get returns null and string concatenation makes the name start with
        // "null". Class.forName then throws ClassNotFoundException, which is wrapped below.
        String className = typeNames.get(itemType) + stringTable[82];
        try
        {
            return createItemInfo(Class.forName(className));
        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
    }

    public String sessionKey(Class catalogImplClass)
    {
        String className = catalogImplClass.getName();
        log.debug(stringTable[56] + className);
        // Returns the simple class name up to the last occurrence of entry 55, the same suffix
        // that getSessionKeyForCatalogImpl appends.
        return className.substring(className.lastIndexOf('.') + 1, className.lastIndexOf(stringTable[55]));
    }

    /**
     * The argument order here is args, then parameter types; invokeMethod takes them the other way
     * round.
     */
    public Object invokeDAOMethod(String itemType, String methodName, Object args[], Class parameterTypes[])
        throws CatalogException
    {
        try
        {
            Class daoClass = Class.forName((String)daoClassNames.get(itemType));
            Method method = daoClass.getMethod(methodName, parameterTypes);
            // A new DAO is built on every call, so the DAO class needs a public no-argument
            // constructor. An exception thrown inside the DAO method arrives as
            // InvocationTargetException and is rewrapped as a CatalogException.
            return method.invoke(daoClass.newInstance(), args);
        }
        catch(Exception exception)
        {
            log.info(exception);
            throw new CatalogException(exception);
        }
    }

    public ItemEntity createItemEntity(String itemType, ItemInfo info)
        throws CatalogException
    {
        log.info(stringTable[61] + itemType + "" + info);
        ItemEntity entity;
        try
        {
            // The entity class is the type's prefix plus entry 5. An unknown type yields a name
            // starting with "null" and fails with ClassNotFoundException.
            Class entityClass = Class.forName((String)typeNames.get(itemType) + stringTable[5]);
            Class parameterTypes[] = new Class[2];
            parameterTypes[0] = Class.forName(stringTable[86]);
            // getConstructor matches exact parameter types. The second type is this object's
            // runtime class, so the entity must declare a public constructor for precisely that
            // class.
            parameterTypes[1] = Class.forName(getClass().getName());
            Constructor constructor = entityClass.getConstructor(parameterTypes);
            entity = (ItemEntity)constructor.newInstance(info, this);
            String puid = entity.getPUID();
            log.info(stringTable[87] + puid);
            // Copies the identity the entity chose back into the caller's info object. This
            // happens only after construction succeeds; a failure here still throws even though
            // the entity was built.
            info.setPUID(PUID.valueOf(puid));
        }
        catch(Exception exception)
        {
            log.info(exception);
            throw new CatalogException(exception);
        }
        return entity;
    }

    public ItemEntity createItemEntity(String itemType, ItemDataBeanInterface dataBean)
        throws CatalogException
    {
        log.info(stringTable[61] + itemType + "" + dataBean);
        ItemEntity entity;
        try
        {
            Class entityClass = Class.forName((String)typeNames.get(itemType) + stringTable[5]);
            Class parameterTypes[] = new Class[2];
            // The first constructor parameter is the bean's exact runtime class, not
            // ItemDataBeanInterface. Each entity class therefore needs a constructor declared for
            // the concrete bean type it will receive.
            parameterTypes[0] = Class.forName(dataBean.getClass().getName());
            parameterTypes[1] = Class.forName(getClass().getName());
            Constructor constructor = entityClass.getConstructor(parameterTypes);
            entity = (ItemEntity)constructor.newInstance(dataBean, this);
        }
        catch(Exception exception)
        {
            log.info(exception);
            throw new CatalogException(exception);
        }
        return entity;
    }

    public ItemEntity findByPrimaryKey(String itemType, String primaryKey)
        throws CatalogException
    {
        log.debug(stringTable[90] + itemType + "" + primaryKey);
        try
        {
            // Calls the DAO method named by entry 89 with the key as its single argument, typed by
            // the class named in entry 88. That class is resolved once and kept in the static
            // databeanClass for later calls.
            Collection dataBeans = (Collection)invokeDAOMethod(itemType, stringTable[89], new Object[] {
                primaryKey
            }, new Class[] {
                databeanClass != null ? databeanClass : (databeanClass = classForName(stringTable[88]))
            });
            // Only the first bean is used. An empty result makes next() throw
            // NoSuchElementException, which becomes a CatalogException.
            ItemDataBeanInterface dataBean = (ItemDataBeanInterface)dataBeans.iterator().next();
            return createItemEntity(itemType, dataBean);
        }
        catch(Exception exception)
        {
            log.info(exception);
            throw new CatalogException(exception);
        }
    }

    public Collection findReferencedItems(Collection entities, String referencedType)
        throws CatalogException
    {
        Collection referencedEntities = new ArrayList(entities.size());
        // The no-argument getter called on each entity is named entry 4, then the referenced type,
        // then entry 5.
        String getterName = stringTable[4] + referencedType + stringTable[5];
        Iterator iterator = entities.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            try
            {
                ItemEntity entity = (ItemEntity)iterator.next();
                // Null parameter types and null args mean a no-argument public getter. A getter
                // that returns null adds a null element to the result.
                ItemEntity referencedEntity = (ItemEntity)invokeMethod(entity, getterName, null, null);
                referencedEntities.add(referencedEntity);
            }
            catch(Exception exception)
            {
                // The first failing entity aborts the whole walk, and no partial list is returned.
                // The cause is attached with initCause so the original stack trace is kept.
                log.error(stringTable[6], exception);
                CatalogException catalogException = new CatalogException(exception.getMessage());
                catalogException.initCause(exception);
                throw catalogException;
            }
        } while(true);
        return referencedEntities;
    }

    public ItemEntity findReferencedItem(ItemEntity entity, String referencedType)
        throws CatalogException
    {
        try
        {
            String getterName = stringTable[4] + referencedType + stringTable[5];
            ItemEntity referencedEntity = (ItemEntity)invokeMethod(entity, getterName, null, null);
            return referencedEntity;
        }
        catch(Exception exception)
        {
            log.error(stringTable[6], exception);
            CatalogException catalogException = new CatalogException(exception.getMessage());
            catalogException.initCause(exception);
            throw catalogException;
        }
    }

    public Object invokeMethod(Object target, String methodName, Class parameterTypes[], Object args[])
        throws Exception
    {
        log.debug(stringTable[2] + methodName);
        Class targetClass = target.getClass();
        // getMethod finds only public methods, inherited ones included. Because this method
        // declares Exception, each caller wraps its failures itself.
        Method method = targetClass.getMethod(methodName, parameterTypes);
        return method.invoke(target, args);
    }

    public Object lookupEnvEntry(String name)
    {
        // Returns null for a name that was never set. A null name throws NullPointerException,
        // because Hashtable rejects null keys.
        return environment.get(name);
    }

    public String lookupType(String itemType)
    {
        log.info(stringTable[85] + itemType + stringTable[84]);
        // Returns null for an unknown type; loadEntityClass and the builders turn that into a
        // class name starting with "null".
        return (String)typeNames.get(itemType);
    }

    public Collection databeanToInfoCollection(String itemType, Collection dataBeans)
        throws CatalogException
    {
        Collection infos = new Vector();
        try
        {
            Iterator iterator = dataBeans.iterator();
            while(iterator.hasNext())
            {
                Object dataBean = iterator.next();
                // Each bean is first turned into a full entity and then reduced to its info. Any
                // non-bean element or failed construction aborts the whole conversion. Empty input
                // returns an empty Vector, even for an unknown type.
                infos.add(createItemEntity(itemType, (ItemDataBeanInterface)dataBean).info());
            }
        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return infos;
    }

    public List databeanToInfoList(String itemType, Collection dataBeans)
        throws CatalogException
    {
        // Same conversion as databeanToInfoCollection, but it returns an ArrayList and keeps the
        // beans' iteration order.
        List infos = new ArrayList();
        try
        {
            for(Iterator iterator = dataBeans.iterator(); iterator.hasNext();)
            {
                Object dataBean = iterator.next();
                ItemInfo info = createItemEntity(itemType, (ItemDataBeanInterface)dataBean).info();
                infos.add(info);
            }

        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return infos;
    }

    private Class loadEntityClass(String itemType)
        throws ClassNotFoundException
    {
        String typeName = lookupType(itemType);
        String className = typeName + stringTable[5];
        // Callers discard the returned class and use the call only as a check. For an unknown type
        // it throws ClassNotFoundException before any bean is looked at.
        Class entityClass = Class.forName(className);
        return entityClass;
    }

    public ItemInfo databeanToInfo(String itemType, Collection dataBeans)
        throws CatalogException
    {
        ItemInfo info = null;
        // The iterator is created outside the try block, so null input throws an unwrapped
        // NullPointerException. An empty collection fails at next() inside the try and becomes a
        // CatalogException.
        Iterator iterator = dataBeans.iterator();
        try
        {
            // Only the first bean is converted, and any further beans are ignored.
            info = createItemEntity(itemType, (ItemDataBeanInterface)iterator.next()).info();
        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return info;
    }

    public Collection databeanToEntityCollection(String itemType, Collection dataBeans)
        throws CatalogException
    {
        Collection entities = new Vector();
        try
        {
            // Checks the entity class first, so an unknown type fails even when the bean
            // collection is empty; the info-converting methods lack this check.
            loadEntityClass(itemType);
            Iterator iterator = dataBeans.iterator();
            while(iterator.hasNext())
            {
                Object dataBean = iterator.next();
                entities.add(createItemEntity(itemType, (ItemDataBeanInterface)dataBean));
            }

        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return entities;
    }

    public List databeanToEntityList(String itemType, Collection dataBeans)
        throws CatalogException
    {
        List entities = new Vector();
        try
        {
            // Same check as databeanToEntityCollection, but the result is typed as a List and
            // backed by a Vector.
            loadEntityClass(itemType);
            for(Iterator iterator = dataBeans.iterator(); iterator.hasNext();)
            {
                Object dataBean = iterator.next();
                entities.add(createItemEntity(itemType, (ItemDataBeanInterface)dataBean));
            }

        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return entities;
    }

    public String decrypt(String text)
        throws CryptException
    {
        // A new Crypt is built on every call. It takes the same table entry as encrypt, so both
        // methods share one configuration.
        Crypt crypt = new Crypt(stringTable[0]);
        return crypt.decrypt(text);
    }

    public String encrypt(String text)
        throws CryptException
    {
        Crypt crypt = new Crypt(stringTable[0]);
        return crypt.encrypt(text);
    }

    public ItemInfo globalizeLocal(ItemInfo info)
        throws IdentityException
    {
        try
        {
            IdSequenceSession session = getIdSequenceSession();
            // Rewrites in place the values of properties whose key ends with entry 8. Each such
            // value must be a PUID, or the cast fails; null values are left as they are.
            Map properties = info.propertyMap();
            String key;
            for(Iterator iterator = properties.keySet().iterator(); iterator.hasNext();)
            {
                key = (String)iterator.next();
                if(key.endsWith(stringTable[8]))
                {
                    PUID puid = (PUID)properties.get(key);
                    if(puid != null)
                    {
                        // The local id is combined with this peer's PUID. getPeerPUID caches after
                        // the first success, so the catalog is queried only once.
                        PUID globalPUID = session.makeGlobalPUID(getPeerPUID(), puid);
                        properties.put(key, globalPUID);
                    }
                }
            }

            // The result is a new object of the same runtime class, filled from the modified map,
            // so that class needs a public no-argument constructor. A CatalogException from
            // getPeerPUID is also wrapped as an IdentityException.
            info = (ItemInfo)info.getClass().newInstance();
            info.putPropertyMap(properties);
        }
        catch(Exception exception)
        {
            throw new IdentityException(exception);
        }
        return info;
    }

    public PUID globalizeLocal(PUID puid)
        throws IdentityException
    {
        try
        {
            IdSequenceSession session = getIdSequenceSession();
            // A null PUID is returned as null without asking for the peer PUID. The session is
            // still created beforehand.
            if(puid != null)
                puid = session.makeGlobalPUID(getPeerPUID(), puid);
        }
        catch(Exception exception)
        {
            throw new IdentityException(exception);
        }
        return puid;
    }

    public PUID getPeerPUID()
        throws CatalogException
    {
        log.debug(stringTable[58]);
        // Looked up from the user catalog on first use and cached. A failure is not cached: it is
        // thrown as a CatalogException, and the next call tries again.
        if(peerPUID == null)
            try
            {
                peerPUID = ((UserCatalog)CatalogUtils.getCatalog(UserCatalog.class)).getPeerPUID();
            }
            catch(Exception exception)
            {
                log.debug(exception);
                throw new CatalogException(exception);
            }
        return peerPUID;
    }

    public String template(String name)
        throws CatalogException
    {
        String template = null;
        try
        {
            // Any failure from the config service is wrapped in a CatalogException, so callers see
            // a single checked exception type.
            template = getConfigService().template(name);
        }
        catch(Exception exception)
        {
            throw new CatalogException(exception);
        }
        return template;
    }

    public ConfigService getConfigService()
    {
        // The first call fetches the factory's instance, and later calls reuse it.
        if(configService == null)
            configService = ConfigServiceFactory.getInstance();
        return configService;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked exception into an Error so this can be called in an expression
            // context, as findByPrimaryKey does.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // First step of string decoding: single-character strings get their only character xored with 6
    private static char[] prepareChars(String s)
    {
        char ac[] = s.toCharArray();
        int length;
        // The loop body runs only once: any length other than one returns at once, so only a
        // one-character array reaches the xor below.
        do
        {
            length = ac.length;
            if(length != 1)
                return ac;
        } while(length == 0);
        ac[0] ^= 6;
        return ac;
    }

    // Second step of string decoding: xors each character with a five-value rotating key
    private static String decodeChars(char ac[])
    {
        int i = 0;
        while(i < ac.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 116;
                break;

            case 1:
                key = 31;
                break;

            case 2:
                key = 59;
                break;

            case 3:
                key = 89;
                break;

            default:
                key = 6;
                break;
            }
            // The passed array is changed in place; callers pass a fresh array from prepareChars.
            ac[i] = (char)(ac[i] ^ key);
            i++;
        }
        // Interning makes equal table entries share one String instance.
        return new String(ac).intern();
    }

    /**
     * Environment key under which the URL constructor stores its url and from which the Map
     * constructor reads it.
     */
    public static final String PROVIDER_URL;
    /**
     * Key under which createItemInfo stores the info key in each new info object's environment.
     */
    public static final String REGISTRY_KEY;
    protected static Logger log;
    /**
     * Filled only by the constructors; read through lookupEnvEntry.
     */
    private Hashtable environment;
    private Hashtable daoInstances;
    private Hashtable daoClassNames;
    private String serverContextURL;
    private Hashtable typeNames;
    private Principal callerPrincipal;
    private IdSequenceSession idSequenceSession;
    private PUID peerPUID;
    private String peerName;
    private ConfigService configService;
    /**
     * Lazily resolved parameter class for the DAO method used by findByPrimaryKey; it is static,
     * so all instances share it after the first call.
     */
    static Class databeanClass;
    /**
     * Holds the names and texts that every lookup in this class depends on, by fixed index.
     */
    private static String stringTable[];

    static 
    {
        // The table has 96 slots, indices 0 to 95, and the highest index read elsewhere is 95 in
        // getPeerName.
        String as[] = new String[96];
        // The two public keys are set before the table is filled, and stringTable is published
        // only once every slot is assigned.
        PROVIDER_URL = decodeChars(prepareChars(""));
        REGISTRY_KEY = decodeChars(prepareChars(""));
        as[0] = decodeChars(prepareChars(""));
        as[1] = decodeChars(prepareChars(""));
        as[2] = decodeChars(prepareChars(""));
        as[3] = decodeChars(prepareChars(""));
        as[4] = decodeChars(prepareChars(""));
        as[5] = decodeChars(prepareChars(""));
        as[6] = decodeChars(prepareChars(""));
        as[7] = decodeChars(prepareChars(""));
        as[8] = decodeChars(prepareChars(""));
        as[9] = decodeChars(prepareChars(""));
        as[10] = decodeChars(prepareChars(""));
        as[11] = decodeChars(prepareChars(""));
        as[12] = decodeChars(prepareChars(""));
        as[13] = decodeChars(prepareChars(""));
        as[14] = decodeChars(prepareChars(""));
        as[15] = decodeChars(prepareChars(""));
        as[16] = decodeChars(prepareChars(""));
        as[17] = decodeChars(prepareChars(""));
        as[18] = decodeChars(prepareChars(""));
        as[19] = decodeChars(prepareChars(""));
        as[20] = decodeChars(prepareChars(""));
        as[21] = decodeChars(prepareChars(""));
        as[22] = decodeChars(prepareChars(""));
        as[23] = decodeChars(prepareChars(""));
        as[24] = decodeChars(prepareChars(""));
        as[25] = decodeChars(prepareChars(""));
        as[26] = decodeChars(prepareChars(""));
        as[27] = decodeChars(prepareChars(""));
        as[28] = decodeChars(prepareChars(""));
        as[29] = decodeChars(prepareChars(""));
        as[30] = decodeChars(prepareChars(""));
        as[31] = decodeChars(prepareChars(""));
        as[32] = decodeChars(prepareChars(""));
        as[33] = decodeChars(prepareChars(""));
        as[34] = decodeChars(prepareChars(""));
        as[35] = decodeChars(prepareChars(""));
        as[36] = decodeChars(prepareChars(""));
        as[37] = decodeChars(prepareChars(""));
        as[38] = decodeChars(prepareChars(""));
        as[39] = decodeChars(prepareChars(""));
        as[40] = decodeChars(prepareChars(""));
        as[41] = decodeChars(prepareChars(""));
        as[42] = decodeChars(prepareChars(""));
        as[43] = decodeChars(prepareChars(""));
        as[44] = decodeChars(prepareChars(""));
        as[45] = decodeChars(prepareChars(""));
        as[46] = decodeChars(prepareChars(""));
        as[47] = decodeChars(prepareChars(""));
        as[48] = decodeChars(prepareChars(""));
        as[49] = decodeChars(prepareChars(""));
        as[50] = decodeChars(prepareChars(""));
        as[51] = decodeChars(prepareChars(""));
        as[52] = decodeChars(prepareChars(""));
        as[53] = decodeChars(prepareChars(""));
        as[54] = decodeChars(prepareChars(""));
        as[55] = decodeChars(prepareChars(""));
        as[56] = decodeChars(prepareChars(""));
        as[57] = decodeChars(prepareChars(""));
        as[58] = decodeChars(prepareChars(""));
        as[59] = decodeChars(prepareChars(""));
        as[60] = decodeChars(prepareChars(""));
        as[61] = decodeChars(prepareChars(""));
        as[62] = decodeChars(prepareChars(""));
        as[63] = decodeChars(prepareChars(""));
        as[64] = decodeChars(prepareChars(""));
        as[65] = decodeChars(prepareChars(""));
        as[66] = decodeChars(prepareChars(""));
        as[67] = decodeChars(prepareChars(""));
        as[68] = decodeChars(prepareChars(""));
        as[69] = decodeChars(prepareChars(""));
        as[70] = decodeChars(prepareChars(""));
        as[71] = decodeChars(prepareChars(""));
        as[72] = decodeChars(prepareChars(""));
        as[73] = decodeChars(prepareChars(""));
        as[74] = decodeChars(prepareChars(""));
        as[75] = decodeChars(prepareChars(""));
        as[76] = decodeChars(prepareChars(""));
        as[77] = decodeChars(prepareChars(""));
        as[78] = decodeChars(prepareChars(""));
        as[79] = decodeChars(prepareChars(""));
        as[80] = decodeChars(prepareChars(""));
        as[81] = decodeChars(prepareChars(""));
        as[82] = decodeChars(prepareChars(""));
        as[83] = decodeChars(prepareChars(""));
        as[84] = decodeChars(prepareChars(""));
        as[85] = decodeChars(prepareChars(""));
        as[86] = decodeChars(prepareChars(""));
        as[87] = decodeChars(prepareChars(""));
        as[88] = decodeChars(prepareChars(""));
        as[89] = decodeChars(prepareChars(""));
        as[90] = decodeChars(prepareChars(""));
        as[91] = decodeChars(prepareChars(""));
        as[92] = decodeChars(prepareChars(""));
        as[93] = decodeChars(prepareChars(""));
        as[94] = decodeChars(prepareChars(""));
        as[95] = decodeChars(prepareChars(""));
        stringTable = as;
        // The logger is assigned last in the static block. No code in this block logs, so nothing
        // here can hit a null logger.
        log = Logger.getLogger(NewServerContext.class.getName());
    }
}
