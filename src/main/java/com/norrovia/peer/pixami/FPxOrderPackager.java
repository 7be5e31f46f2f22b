package com.norrovia.peer.pixami;

import com.pixami.api.JPxDirect;
import com.pixami.api.JPxImageFileLoader;
import com.pixami.api.JPxImageFileMapper;
import com.pixami.api.JPxPrintPageParser;
import com.pixami.core.PxAlbum;
import com.pixami.core.PxLogEntry;
import com.pixami.core.PxPrintPage;
import com.pixami.core.PxPrintPageParser;
import com.pixami.core.PxPrintProduct;
import com.pixami.core.PxUtility;
import com.pixami.core.PxXMLParser;
import com.pixami.demo.PxOrder;
import com.pixami.demo.PxOrderItem;
import com.norrovia.log.Log;
import com.norrovia.peer.assetLibrarian.AssetLibrarianFactory;
import com.norrovia.peer.assetLibrarian.AssetSpecification;
import com.norrovia.peer.catalog.CatalogUtils;
import com.norrovia.peer.user.UserCatalog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NodeList;

public class FPxOrderPackager implements JFPxOrderPackager
{

	private String dataRoot;

	private JPxImageFileMapper imageMapper;

	private Properties settings;

	// the worker thread that will process the send
	private OrderSendWorker orderWorker = null;

	// log
	protected static Log log;

