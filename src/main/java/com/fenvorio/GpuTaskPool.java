/*
 * Queues encrypt and decrypt tasks and runs them one at a time on a single daemon worker thread.
 * submitTask wraps each GpuTask in a FutureTask, queues it by type and returns that future, and it
 * throws unless start ran first. Each worker pass drains the encrypt queue before taking one
 * decrypt task.
 */
package com.fenvorio;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class GpuTaskPool {
	
	private ConcurrentLinkedQueue<FutureTask<byte[]>> encryptList;
	
	private ConcurrentLinkedQueue<FutureTask<byte[]>> decryptList;
	
	private volatile boolean runstate;
	
	public GpuTaskPool(){
		this.encryptList = new ConcurrentLinkedQueue<FutureTask<byte[]>>();
		this.decryptList = new ConcurrentLinkedQueue<FutureTask<byte[]>>();
		this.runstate = false;
	}
	
	public Future<byte[]> submitTask(GpuTask task) throws Exception{
		if(!this.runstate){
			throw new Exception("工作池未启动");
		}
		if(task == null){
			throw new NullPointerException("提交的任务为空");
		}
		FutureTask<byte[]> ftask = new FutureTask<byte[]>(task);
		// A type other than 0 or 1 is wrapped but never queued, so nothing runs the returned
		// future.
		if(task.getType() == 1){
			decryptList.add(ftask);
		}
		else if(task.getType() == 0){
			encryptList.add(ftask);
		}
		return ftask;
	}
	
	public void start(){
		if(!this.runstate){
			// runstate is checked again under the lock, so concurrent start calls launch exactly
			// one worker.
			synchronized(GpuTaskPool.class){
				if(!this.runstate){
					this.runstate = true;
					Thread thread = new Thread(new WorkerThread());
					thread.setDaemon(true);
					thread.start();
				}
			}
		}
	}
	
	private class WorkerThread implements Runnable{
		@Override
		public void run() {
			while(true){
				try{
					// Idle wait when both queues are empty
					if(encryptList.size() == 0 && decryptList.size() == 0){
						Thread.sleep(2000);
					}
					// Drain all pending encrypt tasks, then run one decrypt task
					if(encryptList.size() > 0){
						// Iteration is weakly consistent, so tasks added mid-pass may also run; a
						// task's own exception is kept by its FutureTask for get.
						for(FutureTask<byte[]> task : encryptList){
							task.run();
							encryptList.remove(task);
						}
					}
					if(decryptList.size() > 0){
						FutureTask<byte[]> task = decryptList.remove();
						task.run();
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
