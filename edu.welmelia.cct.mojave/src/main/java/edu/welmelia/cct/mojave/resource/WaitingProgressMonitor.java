/*
 * Forwards each progress call to a delegate monitor, a NullProgressMonitor by default, and lets
 * another thread block in waitUntilDone until done() has been called. The done flag is guarded by
 * lock and never reset, so after the first done() every later wait returns at once.
 */
package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class WaitingProgressMonitor implements IProgressMonitor {

	private IProgressMonitor delegate;
	private Object lock;
	private boolean done;
	
	public WaitingProgressMonitor(IProgressMonitor delegate){
		this.delegate = delegate;
		lock = new Object();
		done = false;
	}
	
	public WaitingProgressMonitor(){
		this(new NullProgressMonitor());
	}
	
	public void beginTask(String name, int totalWork) {
		delegate.beginTask(name, totalWork);
	}

	public void done() {
		delegate.done();
		synchronized (lock){
			done = true;
			lock.notifyAll();			
		}
	}

	public void internalWorked(double work) {
		delegate.internalWorked(work);
	}

	public boolean isCanceled() {
		return delegate.isCanceled();
	}

	public void setCanceled(boolean value) {
		delegate.setCanceled(value);
	}

	public void setTaskName(String name) {
		delegate.setTaskName(name);
	}

	public void subTask(String name) {
		delegate.subTask(name);
	}

	public void worked(int work) {
		delegate.worked(work);
	}
	
	public void waitUntilDone(){
		synchronized(lock){
			// The flag is rechecked after every wakeup, so a spurious wakeup cannot end the wait
			// early.
			while (!done){
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// keep waiting until done() is called
				}
			}
		}
	}

}