	// encoded texts used throughout the packager
	private static String[] STRINGS = {
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
			decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")) };

	static
	{
		log = Log.getLog(FPxOrderPackager.class.getName());
	}

	public void init(String dataRoot, boolean resetSendQueue) throws Throwable
	{
		log.debug(STRINGS[125] + dataRoot);

		if (null == orderWorker)
		{
			orderWorker = new OrderSendWorker(this);

			this.dataRoot = dataRoot;

			Connection conn = null;
			try
			{
				conn = FPxUtilities.getDBConnection(this.dataRoot);
			}
			catch (Throwable e)
			{
				throw new Throwable(e.getMessage());
			}

			// any pre-existing orders in 40 state go to the send pile
			if (resetSendQueue)
			{
				Vector preexisting = PxOrder.getOrdersByStatus(conn, 40);
				for (int i = 0; i < preexisting.size(); i++)
				{
					PxOrder order = (PxOrder) preexisting.elementAt(i);
					orderWorker.addOrder(order.getId());
				}
			}

			String settingsFileName = this.dataRoot + STRINGS[122];
			settings = PxUtility.loadPropertiesFile(settingsFileName);

			// The image map is needed when we add an order
			// the map must resolve up to the actual file
			String loaderClassName = settings
					.getProperty(STRINGS[128]);
			if ((null == loaderClassName) || loaderClassName.equals(""))
			{
				throw new Throwable(STRINGS[127] + settingsFileName);
			}

			String loaderParamsString = settings
					.getProperty(STRINGS[121]);
			if ((null == loaderParamsString) || loaderParamsString.equals(""))
			{
				throw new Throwable(STRINGS[126] + settingsFileName);
			}

			@SuppressWarnings("unchecked")
			JPxImageFileLoader mapper = (JPxImageFileLoader) Class.forName(
					loaderClassName).newInstance();

			if (null == mapper)
			{
				throw new Throwable(STRINGS[124] + loaderClassName);
			}
			mapper.Initialize(loaderParamsString);

			if (mapper instanceof JPxImageFileMapper)
			{
				imageMapper = (JPxImageFileMapper) mapper;
			}
			else
			{
				throw new Throwable(STRINGS[130] + loaderClassName
						+ STRINGS[129]);
			}
		}
		else
			throw new Throwable(STRINGS[123]);
	}

	@SuppressWarnings("unchecked")
	public String addNewOrder(String textOrderXML) throws Throwable
	{
		log.debug(STRINGS[144] + textOrderXML);

		String trueOrderID = null;

		// use our own connection instance
		Connection dbConn = FPxUtilities.getDBConnection(dataRoot);

		// parse the XML
		PxXMLParser orderParser = new PxXMLParser();
		orderParser.parse(textOrderXML);

		// get the order node
		NodeList orderNode = orderParser.getNode(null, 0, STRINGS[152]);
		if (null == orderNode)
		{
			throw new Exception(STRINGS[141] + textOrderXML);
		}

		// get the items node
		NodeList itemListNode = orderParser.getNode(orderNode, 0, STRINGS[163]);
		if ((null == itemListNode) || (itemListNode.getLength() == 0))
		{
			throw new Exception(STRINGS[164] + textOrderXML);
		}

		// get the user ID
		String userID = orderParser.getNodeValue(orderNode, 0, STRINGS[148]);
		if ((null == userID) || userID.equals(""))
		{
			throw new Exception(STRINGS[133] + textOrderXML);
		}

		// get the partner order ID; this may be null. It will be an empty
		// string if not supplied
		String partnerorderid = orderParser.getNodeValue(orderNode, 0,
				STRINGS[135]);
		log.debug(STRINGS[147] + partnerorderid);

		if (null == partnerorderid)
		{
			partnerorderid = "";
		}

		// get the dest address information; right now, this has to be a
		// shipping address
		NodeList addrNode = orderParser.getNode(orderNode, 0, STRINGS[150]);
		if (null == addrNode)
		{
			throw new Exception(STRINGS[140] + textOrderXML);
		}
		String firstName = orderParser.getNodeValue(addrNode, 0, STRINGS[160]);
		String mi = orderParser.getNodeValue(addrNode, 0, STRINGS[154]);
		String lastName = orderParser.getNodeValue(addrNode, 0, STRINGS[151]);
		String addressLine1 = orderParser.getNodeValue(addrNode, 0,
				STRINGS[143]);
		String addressLine2 = orderParser.getNodeValue(addrNode, 0,
				STRINGS[167]);
		String city = orderParser.getNodeValue(addrNode, 0, STRINGS[162]);
		String state = orderParser.getNodeValue(addrNode, 0, STRINGS[138]);
		String zip = orderParser.getNodeValue(addrNode, 0, STRINGS[134]);
		String country = orderParser.getNodeValue(addrNode, 0, STRINGS[166]);
		String phone = orderParser.getNodeValue(addrNode, 0, STRINGS[155]);
		String shippingmethod = orderParser.getNodeValue(addrNode, 0,
				STRINGS[158]);
		String emailAddress = orderParser.getNodeValue(addrNode, 0,
				STRINGS[145]);

		// at this point we have all the information we need.
		PxOrder addedOrder = PxOrder.newOrderWithEverythingToGo(dbConn, userID,
				40, shippingmethod,
				firstName, mi, lastName, addressLine1, addressLine2, city,
				state, zip, country, phone);
		addedOrder.m_strEmailAddress = emailAddress;
		addedOrder.m_strPartnerOrderId = partnerorderid;
		log.debug(STRINGS[161] + partnerorderid);
		addedOrder.update();

		// the real order id is used to tag items.
		trueOrderID = addedOrder.getId();

		// get the clip art value, falling back to a default when absent
		String clipArtFirstName = orderParser.getNodeValue(orderNode, 0,
				STRINGS[165]);
		if ((null == clipArtFirstName) || clipArtFirstName.compareTo("") == 0)
		{
			clipArtFirstName = STRINGS[149];
		}

		// get the items, constructing one PxOrderItem for each element of the
		// node list
		for (int i = 0; i < itemListNode.getLength(); i++)
		{
			int quantity = 1;
			BigDecimal unitPrice = new BigDecimal(0.0);
			int priceInt = 0;
			int productID = 0;
			PxOrderItem item = null;
			String partnerorderitemid = null;

			// quantity comes with the item
			String itemValue = orderParser.getNodeValue(itemListNode, i,
					STRINGS[157]);
			if ((null != itemValue) && (!itemValue.equals("")))
			{
				quantity = Integer.parseInt(itemValue);
			}

			// unit price comes with the item
			itemValue = orderParser.getNodeValue(itemListNode, i, STRINGS[156]);
			if ((null != itemValue) && (!itemValue.equals("")))
			{
				unitPrice = new BigDecimal(itemValue);
				priceInt = unitPrice.movePointRight(2).intValue();
			}

			// product ID comes with the item
			itemValue = orderParser.getNodeValue(itemListNode, i, STRINGS[146]);
			productID = Integer.parseInt(itemValue);

			// look up the product
			PxPrintProduct photoProduct = PxPrintProduct
					.getPrintProductByPrintProductID(dbConn, productID);
			// get the partner order item id
			partnerorderitemid = orderParser.getNodeValue(itemListNode, i,
					STRINGS[132]);
			if (null == partnerorderitemid)
			{
				partnerorderitemid = "";
			}
			// Now, get the user/image information associated with this order
			// item
			String customerImageReference = null;
			String albumID = null;
			PxAlbum album = null;

			// determine the item type. If it's one of the album items
			if (photoProduct.m_strProductCategory
					.equalsIgnoreCase(STRINGS[37])
					|| photoProduct.m_strProductCategory
							.equalsIgnoreCase(STRINGS[73])
					|| photoProduct.m_strProductCategory
							.equalsIgnoreCase(STRINGS[98]))
			{

				// get the album ID
				albumID = orderParser.getNodeValue(itemListNode, i,
						STRINGS[137]);
				album = PxAlbum.getAlbumByAlbumID(dbConn, albumID);

				// The album ID must be valid. Make sure...
				if (null == album)
				{
					throw new Exception(STRINGS[136] + albumID);
				}

				// Get an item ready to add to the order. The album ID can be
				// set later. At this point we'll use the quantity and price.
				// This is a convenience method to construct an object and return
				// it, or return null if an item cannot be created.
				item = PxOrderItem.newAlbumItem(dbConn, trueOrderID, albumID,
						quantity, productID);

				if (null == item)
				{
					// the item could not be created; mark the order as failed
					addedOrder.m_iStatus = 9999;
					addedOrder.update();
					throw new Exception(STRINGS[159] + textOrderXML);
				}

				album.m_strOrderItemID = item.getId();
				album.m_iStatus = 3;
				album.update();

			}
			else
			{
				// look for image reference nodes
				customerImageReference = orderParser.getNodeValue(itemListNode,
						i, STRINGS[142]);
				log.debug(STRINGS[153]
						+ customerImageReference);

				// If it's an image item, then create an order item.
				if ((null != customerImageReference)
						&& (!customerImageReference.equals("")))
				{

					item = PxOrderItem.newImageItem(dbConn, trueOrderID,
							customerImageReference, quantity, productID);

				}
				else
				{
					// look for print reference nodes
					customerImageReference = orderParser.getNodeValue(
							itemListNode, i, STRINGS[142]);

					// Create a print item. Print items are just a file
					// reference, and are just a blob of bytes.
					if ((null != customerImageReference)
							&& (!customerImageReference.equals("")))
					{
						item = PxOrderItem.newPrintItem(dbConn, trueOrderID,
								customerImageReference, productID);
					}
					else
					{
						throw new Exception(STRINGS[139]);
					}
				}
			}

			// set the price, which is applied per-product, not per-quantity
			item.m_iPrice100 = priceInt;

			// and finally the quantity
			item.m_iQuantity = quantity;
			item.m_strPartnerOrderItemId = partnerorderitemid;

			// save the item
			item.update();

		}

		// finally, add the order id to the send queue
		orderWorker.addOrder(trueOrderID);

		// return the "true" order id so the caller can track things
		return trueOrderID;
	}

	// start the service
	public void start() throws Throwable
	{

		// if the service wasn't initialized then it can't start
		if (null == orderWorker)
			throw new Throwable(STRINGS[5]);

		// start the worker
		orderWorker.start();
	}

	// stop sending data to the fulfiller
	public void suspend() throws Throwable
	{

		// if the service wasn't initialized then it can't be suspended
		if (null == orderWorker)
			throw new Throwable(STRINGS[5]);

		orderWorker.service_suspend();
	}

	// resume sending data to the fulfiller
	public void resume() throws Throwable
	{

		// if the service wasn't initialized then it can't be resumed
		if (null == orderWorker)
			throw new Throwable(STRINGS[5]);

		orderWorker.service_resume();
	}

	public boolean is_suspended() throws Throwable
	{

		// if the service wasn't initialized then it can't be queried
		if (null == orderWorker)
			throw new Throwable(STRINGS[5]);

		return orderWorker.is_suspended();
	}

	public boolean is_running() throws Throwable
	{
		// if the service wasn't initialized then it can't be queried
		if (null == orderWorker)
			throw new Throwable(STRINGS[5]);

		return orderWorker.is_running();
	}

	// collects the image files referenced by the items of an order
	@SuppressWarnings("unchecked")
	public Vector getImageList(String orderID) throws Throwable
	{
		Connection c = FPxUtilities.getDBConnection(dataRoot);

		// get the order info using the supplied ID alone
		PxOrder.getOrderByOrderID(c, orderID);

		// next, get the items that comprise the order.
		Vector orderItemFiles = PxOrderItem.getItemsByOrderID(c, orderID);

		// collect the image files of each order item, once per image reference
		HashMap images = new HashMap();
		for (int i = 0; i < orderItemFiles.size(); i++)
		{

			PxOrderItem poi = (PxOrderItem) orderItemFiles.elementAt(i);
			if (poi.m_strAlbumId == null || poi.m_strAlbumId.equals(""))
			{
				if (!images.containsKey(poi.m_strImageRef))
				{
					ImageFileInfo imageFileInfo = new ImageFileInfo();
					imageFileInfo.m_strImageRef = poi.m_strImageRef;

					String fullPath = imageMapper
							.GetCannonicalName(imageFileInfo.m_strImageRef);
					File f = new File(fullPath);
					imageFileInfo.m_strImageFilePath = fullPath;
					imageFileInfo.m_iFileSize = f.length();
					imageFileInfo.m_iModifiedTime = f.lastModified();
					images.put(imageFileInfo.m_strImageRef, imageFileInfo);
				}
			}
			else
			{
				Vector orderPrntPgs = PxPrintPage.getPrintPagesByRefID(c,
						poi.m_strAlbumId);
				for (int j = 0; j < orderPrntPgs.size(); j++)
				{

					PxPrintPage page = (PxPrintPage) orderPrntPgs.elementAt(j);
					PxPrintPageParser layoutParser = new PxPrintPageParser(null);
					layoutParser.Initialize(page.getLayoutXML());
					for (int k = 0; k < layoutParser.GetFrameCount(); k++)
					{
						JPxPrintPageParser.PxFrameInfo printFrame = layoutParser
								.GetFrameInfo(k);
						// frame type 1 holds an image
						if (printFrame.m_iFrameType == 1)
						{
							JPxPrintPageParser.PxImageFrameInfo printInfo = (JPxPrintPageParser.PxImageFrameInfo) printFrame;
							if (printInfo.m_iFixedAspect == 0
									&& printInfo.m_iStatic != 1)
							{
								if (printInfo.m_strImageRef.length() <= 0)
								{
									log.debug(STRINGS[25]);
									continue;
								}
								if (!images
										.containsKey(printInfo.m_strImageRef))
								{
									ImageFileInfo imageFileInfo = new ImageFileInfo();
									imageFileInfo.m_strImageRef = printInfo.m_strImageRef;

									String fullPath = resolveImagePath(imageFileInfo.m_strImageRef);
									File f = new File(fullPath);
									imageFileInfo.m_strImageFilePath = fullPath;
									imageFileInfo.m_iFileSize = f.length();
									imageFileInfo.m_iModifiedTime = f
											.lastModified();
									images.put(imageFileInfo.m_strImageRef,
											imageFileInfo);
								}
							}
						}
					}
				}

			}
		}

		// create the imagefileinfo vector
		Vector imageInfo = new Vector();
		Iterator imageRefs = images.keySet().iterator();
		while (imageRefs.hasNext())
			imageInfo.addElement(images.get(imageRefs.next()));

		return imageInfo;

	}

	private PxXMLParser postImageInfo(ImageFileInfo imageInfo,
			boolean doComplete) throws Throwable
	{
		// Look up the fulfiller
		String fulfurl = settings.getProperty(STRINGS[13]);

		if ((null == fulfurl) || (fulfurl.equals("")))
		{
			throw new Exception(STRINGS[12]);
		}

		UserCatalog catalog = (UserCatalog) CatalogUtils
				.getCatalog(UserCatalog.class);
		String peerName = catalog.getPeerName();
		String imageref = toPeerAssetPath(imageInfo.m_strImageRef, peerName);

		// build the image info string
		String imageFileParms = STRINGS[15]
				+ imageref
				+ STRINGS[21]
				+ STRINGS[22]
				+ imageInfo.m_iFileSize
				+ STRINGS[23]
				+ STRINGS[7]
				+ imageInfo.m_iModifiedTime
				+ STRINGS[18]
				+ (doComplete ? STRINGS[10] : "")
				+ STRINGS[19];

		fulfurl += STRINGS[14]
				+ URLEncoder.encode(imageFileParms);

		HttpURLConnection c = null;
		{
			URL u = new URL(fulfurl);
			c = (HttpURLConnection) u.openConnection();
			c.setRequestProperty(STRINGS[9],
					STRINGS[17]);
			c.setRequestMethod(STRINGS[16]);
			c.setDoOutput(false);
			c.connect();
		}

		// how much did we get?
		InputStream in = c.getInputStream();
		byte[] buffer = new byte[8192];
		int n = 0;
		ByteArrayOutputStream received = new ByteArrayOutputStream();

		while ((n = in.read(buffer)) != -1)
		{
			received.write(buffer, 0, n);
		}
		String result = received.toString();

		in.close();

		// confirm that the content type is right
		if (!c.getContentType().equals(STRINGS[24]))
		{
			throw new Exception(STRINGS[11]
					+ c.getContentType());
		}

		// disconnect as soon as possible
		c.disconnect();

		// the response ought to be XML carrying the image info status
		PxXMLParser parser = new PxXMLParser();
		parser.parse(result);

		// if the parser didn't find the status node, then something
		// else is happening
		NodeList imageInfoNode = parser.getNode(null, 0, STRINGS[6]);
		if (null == imageInfoNode)
		{
			throw new Exception(STRINGS[8] + result);
		}

		return parser;
	}

	public void sendImage(ImageFileInfo imageInfo) throws Throwable
	{
		PxXMLParser statusParser = postImageInfo(imageInfo, false);

		NodeList imageInfoNode = statusParser.getNode(null, 0, STRINGS[6]);

		// did the fulfiller have a result for us?
		String resultStatus = statusParser.getNodeValue(imageInfoNode, 0,
				STRINGS[114]);

		if (resultStatus.equalsIgnoreCase(STRINGS[117]))
		{
			// do nothing
			return;
		}
		else
		{
			// send the image to the fulfiller
			// The file to send is probably a layout... so change it
			String imgFilePath = imageInfo.m_strImageFilePath;
			if ((imgFilePath.indexOf(STRINGS[119]) != -1)
					|| (imgFilePath.indexOf(STRINGS[116]) != -1))
			{
				String dpcUrl = resolveImagePath(imgFilePath);
				File imgFileCheck = new File(dpcUrl);
				imageInfo.m_iFileSize = imgFileCheck.length();
				imgFilePath = dpcUrl;
			}

			byte imageMem[] = null;

			{
				DataInputStream f = new DataInputStream(new BufferedInputStream(
						new FileInputStream(imgFilePath)));
				try
				{
					imageMem = new byte[(int) imageInfo.m_iFileSize];
					f.readFully(imageMem);
				}
				finally
				{
					f.close();
				}
			}

			// get the upload url
			String uploadURLString = statusParser.getNodeValue(imageInfoNode, 0,
					STRINGS[115]);

			// prepare the put
			HttpURLConnection httpURLConnection = null;

			{
				URL u = new URL(uploadURLString);
				httpURLConnection = (HttpURLConnection) u.openConnection();
			}
			try
			{
				// define our user agent string
				httpURLConnection.setRequestProperty(STRINGS[9],
						STRINGS[17]);

				// do input, do output
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setRequestMethod(STRINGS[120]);

				// send the content
				OutputStream o = httpURLConnection.getOutputStream();
				o.write(imageMem);
				o.flush();
				o.close();

				// The get actually goes here
				BufferedReader input = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream()));
				httpURLConnection.connect();
				input.close();
			}
			finally
			{
				// disconnect as soon as possible
				httpURLConnection.disconnect();
			}
		}
		
