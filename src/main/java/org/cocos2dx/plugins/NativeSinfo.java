/*
 * Declares four native instance methods, with bodies in native code, that take pay-request
 * strings, a battery int, a longitude and latitude pair, and a data string with a long uid.
 */
package org.cocos2dx.plugins;

public class NativeSinfo {

 	public native void codereturn(String Type ,String appId,String prepayId, String nonceStr,String sign);
	
 	public native void BatteryReturn(int battery);
 	
 	public native void GeographyReturn(double longitude ,double latitude);

	public native  void JumpToRoom(String data, long uid);

}
