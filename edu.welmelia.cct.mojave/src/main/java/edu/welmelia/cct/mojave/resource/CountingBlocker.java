/*
 * Lets one thread wait until other threads have reported an expected number of completions. The
 * target can be raised while work is in progress, and a finishable flag can hold off waiting
 * altogether. Every method synchronizes on the instance, so the notifyAll in reportOne wakes the
 * wait loop in block.
 */
package edu.welmelia.cct.mojave.resource;

public class CountingBlocker
{
    /**
     * Shared instance whose methods all do nothing, so block returns at once; flip code passes it
     * where no caller waits for a completion count.
     */
    public static final CountingBlocker NULL_COUNTING_BLOCKER = new CountingBlocker(0)
    {
	@Override
	public synchronized void block() {}
	@Override
	public synchronized void clearToFinish() {}
	@Override
	public synchronized void expectAnother() {}
	@Override
	public synchronized void expectMore(int d) {}
	@Override
	public synchronized void reportOne() {}
	@Override
	public synchronized void reset() {}
    };
    
    public CountingBlocker(int expected)
    {
	this(expected, true);
    }
    /**
     * With finishable false, block returns immediately until clearToFinish sets the flag.
     */
    public CountingBlocker(int expected, boolean finishable)
    {
	this.expected = expected;
	this.finishable = finishable;
	reported = 0;
    }
    public synchronized void reportOne()
    {
	// The test is >= so reports past the target still wake waiters; with expected 2, the second
	// call makes reported 2 and notifies.
	if(++reported >= expected) notifyAll();
    }
    public synchronized void expectAnother()
    {
	expected++;
    }
    public synchronized void expectMore(int d)
    {
	expected += d;
    }
    /**
     * Only the report count is cleared; expected keeps its value.
     */
    public synchronized void reset()
    {
	reported = 0;
    }
    public synchronized void clearToFinish()
    {
	finishable = true;
    }
    public synchronized void block()
    {
	// The condition is rechecked after every wakeup; with expected 0 or finishable false, the
	// thread never waits.
	while(finishable && reported < expected)
	{
	    try
	    {
		wait();
	    }
	    catch(InterruptedException e){}
	}
    }
    
    private int reported;
    private int expected;
    private boolean finishable;

}
