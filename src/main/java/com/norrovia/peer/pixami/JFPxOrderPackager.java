package com.norrovia.peer.pixami;

/**
 * The print-order link to the Pixami library: takes orders into the order
 * database and sends them to the fulfiller from a worker that can be started,
 * suspended and resumed.
 */
public interface JFPxOrderPackager
{
	void init(String dataRoot, boolean resetSendQueue) throws Throwable;

	String addNewOrder(String textOrderXML) throws Throwable;

	void start() throws Throwable;

	void suspend() throws Throwable;

	void resume() throws Throwable;

	boolean is_suspended() throws Throwable;

	boolean is_running() throws Throwable;
}
