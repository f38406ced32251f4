/*
 * Declares native entry points that take the data, block length and key as arguments; this class
 * loads no library itself.
 */
package com.fenvorio;

public class NativeBlowfishGpu1 {
	
	public static native void greeting();
	
	public static native int getDevices();
	
	public static native byte[] encrypt(byte[] inputdata,int blockLength,String key) throws Exception;
	
	public static native byte[] decrypt(byte[] inputdata,int blockLength,String key) throws Exception;
}
