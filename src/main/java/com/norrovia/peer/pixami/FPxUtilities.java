package com.norrovia.peer.pixami;

import com.pixami.api.JPxDirect;
import com.pixami.commerce.PxOrderCalculator;
import com.pixami.core.PxAlbum;
import com.pixami.core.PxDBEntity;
import com.pixami.core.PxDirect;
import com.pixami.core.PxPrintPage;
import com.pixami.core.PxPrintProduct;
import com.pixami.core.PxUser;
import com.pixami.core.PxUtility;
import com.norrovia.log.Log;
import com.norrovia.peer.config.ConfigServiceFactory;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * <p>Descripción: Implementa algunas funciones de soporte para Interfaz web en ambientes Java.</p>
 * <p>Están implementadas de tal manera que puedan ser llamadas desde objetos JSP y soportar
 * así la capa web que presenta las opciones de manejo de los productos correspondientes</p>
 *
 */
public class FPxUtilities
{
	private static String[] lookupStrings =
		{
			decodeString(xorChars("")), 
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),	    
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
		    decodeString(xorChars("")),
		    decodeString(xorChars(""))
		};
	
	
	protected static Log log = Log.getLog(FPxUtilities.class.getName());


	
    /**
     * Contenedor de la instancia inicial de JPxDirect
     */
    public static class FPxDirectInitContainer
    {
        public JPxDirect m_InitPxDirectInstance = null;
    }
    
    
    /**
     * Contenedor de la instancia inicial de JPxDirect
     */
    static FPxDirectInitContainer directInitContainer = null;
    
    
    /**
     * Obtiene una instancia de JPxDirect
     * @param pathRelYbase directorio base de la aplicación
     */
    public static JPxDirect getPxDirectInstance(String pathRelYbase) throws Throwable
    {
        /* Obtiene la ruta absoluta del archivo de configuración */
        String pixamiConfigFilePath = pathRelYbase + lookupStrings[0];
        String secondaryPath = pathRelYbase + lookupStrings[18];

        if( directInitContainer == null )
        {
            directInitContainer = new FPxDirectInitContainer();
            directInitContainer.m_InitPxDirectInstance = PxDirect.Create(pixamiConfigFilePath,null,null);
        }
        return ( PxDirect.Create(pixamiConfigFilePath,null,null) );
    }

    public static JPxDirect getPxDirectInstance(String pathRelYbase, ServletContext servletContext,
            String partnerNumber, String partnerAcctNo) throws Throwable 
     {

    	/*obtenemos la ref. a un objeto de conexion*/
        Connection con = getDBConnection(pathRelYbase);
        		
    	 return (PxDirect.Create(servletContext,con,""));
    }
    

    /**
     * Obtiene una propiedad de la configuración de la aplicación
     * @param pathRelYbase directorio base de la aplicación
     * @param key nombre de la propiedad
     * @return El valor de la propiedad o null si no existe
     */
    public static String getPixamiProperty(String pathRelYbase, String key) throws Throwable
    {
        /* Obtiene las rutas aboslutas del archivo de configuración*/
        String pixamiConfigFilePath = pathRelYbase + lookupStrings[0];

        /* Obtiene la configuración general de la aplicación */
        Properties pxProperties = PxUtility.loadPropertiesFile(pixamiConfigFilePath);
        
        return pxProperties.getProperty(key);
    }
    
    
    
    
    /**
     * Obtiene una conexión a la base de datos creada a partir del pathRelYbase actual la aplicación
     * @param pathRelYbase directorio base de la aplicación
     * @return Una conexión a la base de datos siguiendo las configuraciones
     * del archivo de configuración
     */
    public static Connection getDBConnection(String pathRelYbase) throws Throwable
    {
        /* Obtiene la ruta absoluta del archivo de configuración */
        String pixamiConfigFilePath = pathRelYbase + lookupStrings[0];

        /* Obtiene la configuración general de la aplicación */
        PxUtility.DBConnectionFactory dbFactory;

        Properties pxProperties = PxUtility.loadPropertiesFile(pixamiConfigFilePath);

        dbFactory = PxUtility.getDBConnectionFactoryFromProperties(pxProperties,
                lookupStrings[14],
                null);
        PxDBEntity.setIdentityConnectionFactory(dbFactory);

        return dbFactory.getNewConnection();
    }


    /**
     * Obtiene los productos disponibles del usuario
     * @param con Conexión a la base de datos
     * @param partnerNumber socio
     * @param partnerAcctNo identificador del usuario en el socio
     * @param productCategory categoría de producto
     */
    public static Vector getProductsForUser(Connection con,
            String partnerNumber, String partnerAcctNo, String productCategory) throws Throwable  
     {
    	 /*obtenemos el usuario*/
         PxUser user = PxUser.getUserByPartnerAndPartnerUserID(con, partnerNumber, partnerAcctNo);
         if (user == null)
         	user = PxUser.newUser(con, partnerNumber, partnerAcctNo);
         
    
    	/*obtenemos las albums completos de un usuario*/
    	 Vector albums = PxAlbum.getAlbumsByUserID(con, Integer.toString(user.getId()));         
         Vector products = new Vector();
         
		for (int i = 0; i < albums.size(); i++) 
		{					
			PxAlbum album = (PxAlbum)albums.elementAt(i);
			if (album.m_iStatus == 1
					&& album.getProduct().m_strProductCategory
							.compareTo(productCategory) == 0) 
			{
				products.addElement(getAlbumInfo(con, album.getId()));
			}
		}
         
        /*regresamos los datos del album*/         
        return products;
    }

    public static class FPxAlbumInfo
    {
    	public String m_strDescription;
    	public String m_strAlbumId;
    	public Vector m_vstrPageIds;
    	public int    m_iProductId;
    	public String m_strCoverColor;
    	public String m_strCoverType;
    	public String m_strProductCategory;
    	public String m_strProductDescription;
    	public int    m_iSlipCase;
    	
    	public FPxAlbumInfo(){}
    }
    
    
    /**
     * Obtiene información del álbum solicitado
     * @param con Conexión a la base de datos
     * @param strAlbumId Número de álbum                     
     */
	public static FPxAlbumInfo getAlbumInfo(Connection con, String strAlbumId)
			throws Throwable {
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);

		FPxAlbumInfo albumInfo = new FPxAlbumInfo();
		
		albumInfo.m_strAlbumId    = album.getId();
		albumInfo.m_strDescription = album.m_strDescription;
		albumInfo.m_iProductId = album.m_iProductID;
		albumInfo.m_strCoverColor = album.m_strCoverColor;
		albumInfo.m_strCoverType = album.m_strCoverType;
		albumInfo.m_iSlipCase = album.m_iSlipCase;
		
		Vector pages = PxPrintPage.getPrintPagesByRefID(con, album.getId());
		albumInfo.m_vstrPageIds = new Vector();
		for (int i = 0; i < pages.size(); i++) {
			PxPrintPage page = (PxPrintPage) pages.elementAt(i);
			albumInfo.m_vstrPageIds.addElement(page.getId());
		}
		
		PxPrintProduct printProduct = PxPrintProduct
				.getPrintProductByPrintProductID(con,
						albumInfo.m_iProductId);
		albumInfo.m_strProductCategory = printProduct.m_strProductCategory;
		albumInfo.m_strProductDescription = printProduct.m_strDescription;

		return albumInfo;
	}

	/**
	 * Guarda información del album
	 * 
	 * @param con
	 *            Conexión a la base de datos
	 * @param albumInfo
	 *            Información nueva del álbum
	 */
	public static void updateAlbumInfo(Connection con, FPxAlbumInfo albumInfo)
			throws Throwable {
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, albumInfo.m_strAlbumId);
		album.m_strDescription = albumInfo.m_strDescription;
		album.m_iProductID = albumInfo.m_iProductId;
		album.m_strCoverColor = albumInfo.m_strCoverColor;
		album.m_strCoverType = albumInfo.m_strCoverType;
		album.m_iSlipCase = albumInfo.m_iSlipCase;
		album.update();
	}

	/**
	 * Marca como borrado un album de un usuario
	 * 
	 * @param con
	 *            Conexión a la base de datos
	 * @param strAlbumId
	 *            Número de álbum                     
	 */
	public static void markAlbumAsDeleted(Connection con, String strAlbumId)
			throws Throwable {
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);
		album.m_iStatus = 2;
		album.update();

		con.commit();
	}

	/**
	 * Realiza una copia del *álbum dado un identificador
	 * 
	 * @param con
	 *            Conexión a la base de datos
	 * @param pathRelYbase
	 *            directorio base de la aplicación
	 * @param strAlbumId
	 *            Número de álbum
	 * @return Nuevo albumId 
	 */

	public static String copyAlbumForCart(Connection con, String pathRelYbase, String strAlbumId)
			throws Throwable {
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);
		if (album.m_iStatus == 3) {
			return strAlbumId;
		} else {					
			/*obtenemos la url*/
			String urlToGetBinaryData = 
				pathRelYbase
				+ FPxUtilities.lookupStrings[3]
				+ FPxUtilities.lookupStrings[2]
				+ lookupStrings[4]
				+ strAlbumId
				+ lookupStrings[5]
				+ Integer
						.toString(3);
		 /*mandamos hacer la copia*/
			HttpRequest httpRequest = new HttpRequest(urlToGetBinaryData,
					lookupStrings[8],
					lookupStrings[6]);
		 	httpRequest.doRequest();

			int indexOfNewAlbumId = httpRequest.m_strResponse
					.indexOf(lookupStrings[7]);
			if (indexOfNewAlbumId == -1) {
				throw new Exception(lookupStrings[1]
						+ httpRequest.m_strResponse);
			}
			con.commit();

			return httpRequest.m_strResponse
			.substring(12);
		}
	}

	
	/**
	 * Realiza una copia del *álbum dado un identificador
	 * 
	 * @param con
	 *            Conexión a la base de datos
	 * @param strAlbumId
	 *            Número de álbum
	 * @return Nuevo albumId 
	 */

	public static String copyAlbumForCart(Connection con, ServletContext servletContext, 
			String pathRelYbase, String strAlbumId)
			throws Throwable {
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);
		
		if (album.m_iStatus == 3) 
		{
			return strAlbumId;
		} else {					
			
			JPxDirect directObject = PxDirect.Create(servletContext,con,""); 
			String newAlbumId = directObject.CopyAlbum(strAlbumId,3);
			con.commit();
			return newAlbumId;
		}					
	}

	/**
	 * Permite guardar la descripción del album
	 * 
	 * @param con
	 *            Conexión a la base de datos
	 * @param strAlbumId
	 *            Número de álbum
	 * @param strDescription
	 *            Descripción nueva
	 */
	public static void updateAlbumDescription(Connection con, String strAlbumId, String strDescription)
			throws Throwable 
	 {	
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);
        album.m_strDescription = strDescription;
        album.update();
    }

	/**
	 * Permite obtener la resolución mínima del album dado un identificador del álbum
	 * @param con Conexión a la base de datos
	 * @param pathRelYbase directorio base de la aplicación
	 * @param strAlbumId Número de álbum
	 * @return Resolución mínima
	 */
	public static int checkAlbumMinResolution(Connection con, String pathRelYbase, String strAlbumId) 
		throws Throwable 
    {	    			
		/* armamos la url de la petición */
		String urlToGetBinaryData = pathRelYbase
				+ FPxUtilities.lookupStrings[3]
				+ FPxUtilities.lookupStrings[16]
		        + lookupStrings[15]
	   		    + strAlbumId;

		HttpRequest httpRequest = new HttpRequest(urlToGetBinaryData,
				lookupStrings[8],
				lookupStrings[6]);
		/* mandamos llamar el servicio web */
		httpRequest.doRequest();
		
		/* volvemos a leer el album para obtener la resolución mínima */
		PxAlbum album = PxAlbum.getAlbumByAlbumID(con, strAlbumId);
		
		return album.m_iMinImageResolution;
    }
	
    /**
     * Reordena las páginas del álbum solicitado
     * @param con Conexión a la base de datos
     * @param strAlbumId Número de álbum
     * @param strPageOrder ids de las páginas en el orden nuevo
     */
    public static void reorderAlbumPages(Connection con, String strAlbumId, 
            String strPageOrder) throws Throwable 
     {                      /*obtenemos las páginas del album*/
         Vector pages = PxPrintPage.getPrintPagesByRefID(con, strAlbumId);
         
         /*armamos el arreglo de ids*/
         String[] newOrder = PxUtility.splitString(strPageOrder, ",");
         
         /*checamos y aseguramos que la información que nos llega 
          *sea la correcta...*/
         if (newOrder.length != pages.size())
         	throw new Exception(lookupStrings[17]);

         /*recorremos las páginas y asignamos el nuevo orden*/ 
         for (int i = 0; i < newOrder.length ; i++ ) 
         {
             for(int j = 0 ; j < pages.size(); j++)
             {
                PxPrintPage page = (PxPrintPage)pages.elementAt(j);
                
                if ( page.getId().compareTo(newOrder[i]) == 0 )
                {
                    page.m_iRefNum = i+1;
                    page.update();
                    break;
                }    
            }
         } 
     }
    
    
    
    /**
     * Obtiene la lista de precios pertenecientes a un socio y opción en particular.
     * @param pathRelYbase directorio base de la aplicación.
     * @param partnerNumber socio.
     * @param optionType tipo de opción
     * @return regresa un objeto Properties que contiene la lista de precios correspondiente
     * a la opción solicitada.
     */
    public static Properties getAlbumPricingInfo(String pathRelYbase,
            String partnerNumber, String optionType)throws Throwable
    {
        /*obtenemos la ref. a un objeto de conexion*/
        Connection con = getDBConnection(pathRelYbase);        
        try
        {
            String configuredValue = getPixamiProperty(pathRelYbase,lookupStrings[9]);

            if (null==configuredValue)
            	configuredValue=lookupStrings[12];
        
            PxOrderCalculator calculator = 
                PxOrderCalculator.createCalculator(con,configuredValue,
                            partnerNumber,"",lookupStrings[13]);
            int prodNo = 110;
            if (optionType.equalsIgnoreCase(lookupStrings[11]))
            {
            	prodNo = 806;
            	return calculator.getOptionPricing(optionType, prodNo);
            }  
        
            if ( optionType.equalsIgnoreCase(lookupStrings[10]))
            {
                prodNo = 1100;
            }   
            return calculator.getOptionPricing(optionType, prodNo);   
        }
        finally
        {
            con.close();
        }
    }

    

    public static String createBookFromXML(String pathRelYbase, ServletContext servletContext,
            String partnerNumber, String partnerAcctNo, String strXMLDescrip) 
            throws Throwable
     {
        Connection con = getDBConnection(pathRelYbase);        
        try
        {
            PxUser user = PxUser.getUserByPartnerAndPartnerUserID(con, partnerNumber,
                    partnerAcctNo);
            if (user == null)
            	user = PxUser.newUser(con, partnerNumber, partnerAcctNo);
        
            /*obtenemos el objeto direct*/
            JPxDirect directObject = PxDirect.Create(servletContext,con,""); 
        
            log.debug(strXMLDescrip);
        
            /*mandamos a crear el album*/
            String albumId = directObject.CreateAlbumFromXML(user.getId(),
                    strXMLDescrip,
                    0,
                    null);
        
            /*comiteamos*/
            con.commit();        
            return albumId;
        }
        finally
        {
            con.close();
        }
    }

    public static String createCalendarFromXML(String pathRelYbase,
            ServletContext servletContext, String partnerNumber,
            String partnerAcctNo, String strXMLDescrip) throws Throwable
    {
        Connection con = getDBConnection(pathRelYbase);        
        try
        {
            PxUser user = PxUser.getUserByPartnerAndPartnerUserID(con, partnerNumber,
                    partnerAcctNo);
            if (user == null)
            	user = PxUser.newUser(con, partnerNumber, partnerAcctNo);
        
            /*obtenemos el objeto direct*/
            JPxDirect directObject = PxDirect.Create(servletContext,con,""); 
        
            log.debug(strXMLDescrip);
        
            /*mandamos a crear el calendario*/
            String calendarId = directObject.CreateCalendarFromXML(user.getId(),
                    strXMLDescrip,
                    null);
        
            /*comiteamos*/
            con.commit();        
            return calendarId;
        }
        finally
        {
            con.close();
        }
    }

    public static String createCardFromXML(String pathRelYbase,
            ServletContext servletContext, String partnerNumber,
            String partnerAcctNo, String strXMLDescrip) throws Throwable
    {
        Connection con = getDBConnection(pathRelYbase);        
        try
        {
            PxUser user = PxUser.getUserByPartnerAndPartnerUserID(con, partnerNumber,
                    partnerAcctNo);
            if (user == null)
            	user = PxUser.newUser(con, partnerNumber, partnerAcctNo);
        
            /*obtenemos el objeto direct*/
            JPxDirect directObject = PxDirect.Create(servletContext,con,""); 
        
            log.debug(strXMLDescrip);
        
            /*mandamos a crear la tarjeta*/
            String cardId = directObject.CreateCardFromXML(user.getId(),
                    strXMLDescrip,
                    null);
        
            /*comiteamos*/
            con.commit();        
            return cardId;
        }
        finally
        {
            con.close();
        }
    }

    /**
     * Agrega a cada ruta de un archivo el path absoluto del servidor
     * @param path Ruta a la cual se le concatenara la liga al servidor
     * @return liga absoluta al server.
     */
    public static String prependAbsolutePath(String path)
    {
        return ConfigServiceFactory.getInstance().serverPath(path);
    }
 
    /**
     * Marca como borrados los productos del usuario
     * @param con Conexión a la base de datos
     * @param partnerNumber socio
     * @param partnerAcctNo identificador del usuario en el socio
     */
    public static void deleteProductsForUser(Connection con, String partnerNumber, 
            String partnerAcctNo) throws Throwable  
     {
         /*obtenemos el usuario*/
         PxUser user = PxUser.getUserByPartnerAndPartnerUserID(con, partnerNumber, partnerAcctNo);
         if (user == null)
         	user = PxUser.newUser(con, partnerNumber, partnerAcctNo);
         
    
    	/*obtenemos las albums completos de un usuario*/
    	 Vector albums = PxAlbum.getAlbumsByUserID(con, Integer.toString(user.getId()));         

		for (int i = 0; i < albums.size(); i++) 
		{
				PxAlbum album = (PxAlbum)albums.elementAt(i);
				markAlbumAsDeleted(con,album.getId());
		}
    }
    
    

	private static char[] xorChars(String s)
	{
	    char[] chars = s.toCharArray();
	    
	    // las cadenas de un solo carácter llevan enmascarado el primer carácter
	    if (chars.length == 1) 
	    {
	        chars[0] ^= 0x57;
	    }
	    return (chars);
	}
   
   
    private static String decodeString(char[] chars)
    {
        int blen = chars.length;
        int n = 0;
        
        while (n < blen) {
            int mod = n % 5;
            chars[n] ^= (char)
                (mod == 0 ? 0x61 :
                mod == 1 ? 0x30 :
                mod == 2 ? 0x16 :
                mod == 3 ? 0x4a : 0x57);
            n++;
        }
        return (new String(chars).intern());
    }
    
    public static class HttpRequest
    {
    	private static String[] requestStrings;

    	/* descifra las cadenas usadas por las peticiones */
    	static
    	{
    		String[] encoded = { "", "", "", "" };
    		String[] decoded = new String[4];
    		for (int k = 0; k < encoded.length; k++)
    		{
    			char[] chars = encoded[k].toCharArray();
    			int blen = chars.length;
    			int n = 0;
    			while (n < blen) {
    				int mod = n % 5;
    				chars[n] ^= (char)
    					(mod == 0 ? 0x02 :
    					mod == 1 ? 0x1c :
    					mod == 2 ? 0x44 :
    					mod == 3 ? 0x07 : 0x64);
    				n++;
    			}
    			decoded[k] = new String(chars).intern();
    		}
    		requestStrings = decoded;
    	}

    	public HttpRequest(String strRequestUrl, String strRequestType, String strRequestAcceptType)
    	{
    		m_strRequestType = strRequestType;
    		m_strRequestAcceptType = strRequestAcceptType;
    		m_strRequestUrl = strRequestUrl;
    		m_strRequestData = "";
    		
    		if (m_strRequestType.equalsIgnoreCase(requestStrings[0]))
    		{
    			int nIndexOfUrl = m_strRequestUrl.indexOf("");
    			if (nIndexOfUrl != -1) 
    			{
    				m_strRequestData = strRequestUrl.substring(nIndexOfUrl);
    				m_strRequestUrl = strRequestUrl.substring(0, nIndexOfUrl);
    			}
    		}
    	}
    	
		public void doRequest() throws Exception
	    {
	    	URL url = null;
	        HttpURLConnection conn = null;
	    	InputStream inputStream = null;
	        
	        url = new URL(m_strRequestUrl);
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setRequestProperty(requestStrings[2], m_strRequestAcceptType);
	        conn.setRequestMethod(m_strRequestType);
	        
	        if (m_strRequestType.equalsIgnoreCase(requestStrings[0]))
	    	{
	        	conn.setDoOutput(true);
	        	conn.connect();
	            BufferedWriter writer = 
	                    new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
	            writer.write(m_strRequestData + requestStrings[3]);
	            writer.flush();
	            writer.close();
	    	}
	    	else
	    	{
	            conn.setDoOutput(true);
	            conn.connect();
	    	}

    		inputStream = conn.getInputStream();
	        
	        byte[] buffer = new byte[8192];
	        m_abyResponse = null;
	        int bytesRead = 0;
	        do
	        {
	        	bytesRead = inputStream.read(buffer);
	        	if (bytesRead == -1)
	        		break;
	        	if (m_abyResponse == null)
	        	{
	        		m_abyResponse = new byte[bytesRead];
	        		System.arraycopy(buffer, 0, m_abyResponse, 0, bytesRead);
	        	}
	        	else
	        	{
	        		byte[] bTemp = new byte[m_abyResponse.length + bytesRead];
	        		System.arraycopy(m_abyResponse, 0, bTemp, 0, m_abyResponse.length);
	        		System.arraycopy(buffer, 0, bTemp, m_abyResponse.length, bytesRead);
	        		m_abyResponse = bTemp;
	        	}
	        }
	        while (true);
	        inputStream.close();

	        m_iResponseCode = conn.getResponseCode();
	        m_strRespContentType = conn.getContentType();
	        conn.disconnect();

	        // The byte array response is converted to a string only when the
	        // content type matches; otherwise the byte array is used directly
	        m_strResponse = "";
	        if (m_strRespContentType != null && m_abyResponse != null
	                && m_strRespContentType.indexOf(requestStrings[1]) != -1)
	        {
	            m_strResponse = new String(m_abyResponse);
	        }
	    }

    	public String m_strRequestUrl;
    	public String m_strRequestData;
    	public String m_strRequestType;
    	public String m_strRequestAcceptType;
    	public int    m_iResponseCode;
    	public String m_strResponse;
    	public byte[] m_abyResponse;
    	public String m_strRespContentType;
    }
}
