/*
 * Transforms a byte array in place, block by block: each slice of blockLength mebibytes is copied
 * into a scratch buffer, passed to the private native routine, and the routine's result is copied
 * back. The static blockLength and key must be set before either public method is called.
 */
package com.fenvorio;

public class Blowfish {

	public static int blockLength;
	
	public static String key;
	
	public static native void greeting();

	/**
	 * With blockLength 2 (2,097,152-byte blocks), a 5,000,000-byte input makes three native calls
	 * at offsets 0, 2,097,152 and 4,194,304, and the last call copies back only 805,696 bytes.
	 */
	public static byte[] encrypt(byte[] inputdata) throws Exception {
		if(blockLength<=0){
			throw new Exception("块长度未配置");
		}
		if(key.equals("")){
			throw new Exception("加密密钥未配置");
		}
		byte[] blockData = new byte[blockLength*1024*1024];
		for(int i = 0; i < inputdata.length; i = i + blockLength*1024*1024){
			
			System.arraycopy(inputdata,i,blockData,0,Math.min(blockLength*1024*1024,inputdata.length-i));
			blockData = encrypt(blockData,blockLength,key);
			System.arraycopy(blockData,0,inputdata,i,Math.min(blockLength*1024*1024,inputdata.length-i));
			
		}
		
		return inputdata;
	}
	
	public static byte[] decrypt(byte[] inputdata) throws Exception {
		if(blockLength<=0){
			throw new Exception("块长度未配置");
		}
		if(key.equals("")){
			throw new Exception("加密密钥未配置");
		}

		byte[] blockData = new byte[blockLength*1024*1024];
		for(int i = 0; i < inputdata.length; i = i + blockLength*1024*1024){
			
			System.arraycopy(inputdata,i,blockData,0,Math.min(blockLength*1024*1024,inputdata.length-i));
			blockData = decrypt(blockData,blockLength,key);			
			System.arraycopy(blockData,0,inputdata,i,Math.min(blockLength*1024*1024,inputdata.length-i));
			
		}
		
		return inputdata;
	}
		
	private static native byte[] encrypt(byte[] data,int blockLength,String key) throws Exception;
	
	private static native byte[] decrypt(byte[] data,int blockLength,String key) throws Exception;
}
