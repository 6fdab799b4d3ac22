/*
 * Contract for the dispatcher that forwards SDK messages to the registered CPIntegrAPI listener.
 */
package com.telrolia.sdk.cpInteger.api;

import com.telrolia.sdk.callback.SPCallback;

public interface CPOpenAPI {
	public boolean excuteMSG(SPCallback msg);

	public CPIntegrAPI getCPIntegr();

	public void setCPIntegr(CPIntegrAPI cpIntegr);
}