		// a little bit ugly, but sleep for 500 milliseconds
		// in the hope that everything writes out.
		Thread.sleep(500);

		// Now, check once more to see if the image is fully transferred
		
		PxXMLParser checkParser = postImageInfo(imageInfo, true);
		NodeList checkNode = checkParser.getNode(null, 0, STRINGS[6]);

		resultStatus = checkParser.getNodeValue(checkNode, 0, STRINGS[114]);
		
		if (!resultStatus.equalsIgnoreCase(STRINGS[117]))
			throw new Exception(STRINGS[118] + resultStatus);
		
	}

	@SuppressWarnings("unchecked")
	public void sendOrder(String orderID) throws Throwable
	{
		JPxDirect direct = FPxUtilities.getPxDirectInstance(dataRoot);

		Connection c = FPxUtilities.getDBConnection(dataRoot);

		// get the order info using the supplied ID alone; the rest of the
		// properties of PxOrder will be filled in for us.
		PxOrder order = PxOrder.getOrderByOrderID(c, orderID);

		// next, get the items that comprise the order. The orderID fills in the
		// order ID property for each item, which will let each item's print
		// product ID be resolved.
		Vector orderItemFiles = PxOrderItem.getItemsByOrderID(c, orderID);

		// keep building up XML for the body
		String partialOrderXML = STRINGS[59]
				+ escapeXML(order.m_strPartnerOrderId) + STRINGS[101]
				+ STRINGS[63] + STRINGS[38]
				+ escapeXML(order.m_strShipToFirstName)
				+ STRINGS[34] + STRINGS[35]
				+ escapeXML(order.m_strShipToMiddleName)
				+ STRINGS[39] + STRINGS[97]
				+ escapeXML(order.m_strShipToLastName)
				+ STRINGS[31] + STRINGS[29]
				+ escapeXML(order.m_strEmailAddress)
				+ STRINGS[68] + STRINGS[66]
				+ escapeXML(order.m_strShipToAddress1)
				+ STRINGS[64] + STRINGS[87]
				+ escapeXML(order.m_strShipToAddress2)
				+ STRINGS[58] + STRINGS[47]
				+ escapeXML(order.m_strShipToCity)
				+ STRINGS[42] + STRINGS[70]
				+ escapeXML(order.m_strShipToState)
				+ STRINGS[90] + STRINGS[55]
				+ escapeXML(order.m_strShipToZip)
				+ STRINGS[33] + STRINGS[81]
				+ escapeXML(order.m_strShipToCountry)
				+ STRINGS[45] + STRINGS[41]
				+ escapeXML(order.m_strPhoneNumber)
				+ STRINGS[110] + STRINGS[52] + STRINGS[56]
				+ escapeXML(order.m_strShippingMethod)
				+ STRINGS[61];

		log.debug(partialOrderXML);

		// retrieve the peer name from the user catalog
		String peerName = null;
		UserCatalog catalog = (UserCatalog) CatalogUtils
				.getCatalog(UserCatalog.class);
		peerName = catalog.getPeerName();

		// add each order item to the order XML
		for (int i = 0; i < orderItemFiles.size(); i++)
		{
			PxOrderItem poi = (PxOrderItem) orderItemFiles.elementAt(i);

			// create the current string of items
			String itemSubPartString = partialOrderXML + STRINGS[75]
					+ poi.m_iProductId
					+ STRINGS[92] + STRINGS[94]
					+ poi.m_iQuantity + STRINGS[91]
					+ STRINGS[44] + poi.m_iPrice100
					+ STRINGS[78];

			itemSubPartString += STRINGS[28]
					+ escapeXML(poi.m_strPartnerOrderItemId) + STRINGS[30];

			// look up the product that represents this item
			PxPrintProduct photoProduct = poi.getProduct();

			if (poi.m_strAlbumId == null || poi.m_strAlbumId.equals(""))
			{
				// for some product types, the image is just a reference.
				if (poi.m_strImageRef != null && !poi.m_strImageRef.equals(""))
				{
					// it's a plain photo
					String fullPath = imageMapper
							.GetCannonicalName(poi.m_strImageRef);
					String imgInfo = direct.GetImageInfo(fullPath);

					// XML-ize the image info
					PxXMLParser imageInfoParser = new PxXMLParser();
					imageInfoParser.parse(imgInfo);
					NodeList imageInfoNode = imageInfoParser.getNode(null, 0,
							STRINGS[95]);

					if ((null == imageInfoNode)
							|| (imageInfoNode.getLength() != 1))
					{
						throw new Exception(STRINGS[113]
								+ fullPath);
					}

					int imageWidth = Integer.parseInt(imageInfoParser.getNodeValue(
							imageInfoNode, 0, STRINGS[79]));
					int imageHeight = Integer.parseInt(imageInfoParser.getNodeValue(
							imageInfoNode, 0, STRINGS[65]));

					// compute the dpcs
					int printWidthDPC = (int) (photoProduct.m_fPrintWidth * 200.0);
					int printHeightDPC = (int) (photoProduct.m_fPrintHeight * 200.0);

					// check orientation... we might have to switch these. If
					// the
					// image is portrait, then the layout must be portrait
					if (imageWidth < imageHeight
							&& printWidthDPC > printHeightDPC)
					{
						if (photoProduct.m_iCanRotate != 0)
						{
							int tmp = printWidthDPC;
							printWidthDPC = printHeightDPC;
							printHeightDPC = tmp;
						}

					}
					// the other direction
					else if (imageWidth > imageHeight
							&& printWidthDPC < printHeightDPC)
					{
						if (photoProduct.m_iCanRotate != 0)
						{
							int tmp = printWidthDPC;
							printWidthDPC = printHeightDPC;
							printHeightDPC = tmp;
						}
					}

					// build the layout string inline
					String layoutPartNullString = STRINGS[62]
							+ printWidthDPC
							+ ""
							+ STRINGS[80]
							+ printHeightDPC
							+ STRINGS[77]
							+ STRINGS[111]
							+ printWidthDPC
							+ ""
							+ STRINGS[109]
							+ printHeightDPC
							+ ""
							+ STRINGS[50]
							+ STRINGS[104]
							+ escapeXML(poi.m_strImageRef)
							+ STRINGS[54]
							+ STRINGS[60]
							+ STRINGS[106]
							+ STRINGS[43];

					// add this material to the item string
					itemSubPartString += STRINGS[105]
							+ layoutPartNullString + "\n"
							+ STRINGS[40] + STRINGS[26] + STRINGS[57];
				}
			}
			else
			{
				// item contains an album
				PxAlbum album = PxAlbum.getAlbumByAlbumID(c, poi.m_strAlbumId);

				String itemSubPartString2 = itemSubPartString
						+ STRINGS[100] + escapeXML(album.m_strDescription)
						+ STRINGS[86];

				// get the printpages for this album
				Vector albumPrints = PxPrintPage.getPrintPagesByRefID(c,
						poi.m_strAlbumId);

				if (photoProduct.m_strProductCategory
						.equalsIgnoreCase(STRINGS[37]))
				{
					itemSubPartString2 = itemSubPartString2 + STRINGS[107]
							+ album.m_strCoverColor
							+ STRINGS[112]
							+ STRINGS[99]
							+ album.m_strCoverType + STRINGS[71]
							+ STRINGS[96]
							+ album.m_iPrintOptions
							+ STRINGS[84]
							+ STRINGS[72]
							+ album.m_iRenderOptions
							+ STRINGS[76]
							+ STRINGS[93];
				}
				else if (photoProduct.m_strProductCategory
						.equalsIgnoreCase(STRINGS[73]))
				{
					itemSubPartString2 = itemSubPartString2 + STRINGS[89];
				}
				else if (photoProduct.m_strProductCategory
						.equalsIgnoreCase(STRINGS[98]))
				{
					itemSubPartString2 = itemSubPartString2 + STRINGS[83]
							+ album.m_iSlipCase
							+ STRINGS[46] + STRINGS[108];
				}

				// for each page in the album, add it to the
				// itemSubPartString2
				for (int p = 0; p < albumPrints.size(); p++)
				{

					PxPrintPage page = (PxPrintPage) albumPrints.elementAt(p);

					String layoutPartString = page.getLayoutXML();

					// add it to the order string
					itemSubPartString2 += STRINGS[105]
							+ layoutPartString + "\n"
							+ STRINGS[40] + STRINGS[26] + STRINGS[57];
				}
				// product 120 carries an optional cover layout from the data root
				if (photoProduct.getId() == 120)
				{
					String imgFilePath = dataRoot
							+ STRINGS[85];
					File imgFile = new File(imgFilePath);

					// check if the file exist or not.
					byte[] b = null;
					String videoInfo = "";
					if (imgFile.exists())
					{

						DataInputStream dataInputStream = new DataInputStream(
								new BufferedInputStream(new FileInputStream(
										imgFilePath)));
						try
						{
							b = new byte[(int) imgFile.length()];
							dataInputStream.readFully(b);
							videoInfo = new String(b);
						}
						finally
						{
							dataInputStream.close();
						}

					}
					else
					{
						videoInfo = STRINGS[48];
					}

					String layoutPartString = videoInfo;

					// add it to the order string
					itemSubPartString2 += STRINGS[105]
							+ layoutPartString + "\n"
							+ STRINGS[40] + STRINGS[26] + STRINGS[57];
				}

				// close the product area to make the item level complete
				itemSubPartString = itemSubPartString2
						+ STRINGS[82];
			}

			// and finally, the items tag
			partialOrderXML = itemSubPartString + STRINGS[74];
		}

		// add the overall order end tag
		String wholeOrderXML = partialOrderXML + STRINGS[27];

		// replace the peerName in the XML string with a simple
		// abstract peer tag, then tag every peer prefix with this peer's name
		Pattern peerNamePattern = Pattern.compile(STRINGS[3] + peerName + "", Pattern.CASE_INSENSITIVE);
		Matcher peerNameMatcher = peerNamePattern.matcher(wholeOrderXML);
		wholeOrderXML = peerNameMatcher.replaceAll(STRINGS[3]);

		Pattern peerPrefixPattern = Pattern.compile(STRINGS[3], Pattern.CASE_INSENSITIVE);
		Matcher peerPrefixMatcher = peerPrefixPattern.matcher(wholeOrderXML);
        wholeOrderXML = peerPrefixMatcher.replaceAll(STRINGS[3] + peerName + "");
        log.debug(wholeOrderXML);
		
		// compress wholeOrderXML
        java.io.ByteArrayOutputStream bin = new java.io.ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream defl = new java.util.zip.DeflaterOutputStream(bin);
        defl.write(wholeOrderXML.getBytes());
        defl.close();
        byte[] asBytes = bin.toByteArray();
		
        wholeOrderXML = PxLogEntry.logEncrypt(asBytes);
        
		// Now, send off the body to the fulfiller as an encoded parameter
		String paramsString = STRINGS[32]
				+ URLEncoder.encode(wholeOrderXML);

		// prepare the post target URL
		String postURL = settings.getProperty(STRINGS[13]);

		if ((null == postURL) || (postURL.equals("")))
		{
			throw new Exception(STRINGS[12]);
		}

		postURL += STRINGS[36];

		HttpURLConnection httpURLConnection = null;
		{
			URL u = new URL(postURL);
			httpURLConnection = (HttpURLConnection) u.openConnection();

			// define our user agent string
			httpURLConnection.setRequestProperty(STRINGS[9],
					STRINGS[17]);

			// do output, no input
			httpURLConnection.setRequestMethod(STRINGS[16]);
			httpURLConnection.setDoOutput(true);

			// http connect
			httpURLConnection.connect();

			// write the parameters
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
					httpURLConnection.getOutputStream()));

			out.write(paramsString + STRINGS[53]);
			out.flush();
		}

		// how much did we get back?
		InputStream in = httpURLConnection.getInputStream();
		byte[] buffer = new byte[8192];
		int n = 0;
		ByteArrayOutputStream received = new ByteArrayOutputStream();

		while ((n = in.read(buffer)) != -1)
		{
			received.write(buffer, 0, n);
		}
		String result = received.toString();

		in.close();

		// confirm that the content type is right
		if (!httpURLConnection.getContentType().equals(
				STRINGS[24]))
		{
			throw new Exception(STRINGS[103]
					+ httpURLConnection.getContentType());
		}

		// disconnect as soon as possible
		httpURLConnection.disconnect();

		// the response ought to be XML in a variety of forms. At this time, the
		// major win position is that we get an orderID
		PxXMLParser responseParser = new PxXMLParser();
		responseParser.parse(result);

		// there ought to be an orderID tag
		NodeList orderIDNode = responseParser.getNode(null, 0, STRINGS[69]);
		if ((null != orderIDNode) && (orderIDNode.getLength() != 0))
		{

			// get the fulfiller's ID
			String fulfillerOrderID = responseParser.getNodeValue(orderIDNode, 0, STRINGS[88]);

			// save it in each of the order items
			for (int i = 0; i < orderItemFiles.size(); i++)
			{

				PxOrderItem poi = (PxOrderItem) orderItemFiles.elementAt(i);
				poi.m_strFulfillerOrderId = fulfillerOrderID;
				poi.update();
			}

			return;
		}

		// there ought to be an error tag
		NodeList errorNode = responseParser.getNode(null, 0, STRINGS[67]);
		if ((null != errorNode) && (errorNode.getLength() != 0))
		{

			// fetch the error message from the tag's attribute
			String errorMsg = responseParser.getNodeValue(errorNode, 0, STRINGS[49]);

			throw new Exception(STRINGS[102] + errorMsg);
		}

		throw new Exception(STRINGS[51] + result);
	}

	public void updateOrderStatus(String orderID) throws Throwable
	{
		log.debug(STRINGS[131] + orderID);
		Connection c = FPxUtilities.getDBConnection(dataRoot);

		// get the order info using the supplied ID alone; the rest of the
		// properties of PxOrder will be filled in for us.
		PxOrder order = PxOrder.getOrderByOrderID(c, orderID);

		// move its status
		order.m_iStatus = 50;
		order.update();

		// make it so
		c.commit();
	}

	// the value as XML text, with its markup characters as entities
	private static String escapeXML(String value)
	{
		if (null == value)
		{
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// rewrite the path under the peer asset root of the given peer
	private String toPeerAssetPath(String path, String peerName)
	{
		String result;
		if (path.indexOf("/", 6) == -1)
		{
			result = STRINGS[3] + peerName + "/" + path.substring(6);
		}
		else
		{
			result = path;
		}

		return result;
	}

	/**
	 * 
	 * Tries to map the supplied URL to a file using AssetLibrarian.
	 * 
	 */
	private String resolveImagePath(String strImageReference)
	{
		// try first with the Px peer asset prefix
		int strIndex = strImageReference
				.indexOf(STRINGS[3]);
		if (strIndex == -1)
		{
			// now try the PX peer path
			strIndex = strImageReference
					.indexOf(STRINGS[1]);
			if (strIndex == -1)
			{
				return null;
			}
		}

		// fetch the postfix
		String strDpcUrlPostfix = strImageReference.substring(strIndex
				+ 6);

		// strip off everything up to the separator, if present
		int driveIDPos = strDpcUrlPostfix.indexOf("/");
		if (driveIDPos != -1)
		{
			strDpcUrlPostfix = strDpcUrlPostfix.substring(driveIDPos
					+ 1);
		}

		AssetSpecification assetSpec = new AssetSpecification(strDpcUrlPostfix,
				STRINGS[0],
				STRINGS[2],
				STRINGS[4]);

		// now we can hand this to the AssetLibrarian to find the file
		return AssetLibrarianFactory.getInstance().mapAssetToFilePath(assetSpec)
				.getAbsolutePath();
	}

	// first step of decoding a stored text; single characters get an extra mask
	private static char[] prepareChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x24;
		}
		return chars;
	}

	// second step of decoding a stored text: a five byte rolling xor
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 47;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private class ImageFileInfo
	{
		public String m_strImageRef;

		public String m_strImageFilePath;

		public long m_iFileSize;

		public long m_iModifiedTime;
	}

	/***************************************************************************
	 * The order sending takes place in its own thread. This worker thread
	 * handles the tasks of sending the order to the fulfiller
	 */
	private static class OrderSendWorker extends Thread
	{
		// encoded log texts of the worker
		private static String[] MESSAGES = { decodeMessage(""),
				decodeMessage(""), decodeMessage(""), decodeMessage(""),
				decodeMessage(""), decodeMessage(""), decodeMessage(""),
				decodeMessage(""), decodeMessage("") };

		private FPxOrderPackager packager;

		// the orders waiting to be sent
		private Vector pendingOrders;

		private boolean suspendRequested;

		private boolean suspended;

		private boolean keepRunning;

		private boolean running;

		private int failureCount;

		private long restWaitTimeMilliseconds;

		public OrderSendWorker(FPxOrderPackager packager)
				throws Throwable
		{
			suspendRequested = false;
			suspended = false;
			keepRunning = true;
			running = false;
			pendingOrders = new Vector();
			this.packager = packager;
			failureCount = 0;
			restWaitTimeMilliseconds = 10 * 1000;
		}

		// a five byte rolling xor over the stored text
		private static String decodeMessage(String text)
		{
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
				case 0:
					key = 26;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 86;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		// add a new order
		public void addOrder(String orderID) throws Throwable
		{
			synchronized (pendingOrders)
			{
				log.debug(MESSAGES[1]);

				// never wait forever when an order comes in
				restWaitTimeMilliseconds = 10 * 1000;

				// add this order to the list
				pendingOrders.add(orderID);
			}
		}

		// lets external callers know if the worker is suspended
		public boolean is_suspended()
		{
			return suspended;
		}

		// lets external callers know if the worker is active
		public boolean is_running()
		{
			return running;
		}

		// signal to the worker that it should do something other than a long
		// sleep interval
		public void service_signal()
		{
			this.interrupt();
		}

		// request a suspend
		public void service_suspend()
		{
			// signal that we want to suspend immediately
			suspendRequested = true;

			service_signal();
		}

		// request a resume
		public void service_resume()
		{
			// immediately flag that we want to get out of suspension
			failureCount = 0;
			suspendRequested = false;

			// wake up this thread, which is likely waiting on a change
			synchronized (this)
			{
				notify();
			}
		}

		// request a stop
		public void service_stop()
		{
			log.debug(MESSAGES[0]);

			// this will cause the thread to quit (really, the run method)
			keepRunning = false;

			// but interrupt the sleep
			service_signal();

			// plus get out of any suspension
			service_resume();
		}

		public void run()
		{
			try
			{
				// we'll quit when our boolean says so
				while (keepRunning)
				{
					// now, wait a while for something to happen
					try
					{
						Thread.sleep(restWaitTimeMilliseconds);

						// state check
						if (suspendRequested)
						{
							synchronized (this)
							{
								while (suspendRequested)
								{
									wait();
								}
							}
						}
					}
					catch (InterruptedException e)
					{
					}

					// Time to send the orders
					try
					{
						while (keepRunning && !suspendRequested)
						{
							log.debug(MESSAGES[6]);

							// if we have no orders to send, then we can quit
							String nextOrderID = null;

							// pop the stack
							synchronized (pendingOrders)
							{
								if (pendingOrders.size() != 0)
								{
									nextOrderID = (String) pendingOrders
											.elementAt(0);
									// don't remove anything just yet
								}
							}

							if (null == nextOrderID)
							{
								// nothing to do, so wait for the next order
								break;
							}
							else
							{

								log
										.debug(MESSAGES[7]
												+ pendingOrders.size());
								log.debug(MESSAGES[5]
										+ nextOrderID);

								// send the images for this order

								// get the full image list
								Vector imagesToSend = packager
										.getImageList(nextOrderID);

								// go through each image and send it
								for (int imgI = 0; imgI < imagesToSend.size(); imgI++)
								{
									ImageFileInfo file = (ImageFileInfo) imagesToSend
											.elementAt(imgI);
									log.debug(MESSAGES[8]
											+ file.m_strImageRef);

									packager.sendImage(file);

									// Suppose suspend is called after the image
									// send
									if (suspendRequested)
									{
										break;
									}
								}

								// a suspended order is not sent; it stays first
								// in the queue for the resume
								if (suspendRequested)
								{
									continue;
								}

								// if we got here then it means that hopefully
								// we are all ready to send this order. 
								// now, update some fields and status
								packager.sendOrder(nextOrderID);
								packager.updateOrderStatus(nextOrderID);

								// this order is done. pop it off the stack
								synchronized (pendingOrders)
								{
									pendingOrders.removeElementAt(0);
								}

								log.debug(MESSAGES[4] + nextOrderID);
							}
						}
					}
					catch (Throwable e)
					{
						{
							// something very bad clearly happened.
							// adjust how often we wake up to deal with orders.
							log.error(MESSAGES[2]
									+ e.getMessage());
							e.printStackTrace();
							// wait ten more seconds for every time something
							// bad happened
							failureCount++;
							restWaitTimeMilliseconds += failureCount
									* (10 * 1000);
						}
					}

					// update state for external query
					suspended = suspendRequested;
					running = keepRunning;
				}
			}
			catch (Throwable e)
			{
				log.error(MESSAGES[3] + e.getMessage());
				suspended = true;
				suspendRequested = true;
			}
		}
	}
}
