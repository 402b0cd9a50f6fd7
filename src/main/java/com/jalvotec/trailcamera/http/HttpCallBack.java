/*
 * Single-method callback interface: implementers receive a request number plus a key and value
 * string.
 */
package com.jalvotec.trailcamera.http;

public interface HttpCallBack {
	public void getbackresult(int req_num,String key, String value);
}
