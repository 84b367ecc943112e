/*
 * A node in a resource tree that wraps a workspace container and holds child nodes by name.
 * populate rebuilds the contents from the container's members and picks each child's kind from
 * this directory's type. syncPopulate runs populate on the display thread, and a flag stops
 * overlapping runs. link stores the node as a session property on its container, and add and
 * remove refresh the explorer after changing the contents.
 */
package edu.welmelia.cct.mojave.resource;

import java.util.Collection;
import java.util.Hashtable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class MDirectory extends MResource
{
    public MDirectory(IContainer f, MResource parent)
    {
	this(f, TYPE_PLAIN, parent);
    }
    public MDirectory(IContainer f, int type, MResource parent)
    {
	super(parent);
	init(f, type);
    }
    protected void init(IContainer f, int type)
    {
	this.f = f;
	this.type = type;
    }
    private boolean populating = false;
    private Object populock = new Object();
    /**
     * Test-and-set under populock: the first caller gets true, and later callers get false until
     * donePopulating runs.
     */
    public boolean okToPopulate()
    {
	synchronized(populock)
	{   	
	    if(populating)
	    {
		return false;
	    }
	    populating = true;
	    return true;
	}
    }
    protected void donePopulating()
    {
	synchronized(populock)
	{
	    populating = false;
	}
    }
    public void syncPopulate()
    {
	final Display d = PlatformUI.getWorkbench().getDisplay();
	if(!okToPopulate())
	{
	    System.out.println("Populate in progress, ignoring redundant call.");
	    return;
	}
	try
	{
	    // Runs populate directly on the UI thread; otherwise this thread blocks until the UI
	    // thread has run it.
	    if(d.getThread() == Thread.currentThread())
	    {
		populate();
	    }
	    else
	    {
		d.syncExec(new Runnable()
		{
		    public void run()
		    {
			populate();
		    }
		});
	    }
	}
	finally
	{
	    // Clearing the flag in finally means a throwing populate does not cause every later call
	    // to be ignored.
	    donePopulating();
	}
    }
    protected void populate()
    {
	// lock serializes populate runs, separately from populock.
	synchronized(lock)
	{
	    try
	    {
		// The table is replaced before the existence check, so a missing folder leaves the
		// contents empty.
		contents = new Hashtable<String, MResource>();
		if(!folder().exists())
		{
		    System.out.println("Did not populate");
		    return;
		}
		if(type == TYPE_ARRANGEMENTS)
		{
		    // Thorn-nature projects named like project_arrangement_thorn are grouped. For example,
		    // cactus_sim_wave under project cactus gives arrangement sim and thorn wave.
		    IProject[] projs = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		    String projName = project().name();
		    MArrangement a;
		    MThorn t;
		    for(IProject p : projs)
		    {
			if(p.hasNature("edu.welmelia.cct.mojave.ThornNature"))
			{
			    String[] info = p.getName().split("_");
			    if(info[0].equals(projName))
			    {
				// Only one MArrangement is created per arrangement name; later thorns with that
				// name reuse it.
				if(contents.get(info[1]) == null)
				{
				    a = new MArrangement(info[1], this);
				    contents.put(info[1], a);
				}
				    a = (MArrangement)contents.get(info[1]);
				// Thorns go into the arrangement's table directly rather than through add, so no
				// explorer refresh happens per thorn.
				t = new MThorn(info[1], info[2], this);
				a.contents.put(info[2], t);
				t.populate();
				t.bind(null);
				t.link();		    
			    }
			}
		    }
		}
		IResource[] members = folder().members();
		for(IResource r : members)
		{
		    // Names starting with '.' are skipped, and empty names are skipped by the next line.
		    if(r.getName().length() <= 0 || r.getName().charAt(0) != '.')
		    {
			if(r.getName().length() == 0) continue;

			// Entries already present, such as arrangements from the project scan, are not
			// replaced.
			if(get(r.getName()) == null)
			{			
			    switch(type)
			    {
			    // Folders become linked subdirectories that populate themselves recursively; any
			    // other member is cast to IFile.
			    case TYPE_PLAIN:
			    case TYPE_THORN://THORN is populated like a normal directory.
			    {
				if(r instanceof IFolder)
				{					
				    MDirectory d = new MDirectory((IFolder)r, this);
				    d.bind(null);
				    d.link();
				    d.syncPopulate();
				    contents.put(r.getName(), d);
				}
				else contents.put(r.getName(), new MFile((IFile)r, this));			
				break;
			    }
			    case TYPE_ARRANGEMENT:
			    {
				System.out.println("POPULATE: [Should not be here] Arrangement:" + f.getName() + " +" + r.getName());
				if(r instanceof IFolder)
				{
				    MDirectory d = new MDirectory((IFolder)r, this);
				    d.bind(null);
				    d.link();
				    d.syncPopulate();
				    contents.put(r.getName(), d);
				}
				else contents.put(r.getName(), new MFile((IFile)r, this));
				break;
			    }
			    case TYPE_ARRANGEMENTS:
			    {
				// Only files are expected in an arrangements directory; a folder throws.
				if(r instanceof IFolder) throw new RuntimeException("Folder in unshadowed arrangements directory");
				contents.put(r.getName(), new MFile((IFile)r, this));
				break;
			    }
			    case TYPE_CACTUS:
			    {
				// The arrangements member becomes a TYPE_ARRANGEMENTS directory, whose own
				// populate performs the project scan.
				if(r.getName().equals("arrangements"))
				{
				    MDirectory d = new MDirectory((IFolder)r, TYPE_ARRANGEMENTS, this);
				    d.bind(null);
				    d.link();
				    d.syncPopulate();
				    contents.put("arrangements", d);
				}
				else
				{
				    if(r instanceof IFolder)
				    {
					MDirectory d = new MDirectory((IFolder)r, this);
					d.bind(null);
					d.link();
					d.syncPopulate();
					contents.put(r.getName(), d);
				    }
				    else contents.put(r.getName(), new MFile((IFile)r, this));
				}
				break;
			    }
			    default:
			    {
				// Any other type value throws.
				throw new RuntimeException("MDirectory has an invalid type: " + type);
			    }
			    }
			}
		    }
		}
	    }
	    catch(CoreException e)
	    {
		// The exception is printed, and the contents keep whatever was added before it.
		e.printStackTrace();
	    }
	}
    }
    protected void add(MResource m)
    {
	contents.put(m.name(), m);	
	refreshInExplorer();
    }
    protected void remove(String name)
    {
	contents.remove(name);
	refreshInExplorer();
    }
    public Collection<MResource> ls()
    {
	// Returns a view of the current table; because populate replaces the table, a view taken
	// earlier keeps showing the old contents.
	return contents.values();
    }
    public IContainer folder()
    {
	return f;
    }
    public IResource resource()
    {
	return f;
    }
    public int type()
    {
	return type;
    }
    public MResource get(String key)
    {
	return contents.get(key);
    }
    public MDirectory getDirectory(String key)
    {
	MResource r = contents.get(key);
	// Returns null both when the name is missing and when the entry is not a directory.
	return r instanceof MDirectory ? (MDirectory)r : null;
    }
    public boolean bind(IProgressMonitor m)
    {
	// There is nothing to bind, so this always reports success.
	return true;
    }
    public void link()
    {
	try
	{
	    // The property key comes from Util.makeQualifiedName("MDirectory"); failures are printed
	    // and otherwise ignored.
	    resource().setSessionProperty(Util.makeQualifiedName("MDirectory"), this);	    	    
	}
	catch(CoreException e)
	{
	    e.printStackTrace();
	}
    }

    protected IContainer f;
    protected Hashtable<String, MResource> contents = new Hashtable<String, MResource>();
    protected int type;

    private Object lock = new Object();

    /**
     * These values select populate's branch; any other value makes populate throw.
     */
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_THORN = 1;
    public static final int TYPE_ARRANGEMENT = 2;
    public static final int TYPE_ARRANGEMENTS = 3;
    public static final int TYPE_CACTUS = 4;
}
