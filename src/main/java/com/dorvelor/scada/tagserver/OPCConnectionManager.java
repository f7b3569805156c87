package com.dorvelor.scada.tagserver;

import com.ms.com.SafeArray;
import com.ms.com.Variant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sytalix.IOPCGroup;
import sytalix.OPCDataSource;
import sytalix.OPCGroup;
import sytalix.OPCGroups;
import sytalix.OPCItem;
import sytalix.OPCItems;
import sytalix.OPCServer;

/**
 * Manages the OPC group connections of the tag server and polls their results.
 * Groups with equal OPC server configurations share one OPC server connection.
 */
public class OPCConnectionManager {

	/** An OPC server connection, shared by the groups of one OPCServerConfig. */
	private class ServerConnection {
		/**
		 * Created with the ServerConnection, but connected only when its first group is added.
		 */
		OPCServer opcServer = new OPCServer();
		OPCGroups opcGroups = null;
		Vector groupConnections = new Vector();
	}

	/** A group of tags on an OPC server, with its latest results. */
	private class GroupConnection {
		OPCConnectionConfig config;
		ServerConnection server = null;
		OPCGroup opcGroup = null;
		OPCItem[] opcItems = null;
		/** null while connecting, "" when ready, otherwise the connection error. */
		String strConnectionError = null;
		/** null after a good read, otherwise the read error. */
		String strReadError = null;
		TagBean results;

		GroupConnection(OPCConnectionConfig config) {
			this.config = config;
			// Until the first successful poll, getResults returns one "" per tag and an empty time
			// of read.
			results = newTagBean(new String[config.getTagNameList().length], "");
		}
	}

	/** Read all groups in one GroupReadDevice call, then each group from cache, rather than each item from the device. */
	private boolean blnGroupRead;

	/** Group connections by group name. */
	private Hashtable groupConnections = new Hashtable();

	/** Server connections by OPCServerConfig. */
	private Hashtable serverConnections = new Hashtable();

	/** Helper server reading the groups from their devices. */
	private norderex.OPCServer groupReader = null;

	private volatile Thread pollingThread = null;
	private volatile boolean stopPolling = false;

	public OPCConnectionManager(boolean blnGroupRead) {
		super();
		this.blnGroupRead = blnGroupRead;
	}

	/** A TagBean of the values, empty strings in place of missing ones, and the time of read. */
	private static TagBean newTagBean(String[] astrValues, String strTimeOfRead) {
		for (int i = 0; i < astrValues.length; i++) {
			if (astrValues[i] == null) {
				astrValues[i] = "";
			}
		}
		TagBean tagBean = new TagBean();
		tagBean.setTagValues(astrValues);
		tagBean.setTimeOfRead(strTimeOfRead);
		return tagBean;
	}

	private synchronized GroupConnection getGroupConnection(String strGroupName) {
		if (strGroupName == null) {
			return null;
		}
		return (GroupConnection) groupConnections.get(strGroupName);
	}

	/**
	 * Adds a group; it connects in the background (see getConnectionError).
	 * @param config the group name, OPC server and tags of the group.
	 */
	public void connect(OPCConnectionConfig config) {
		final GroupConnection group = new GroupConnection(config);
		synchronized (this) {
			// A group over the limit is still stored so getConnectionError can report why. Groups
			// that failed to connect still count toward the limit.
			if (groupConnections.size() >= TagServerImpl.GetMaxNoOfGroups()) {
				group.strConnectionError = "Unable to add group '" + config.getGroupName() + "': the maximum number of groups ("
						+ TagServerImpl.GetMaxNoOfGroups() + ") is reached.";
				TagServerImpl.println(group.strConnectionError);
			}
			groupConnections.put(config.getGroupName(), group);
		}
		// Connecting runs on its own thread so connect returns at once. The status stays null
		// until that thread finishes.
		if (group.strConnectionError == null) {
			new Thread("Connecting " + config.getGroupName()) {
				public void run() {
					addGroup(group);
				}
			}.start();
		}
	}

