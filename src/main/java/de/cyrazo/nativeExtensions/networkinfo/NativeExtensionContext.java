/*
 * Builds a fresh map on each getFunctions call that binds the single name isSupported to a new
 * IsSupportedFunction; dispose has nothing to release.
 */
package de.cyrazo.nativeextensions.networkinfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes the isSupported function of the network-info extension.
 */
public class NativeExtensionContext extends FREContext {
	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("isSupported", new IsSupportedFunction());
		return functionMap;
	}
}
