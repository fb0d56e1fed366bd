package com.lht.cmlibrary;

/**
 * Stand-in for the request holder of the "cmlibrary" networking library, which no registry serves.
 * WebServiceUtility hands one to the response method: responseData holds the service's answer text.
 */
public class RequestData {

	public Object responseData;

	public RequestData(Object responseData) {
		this.responseData = responseData;
	}
}