	/** Connects the group's server, if not yet connected, and adds the group and its items to it. */
	private void addGroup(GroupConnection group) {
		OPCServerConfig serverConfig = group.config.getOPCServerConfig();
		String[] astrTagNames = group.config.getTagNameList();
		ServerConnection server;
		synchronized (this) {
			// Lookup relies on OPCServerConfig equality, so groups with equal configs share one
			// connection.
			server = (ServerConnection) serverConnections.get(serverConfig);
			if (server == null) {
				server = new ServerConnection();
				serverConnections.put(serverConfig, server);
			}
			server.groupConnections.addElement(group);
			group.server = server;
		}
		try {
			OPCGroup opcGroup;
			// Locks the server, not the manager, so a slow Connect blocks neither other servers
			// nor lookups. No method holds both locks at once.
			synchronized (server) {
				if (server.opcGroups == null) {
					TagServerImpl.println("Connecting to OPC server '" + serverConfig.getOPCServerName() + "' on '"
							+ serverConfig.getServerName() + "'...");
					server.opcServer.Connect(serverConfig.getOPCServerName(), new Variant(serverConfig.getServerName()));
					server.opcGroups = server.opcServer.getOPCGroups();
				}
				// opcGroup is set before items are added, so if AddItem fails, removeGroup still
				// removes the OPC group.
				opcGroup = group.opcGroup = server.opcGroups.Add(new Variant(group.config.getGroupName()));
			}
			OPCItems opcItems = opcGroup.getOPCItems();
			OPCItem[] aOPCItems = new OPCItem[astrTagNames.length];
			for (int i = 0; i < astrTagNames.length; i++) {
				TagServerImpl.debugMsgLn("Adding item '" + astrTagNames[i] + "' to group '" + group.config.getGroupName() + "'");
				// The client handle is the tag's index in the config's tag list.
				aOPCItems[i] = opcItems.AddItem(astrTagNames[i], i);
			}
			boolean blnDisconnected;
			synchronized (this) {
				group.opcItems = aOPCItems;
				group.strConnectionError = "";
				// disconnect may have dropped the group while it was connecting. removeGroup
				// skipped it then because the error was null, so it is removed now that the error
				// is "".
				blnDisconnected = !groupConnections.contains(group);
			}
			TagServerImpl.println("Group '" + group.config.getGroupName() + "' connected with " + astrTagNames.length + " tags.");
			if (blnDisconnected) {
				removeGroup(group);
			}
		} catch (Throwable t) {
			// The error must be set before removeGroup, which returns early while it is null. The
			// group stays in the map so its error can be reported.
			group.strConnectionError = "Unable to connect group '" + group.config.getGroupName() + "' to OPC server '"
					+ serverConfig.getOPCServerName() + "' on '" + serverConfig.getServerName() + "': " + t.getMessage();
			TagServerImpl.println(group.strConnectionError);
			removeGroup(group);
		}
	}

	/**
	 * Removes the group from its server, and disconnects the server when it was the last group on it.
	 * A group still connecting is removed by its connecting thread once it is connected.
	 */
	private void removeGroup(GroupConnection group) {
		ServerConnection server = group.server;
		boolean blnLastGroup;
		synchronized (this) {
			// A null server means the group was already removed or was never attached. A null
			// error means its connecting thread will do the removal.
			if (server == null || group.strConnectionError == null) {
				return;
			}
			group.server = null;
			server.groupConnections.removeElement(group);
			blnLastGroup = server.groupConnections.isEmpty();
			if (blnLastGroup) {
				// Removed from the map before disconnecting, so a new group for the same config
				// creates a fresh connection instead of joining one being closed.
				serverConnections.remove(group.config.getOPCServerConfig());
			}
		}
		synchronized (server) {
			try {
				if (group.opcGroup != null) {
					server.opcGroups.Remove(new Variant(group.config.getGroupName()));
				}
				// opcGroups is null when Connect never succeeded, so there is nothing to
				// disconnect.
				if (blnLastGroup && server.opcGroups != null) {
					server.opcServer.Disconnect();
				}
			} catch (Throwable t) {
				TagServerImpl.println("Error removing group '" + group.config.getGroupName() + "': " + t.getMessage());
			}
		}
	}

	/**
	 * @return null while the group connects, "" when it is ready, or the error message.
	 */
	public String getConnectionError(String strGroupName) {
		GroupConnection group = getGroupConnection(strGroupName);
		if (group == null) {
			return "Unknown group '" + strGroupName + "'.";
		}
		return group.strConnectionError;
	}

	/**
	 * @return the latest values of the group's tags and the time of their read;
	 * an empty TagBean for a group that does not exist.
	 * @throws TagServerException if the group could not connect or its last read failed.
	 */
	public TagBean getResults(String strGroupName) throws TagServerException {
		GroupConnection group = getGroupConnection(strGroupName);
		if (group == null) {
			return newTagBean(new String[0], "");
		}
		// "" means connected. null (still connecting) returns the initial blank results.
		if (group.strConnectionError != null && group.strConnectionError.length() > 0) {
			throw new TagServerException(group.strConnectionError);
		}
		if (group.strReadError != null) {
			throw new TagServerException(group.strReadError);
		}
		return group.results;
	}

	/** @return the tag information (label, units, system name, format) of the group's tags, or null. */
	public String[][] getTagInfo(String strGroupName) {
		GroupConnection group = getGroupConnection(strGroupName);
		if (group == null) {
			return null;
		}
		return group.config.getTagInfoList();
	}

	/** Removes the group. */
	public void disconnect(String strGroupName) {
		GroupConnection group;
		synchronized (this) {
			group = getGroupConnection(strGroupName);
			if (group == null) {
				return;
			}
			groupConnections.remove(strGroupName);
		}
		TagServerImpl.println("Disconnecting group '" + strGroupName + "'...");
		removeGroup(group);
	}

