/*
 * A directory node with no backing container that stands for one named arrangement. addThorn wraps
 * a remote module in an MThorn, binds and links it, then adds it, which refreshes the explorer.
 * getAdapter returns null for every type.
 */
package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;

public class MArrangement extends MDirectory
{
    public MArrangement(String arrangementName, MResource parent) throws CoreException
    {
	super(null, TYPE_ARRANGEMENT, parent);
	this.name = arrangementName;
    }
    void addThorn(String thName, RemoteModule m) throws CoreException
    {
	MThorn mth = new MThorn(m, this);
	mth.bind(null);
	mth.link();
	add(mth);	
    }   
    public String name()
    {
	return name;
    }
    public Object getAdapter(@SuppressWarnings("unchecked") Class adapter)
    {
	return null;
    }    	
    private String name;
}
