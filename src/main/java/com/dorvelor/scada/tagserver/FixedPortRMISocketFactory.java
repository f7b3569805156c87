package com.dorvelor.scada.tagserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * Creating a socket of RMI so that i can configure the local port to bind to 
 */
public class FixedPortRMISocketFactory extends RMISocketFactory {
	/**
	 * fixed fixedExportPort
	 */
	private int fixedExportPort;
	/**
	 * Constructor
	 * @param fixedExportPort port used when RMI asks for any free port
	 */
	public FixedPortRMISocketFactory(int fixedExportPort) {
		this.fixedExportPort = fixedExportPort;
	}
	/**
	 * Create the actual client socket used.
	 * @param host host name or ip that the rmi service is running on
	 * @param port port number
	 * @return the connected socket
	 */
	public Socket createSocket(String host, int port) 
		throws IOException {
		System.out.println("Requested Host is " + host + ", Port is " + port);
		return new Socket(host, port);
	}
	public ServerSocket createServerSocket(int port) throws IOException {
		System.out.println("Requested Server Socket Port is " + port);
		// RMI asks for port 0 when an object is exported without a port; swapping in
		// fixedExportPort makes such exports listen on that one port. If fixedExportPort is 0, the
		// system still picks a free port.
		if (port == 0) {
			port = fixedExportPort;
			System.out.println("Port set to " + port);
		}
		return new ServerSocket(port);
	}
}
