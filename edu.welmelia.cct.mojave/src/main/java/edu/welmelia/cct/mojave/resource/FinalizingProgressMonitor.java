/*
 * Wraps an Eclipse progress monitor so that a given Runnable runs when the operation calls done().
 * Every progress call is forwarded to an optional delegate; with no delegate, the calls do nothing
 * and isCanceled answers false. If a lock object is supplied, the finalizer runs while holding
 * that object's monitor.
 */
package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.runtime.IProgressMonitor;

public class FinalizingProgressMonitor implements IProgressMonitor
{
    public FinalizingProgressMonitor(Runnable finalizer)
    {
	this(finalizer, null, null);
    }
    public FinalizingProgressMonitor(Runnable finalizer, Object lock)
    {
	this(finalizer, null, lock);
    }
    public FinalizingProgressMonitor(Runnable finalizer, IProgressMonitor delegate)
    {
	this(finalizer, delegate, null);
    }
    public FinalizingProgressMonitor(Runnable finalizer, IProgressMonitor delegate, Object lock)
    {
	this.finalizer = finalizer;
	this.delegate = delegate;
	this.lock = lock;
    }
    public void beginTask(String what, int ticks)
    {
	if(delegate != null) delegate.beginTask(what, ticks);
    }
    public void done()
    {
	// The delegate is told done before the finalizer runs, so finalizer work always follows the
	// delegate's own completion.
	if(delegate != null) delegate.done();
	// Holding the lock means code that synchronizes on the same object cannot run while the
	// finalizer is partway through.
	if(lock != null)
	{
	    synchronized(lock)
	    {
		finalizer.run();	
	    }
	}
	else
	{
	    finalizer.run();
	}
    }
    public void internalWorked(double work)
    {
	if(delegate != null) delegate.internalWorked(work);
    }
    public boolean isCanceled()
    {
	if(delegate != null) return delegate.isCanceled();
	return false;
    }
    public void setCanceled(boolean value)
    {
	if(delegate != null) delegate.setCanceled(value);	
    }
    public void setTaskName(String name)
    {
	if(delegate != null) delegate.setTaskName(name);	
    }
    public void subTask(String name)
    {
	if(delegate != null) delegate.subTask(name);
    }
    public void worked(int work)
    {
	if(delegate != null) delegate.worked(work);
    }        
    private Runnable finalizer;
    private IProgressMonitor delegate;
    private Object lock;
}
