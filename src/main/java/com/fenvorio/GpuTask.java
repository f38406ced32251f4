/*
 * Pairs one byte array with an operation code for the pool's worker: type 0 runs
 * NativeBlowfishGpu.encrypt on the array in place, type 1 runs decrypt, and any other type makes
 * call throw.
 */
package com.fenvorio;

import java.util.concurrent.Callable;

public class GpuTask implements Callable<byte[]>{
	
	// 0 = encrypt, 1 = decrypt
	private int type;	
	public int getType() {
		return type;
	}

	private byte[] data;
	
	public GpuTask(int type,byte[] data){
		this.type = type;
		this.data = data;	
	}
	
	@Override
	public byte[] call() throws Exception {
		
		if(type == 0){
			System.out.println("jiami");
			return NativeBlowfishGpu.encrypt(data);
		}
		else if(type == 1){
			System.out.println("jiemi");
			return NativeBlowfishGpu.decrypt(data);
		}
		else{
			throw new Exception("加解密参数类型有误");
		}
	}	
}
