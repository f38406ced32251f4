/*
 * Encrypts or decrypts a byte array in place through the BlowfishGpu native library, which is
 * loaded when the class initialises. Both public methods read the shared static blockLength,
 * counted in mebibytes, and key, so these must be set first. Each native call receives one scratch
 * buffer of blockLength*1024*1024 bytes. An input of at least one block is processed block by
 * block. A shorter input takes a single call, and the unused tail of the new buffer is zero.
 */
package com.fenvorio;

public class NativeBlowfishGpu {

	public static int blockLength;
	
	public static String key;
	
	static{
		System.loadLibrary("BlowfishGpu");
	}
	
	public static native void greeting();
	
	public static native int getDevices() throws Exception;

	public static byte[] encrypt(byte[] inputdata) throws Exception {
		if(blockLength<=0){
			throw new Exception("块长度未配置");
		}
		if(key.equals("")){
			throw new Exception("加密密钥未配置");
		}
		byte[] blockData = new byte[blockLength*1024*1024];
		
		// Example with blockLength 1 (1,048,576-byte blocks) and a 2,500,000-byte input: full
		// blocks are processed at offsets 0 and 1,048,576. The 402,848-byte remainder at 2,097,152
		// follows, then i reaches 3,145,728 and the loop ends.
		if(inputdata.length >= blockLength*1024*1024){
			int i = 0;
			while(i < inputdata.length){
				// Integer division makes this true exactly when at least one full block remains.
				if(((inputdata.length-i)/(blockLength*1024*1024))>=1){
					System.arraycopy(inputdata,i,blockData,0,blockLength*1024*1024);
					blockData = encrypt(blockData,blockLength,key);
					System.arraycopy(blockData,0,inputdata,i,blockLength*1024*1024);
					i+=blockLength*1024*1024;
				}
				else{
					// Trailing partial block: only the remaining bytes are copied back
					System.arraycopy(inputdata,i,blockData,0,inputdata.length-i);
					// Buffer bytes past the remainder keep whatever the previous native call left
					// in them.
					blockData = encrypt(blockData,blockLength,key);
					System.arraycopy(blockData,0,inputdata,i,inputdata.length-i);
					i+=blockLength*1024*1024;
				}
			}		
			return inputdata;
		}
		else{
			System.arraycopy(inputdata,0,blockData,0,inputdata.length);
			blockData = encrypt(blockData,blockLength,key);
			System.arraycopy(blockData,0,inputdata,0,inputdata.length);
			return inputdata;
		}
	}
	
	/**
	 * Follows encrypt step for step, with the same block sizes and offsets, but calls the native
	 * decrypt.
	 */
	public static byte[] decrypt(byte[] inputdata) throws Exception {
		if(blockLength<=0){
			throw new Exception("块长度未配置");
		}
		if(key.equals("")){
			throw new Exception("加密密钥未配置");
		}

		byte[] blockData = new byte[blockLength*1024*1024];
		
		if(inputdata.length >= blockLength*1024*1024){

			int i = 0;
			while(i < inputdata.length){
				if(((inputdata.length-i)/(blockLength*1024*1024))>=1){
					System.arraycopy(inputdata,i,blockData,0,blockLength*1024*1024);
					blockData = decrypt(blockData,blockLength,key);
					System.arraycopy(blockData,0,inputdata,i,blockLength*1024*1024);
					i+=blockLength*1024*1024;
				}
				else{
					// Trailing partial block: only the remaining bytes are copied back
					System.arraycopy(inputdata,i,blockData,0,inputdata.length-i);
					blockData = decrypt(blockData,blockLength,key);
					System.arraycopy(blockData,0,inputdata,i,inputdata.length-i);
					i+=blockLength*1024*1024;
				}
			}
			return inputdata;
		}
		else{
			System.arraycopy(inputdata,0,blockData,0,inputdata.length);
			blockData = decrypt(blockData,blockLength,key);
			System.arraycopy(blockData,0,inputdata,0,inputdata.length);
			return inputdata;
		}
	}
		
	private static native byte[] encrypt(byte[] data,int blockLength,String key) throws Exception;
	
	private static native byte[] decrypt(byte[] data,int blockLength,String key) throws Exception;
}
