package com.dorvelor.scada.tagserver;

import com.ms.service.Service;

/**
* Runs the tag server as a Windows NT service. 
*/

public class NTService extends Service{

	public NTService(String args[]) {
		super();
		CheckPoint(1000);	
		setRunning(5);
		// The server starts inside the constructor, only after the running status is set.
		TagServerImpl.main(args);
	}

	protected boolean handleStop() {
		setStopping(5000);
		return true;
	}

	protected boolean handleShutdown() {
		return handleStop();
	}

}
