/*
 * Lazily builds one ImporterService on the first getInstance call and returns that cached object
 * on every later call; all state is static.
 */
package com.norrovia.peerServer.client;

public class ImporterServiceFactory 
{
	private static ImporterService importerService = null;
	
	public ImporterServiceFactory()
	{
		
	}
	
	public static ImporterService getInstance() throws PeerServiceException
	{
		if (null == ImporterServiceFactory.importerService)
			ImporterServiceFactory.importerService = new ImporterService();
		
		return ImporterServiceFactory.importerService;
	}
}
