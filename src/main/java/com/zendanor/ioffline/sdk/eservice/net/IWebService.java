package com.zendanor.ioffline.sdk.eservice.net;

import java.util.Map;

/**
 * Constants of the web service calls, loaded from the iOfflineConstants bundle.
 */
public interface IWebService {

	Map<String, String> ipc_Constants = ReadProperties.newInstance().getResource();

}