	/** Starts a thread reading the connected groups at the interval. */
	public synchronized void startPollingResults(final long intPollInterval_ms) {
		stopPolling = false;
		pollingThread = new Thread("OPC result polling") {
			public void run() {
				// Restarting replaces pollingThread, so an older thread exits after its current
				// poll. interrupt only cuts its sleep short.
				while (!stopPolling && pollingThread == this) {
					pollResults();
					try {
						Thread.sleep(intPollInterval_ms);
					} catch (InterruptedException ie) {
						// stop requested
					}
				}
			}
		};
		pollingThread.start();
	}

	public synchronized void stopPollingResults() {
		stopPolling = true;
		if (pollingThread != null) {
			pollingThread.interrupt();
		}
	}

	/** Reads the values of all connected groups. */
	private void pollResults() {
		Vector readyGroups = new Vector();
		synchronized (this) {
			Enumeration enumGroups = groupConnections.elements();
			while (enumGroups.hasMoreElements()) {
				GroupConnection group = (GroupConnection) enumGroups.nextElement();
				if ("".equals(group.strConnectionError)) {
					readyGroups.addElement(group);
				}
			}
		}
		if (readyGroups.isEmpty()) {
			return;
		}
		String strGroupReadError = null;
		// One GroupReadDevice call for all ready groups per poll. readGroup then reads each group
		// from cache.
		if (blnGroupRead) {
			IOPCGroup[] aOPCGroups = new IOPCGroup[readyGroups.size()];
			for (int i = 0; i < aOPCGroups.length; i++) {
				aOPCGroups[i] = ((GroupConnection) readyGroups.elementAt(i)).opcGroup;
			}
			try {
				if (groupReader == null) {
					groupReader = new norderex.OPCServer();
				}
				groupReader.GroupReadDevice(aOPCGroups);
			} catch (Throwable t) {
				strGroupReadError = "Group read failed: " + t.getMessage();
			}
		}
		for (int i = 0; i < readyGroups.size(); i++) {
			GroupConnection group = (GroupConnection) readyGroups.elementAt(i);
			try {
				// A failed group read marks every ready group with the same error. Their previous
				// results are kept but not returned until a good read.
				if (strGroupReadError != null) {
					throw new TagServerException(strGroupReadError);
				}
				group.results = readGroup(group);
				group.strReadError = null;
			} catch (Throwable t) {
				group.strReadError = "Error reading group '" + group.config.getGroupName() + "': " + t.getMessage();
				TagServerImpl.println(group.strReadError);
			}
		}
	}

	/** Reads the group's items, from the cache after a group read, otherwise each from the device. */
	private TagBean readGroup(GroupConnection group) throws TagServerException {
		int count = group.opcItems.length;
		Variant[] aValues = new Variant[count];
		Variant[] aTimeStamps = new Variant[count];
		if (blnGroupRead) {
			// These SafeArrays are one-based, holding indices 1 to count.
			SafeArray serverHandles = new SafeArray(Variant.VariantInt, 1, count);
			for (int i = 0; i < count; i++) {
				serverHandles.setInt(i + 1, group.opcItems[i].getServerHandle());
			}
			SafeArray values = new SafeArray(Variant.VariantVariant, 1, count);
			SafeArray errors = new SafeArray(Variant.VariantInt, 1, count);
			Variant qualities = new Variant();
			Variant timeStamps = new Variant();
			group.opcGroup.SyncRead(OPCDataSource.OPCCache, count, serverHandles, values, errors, qualities, timeStamps);
			for (int i = 0; i < count; i++) {
				aValues[i] = values.getVariant(i + 1);
				aTimeStamps[i] = timeStamps.toSafeArray().getVariant(i + 1);
			}
		} else {
			for (int i = 0; i < count; i++) {
				aValues[i] = new Variant();
				aTimeStamps[i] = new Variant();
				group.opcItems[i].Read(OPCDataSource.OPCDevice, aValues[i], new Variant(), aTimeStamps[i]);
			}
		}
		TagCfg[] aTagCfg = group.config.getTagCfgList();
		String[] astrValues = new String[count];
		for (int i = 0; i < count; i++) {
			// Timestamp tags report the item's time stamp instead of its value. The tag config
			// list must match the items in length and order.
			if (aTagCfg[i].intTagType == Tag.INDEX_TIMESTAMP) {
				astrValues[i] = DateUtils.toSystemTimeString(aTimeStamps[i]);
			} else {
				astrValues[i] = aValues[i].toString();
				if (aTagCfg[i].isNumeric) {
					try {
						// A raw value of 12 with scale 0.5 and offset 3 gives "9.0". A non-numeric
						// value is left unscaled.
						astrValues[i] = String.valueOf(Double.parseDouble(astrValues[i]) * aTagCfg[i].dblScale + aTagCfg[i].dblOffset);
					} catch (NumberFormatException nfe) {
						// not a number: leave unscaled
					}
				}
			}
		}
		// The time of read is when conversion finished, not any device time stamp.
		return newTagBean(astrValues, DateUtils.getCurrentTime());
	}
}
