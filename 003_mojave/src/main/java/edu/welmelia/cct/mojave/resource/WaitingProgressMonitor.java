package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Passes every call through to the delegate and also lets another thread block until done() is
 * called.
 */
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
	
	public void beginTask(String arg0, int arg1) {
		delegate.beginTask(arg0, arg1);
	}

	public void done() {
		delegate.done();
		synchronized (lock){
			done = true;
			lock.notifyAll();			
		}
	}

	public void internalWorked(double arg0) {
		delegate.internalWorked(arg0);
	}

	public boolean isCanceled() {
		return delegate.isCanceled();
	}

	public void setCanceled(boolean arg0) {
		delegate.setCanceled(arg0);
	}

	public void setTaskName(String arg0) {
		delegate.setTaskName(arg0);
	}

	public void subTask(String arg0) {
		delegate.subTask(arg0);
	}

	public void worked(int arg0) {
		delegate.worked(arg0);
	}
	
	public void waitUntilDone(){
		synchronized(lock){
			while (!done){
				try {
					// A loop guards against spurious wakeups, and interrupts are swallowed so only
					// done() ends the wait.
					lock.wait();
				} catch (InterruptedException e) {
					// keep waiting until done() is called
				}
			}
		}
	}

}
