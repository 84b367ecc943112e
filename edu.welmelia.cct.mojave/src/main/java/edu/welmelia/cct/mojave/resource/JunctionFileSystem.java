/*
 * Mirrors Eclipse workspace containers into a local file tree and pushes local edits back into the
 * workspace. junction() creates one Junction per local path under root. Binding it walks the
 * workspace container recursively, creating directories and copying files, and records each link
 * in three tables: one per junction keyed by local path, and two shared ones keyed by local path
 * and by workspace full path. Each Junction listens for post-change workspace events to add,
 * recopy or release file links. flip() goes the other way: it writes newer or new local files, and
 * registered new directories, into the workspace, and deletes workspace files whose local copy is
 * gone.
 */
package edu.welmelia.cct.mojave.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class JunctionFileSystem
{ 
    /**
     * The tables start empty; nothing is mirrored until junction() is called.
     */
    public JunctionFileSystem(IPath root)
    {
	this.root = root;
	junctions = new Hashtable<IPath, Junction>();
	junctionLinksLP = new Hashtable<IPath, Junction.JunctionLink>();
	junctionLinksJRP = new Hashtable<IPath, Junction.JunctionLink>();
    }
    /**
     * One mirrored root: its root link binds the whole workspace subtree, and the Junction itself
     * is both the workspace listener and the delta visitor that keeps file links current.
     */
    protected class Junction implements IResourceChangeListener, IResourceDeltaVisitor
    {	
	protected IPath localPath;
	/**
	 * Holds only this junction's links, keyed by local path; release and flip iterate over it.
	 */
	protected Hashtable<IPath, JunctionLink> junctionLinksLPLS = new Hashtable<IPath, JunctionLink>();
	protected DirectoryJunctionLink rootPoint;
	
	protected Junction(IPath localPath, IContainer junctioningResource)
	{	    
	    this.rootPoint = new DirectoryJunctionLink(localPath, junctioningResource);
	    this.localPath = localPath;
	    // Registered once the root link exists; a change event may still arrive before bind() has
	    // run.
	    ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}
	public void bind()
	{
	    rootPoint.bind();
	}
	public void reflect()
	{
	    rootPoint.reflect();
	}
	public void release()
	{
	    // Every link of the junction, the deepest first, so each directory is empty when it is
	    // trimmed; the root comes last.
	    LinkedList<JunctionLink> links = new LinkedList<JunctionLink>(junctionLinksLPLS.values());
	    // Sorts by descending segment count, so a link three segments deep is released before one
	    // two segments deep, and so on up to the root.
	    links.sort((a, b) -> b.localPath.segmentCount() - a.localPath.segmentCount());
	    // Each release removes its link from the tables, so the loop walks a copy instead of the
	    // map being changed.
	    for(JunctionLink l : links) l.release();
	    // After this, workspace changes no longer reach this junction.
	    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
	
	/**
	 * Ties one local path to one workspace resource; bind and release update all three tables
	 * before handing off to the subclass step.
	 */
	protected abstract class JunctionLink
	{
	    protected IPath localPath;
	    protected IResource junctioningResource;
	    
	    protected JunctionLink(IPath localPath, IResource junctioningResource)
	    {
		this.localPath = localPath;
		this.junctioningResource = junctioningResource;
	    }
	    protected void bind()
	    {
		// Registration comes before doBind, so a directory's entry exists before its children are
		// bound beneath it.
		Junction.this.junctionLinksLPLS.put(localPath, this);
		junctionLinksLP.put(localPath, this);
		// Keyed by workspace full path, which is what visit and flip use for lookups.
		junctionLinksJRP.put(junctioningResource.getFullPath(), this);
		doBind();		
	    }
	    protected abstract void doBind();
	    protected void reflect()
	    {
		doReflect();
	    }
	    protected abstract void doReflect();
	    protected void release()
	    {
		Junction.this.junctionLinksLPLS.remove(localPath);
		junctionLinksLP.remove(localPath);
		junctionLinksJRP.remove(junctioningResource.getFullPath());
		doRelease();
	    }
	    protected abstract void doRelease();
	}
	protected class DirectoryJunctionLink extends JunctionLink
	{
	    /**
	     * Shadows the base field with the narrower IContainer type, so members() can be called
	     * without a cast.
	     */
	    protected IContainer junctioningResource;
	    protected DirectoryJunctionLink(IPath localPath, IContainer junctioningResource)
	    {
		super(localPath, junctioningResource);
		this.junctioningResource = junctioningResource;
	    }
	    @Override
	    protected void doBind()
	    {
		// mkdirs also creates missing parents and leaves an existing directory as it is.
		localPath.toFile().mkdirs();
		IResource children[] = null;
		try
		{
		    children = junctioningResource.members();
		} catch(CoreException e)
		{
		    // If members() fails, the trace is printed and the directory is bound with no
		    // children.
		    e.printStackTrace();
		    children = new IResource[0];
		}
		// Each child folder gets its own directory link, whose bind recurses, so one bind covers
		// the whole subtree; members that are neither containers nor files are skipped.
		for(IResource r : children)
		{
		    if(r instanceof IContainer)
		    {
			IContainer c = (IContainer)r;
			DirectoryJunctionLink dp = new DirectoryJunctionLink(localPath.append(c.getName()), c);
			dp.bind();
		    }
		    else if(r instanceof IFile)
		    {
			IFile f = (IFile)r;
			FileJunctionLink fp = new FileJunctionLink(localPath.append(r.getName()), f);
			fp.bind();
		    }
		}		
	    }
	    @Override
	    protected void doRelease()
	    {
		// Children are released first, deepest first, so only empty directory stubs remain here to
		// trim.
		Util.trimEmptyDirectoryStubs(localPath.toFile());
	    }
	    /**
	     * Directory links need no refresh; visit only calls reflect on file links.
	     */
	    @Override
	    protected void doReflect()
	    {
	    }	    
	    
	}
	protected class FileJunctionLink extends JunctionLink
	{
	    protected IFile junctioningResource;
	    protected FileJunctionLink(IPath localPath, IFile junctioningResource)
	    {
		super(localPath, junctioningResource);
		this.junctioningResource = junctioningResource;
	    }
	    @Override
	    protected void doBind()
	    {
		// Uses the same copy call as doReflect, so binding and later workspace changes go through
		// one path.
		Util.copyIfChanged(localPath, junctioningResource);		
	    }
	    @Override
	    protected void doRelease()
	    {
		localPath.toFile().delete();
	    }
	    @Override
	    protected void doReflect()
	    {
		    Util.copyIfChanged(localPath, junctioningResource);		
	    }
	}
		
	/**
	 * Visits the root delta with this visitor, then separately visits each top-level child delta
	 * with the same visitor.
	 */
	public void resourceChanged(IResourceChangeEvent event)
	{
	    System.out.println("JFS notified of resource change.");
	    try
	    {
		IResourceDelta rd = event.getDelta();
		rd.accept(this);
		IResourceDelta affected[] = rd.getAffectedChildren();
		for(IResourceDelta d : affected)
		{
		    d.accept(this);
		}
	    } catch (CoreException e)
	    {
		e.printStackTrace();
	    }
	}
	public boolean visit(IResourceDelta delta) throws CoreException
	{
	    
	    IPath dp = delta.getFullPath();
	    // rp is the junction root's workspace path, built as /project followed by its
	    // project-relative path.
	    IPath rp = new Path("/" + rootPoint.junctioningResource.getProject().getName()).append(rootPoint.junctioningResource.getProjectRelativePath());
	    
	    IPath subpath = dp.removeFirstSegments(dp.matchingFirstSegments(rp));
	    
	    IPath rpr = rootPoint.localPath.append(subpath);
	    System.out.println("JFS Visiting Resource: me: " + rpr.toOSString() + " delta:" + dp.toOSString());	    
		
	    // There are three cases. A delta under the junction is handled here for files and
	    // descended into for containers. A delta that is an ancestor of the root returns true to
	    // keep descending toward it. Anything else returns false, which prunes unrelated branches.
	    if(rp.isPrefixOf(dp))//dp addresses something beneath this junction link.
	    {
		if(delta.getResource() instanceof IFile)
		{
		    switch(delta.getKind())
		    {
		    // An added file gets a new file link, whose bind copies it out.
		    case IResourceDelta.ADDED:
			addJunctionLink(rpr, delta.getResource());
			break;
		    case IResourceDelta.REMOVED:
		    {
			// The link is looked up by workspace full path; files without a link are ignored.
			JunctionLink jp = junctionLinksJRP.get(delta.getFullPath());
			if(jp != null) jp.release();
			break;			
		    }
		    // A changed file with a link is recopied; one with no link gets a new link.
		    case IResourceDelta.CHANGED:
		    {
			JunctionLink jp = junctionLinksJRP.get(delta.getFullPath());
			if(jp != null) jp.reflect();
			else addJunctionLink(rpr, delta.getResource());
			break;
		    }
		    default:
		    }
		    // Files have no children, so the visit does not descend.
		    return false;
		}
		else return true;
	    }
	    else if(dp.isPrefixOf(rp))
	    {
		return true;
	    }
	    return false;
	}
	/**
	 * Builds and binds a link of the matching kind; other resource kinds are ignored.
	 */
	private void addJunctionLink(IPath localPath, IResource junctioningResource)
	{
	    if(junctioningResource instanceof IContainer)
	    {
		new DirectoryJunctionLink(localPath, (IContainer)junctioningResource).bind();
	    }
	    else if(junctioningResource instanceof IFile)
	    {
		new FileJunctionLink(localPath, (IFile)junctioningResource).bind();
	    }
	}
	public void finalize() throws Throwable
	{
	    // Also unregisters the listener when the object is finalized, in the same way release
	    // does.
	    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	    super.finalize();
	}
    }
    /**
     * For each directory link, every local entry is compared against the workspace. A file with a
     * workspace counterpart is written back only if the local copy is newer. Entries with no
     * counterpart are created in the workspace: files always, directories only when the shared
     * table has an entry for their path. For each file link whose local file no longer exists, the
     * workspace file is deleted.
     */
    public void flip() throws IOException, CoreException
    {
	Collection<Junction> js = junctions.values();
	for(Junction j : js)
	{
	    // A copy: deleting or creating workspace files adds or releases links through the change
	    // listener while the walk goes on.
	    Collection<Junction.JunctionLink> jps = new LinkedList<Junction.JunctionLink>(j.junctionLinksLPLS.values());
	    // Removals are collected and applied after the loop.
	    LinkedList<Junction.JunctionLink> removals = new LinkedList<Junction.JunctionLink>();
	    for(Junction.JunctionLink jp : jps)
	    {
		if(jp instanceof Junction.DirectoryJunctionLink)
		{
		    // Reads the base-class field, which for directory links holds an IContainer.
		    IContainer c = (IContainer)jp.junctioningResource;
		    // listFiles() returns null if the directory is missing; its files' links delete them.
		    File[] ls = jp.localPath.toFile().listFiles();
		    if(ls == null) continue;
		    for(File f : ls)
		    {
			IResource r = c.findMember(f.getName());
			if(r != null)
			{
			    if(r instanceof IFile)
			    {
				// Compares modification times in milliseconds; flipFile deletes the local file
				// once the workspace write completes.
				if(Util.getAbsolutePath(r).toFile().lastModified() < f.lastModified()) flipFile(f, (IFile)r);
			    }
			}
			else
			{			    
			    if(f.isDirectory())
			    {
				if(junctionLinksJRP.get(Util.makeRelativeToRoot(new Path(f.toString()))) != null)
				    flipDirectory(f, c.getFolder(new Path(f.getName())));
			    }
			    else flipFile(f, c.getFile(new Path(f.getName())));
			}
		    }
		}
		else
		{
		    if(!jp.localPath.toFile().exists())
		    {
			WaitingProgressMonitor wpm = new WaitingProgressMonitor();
			// The workspace file is force-deleted, and the link is queued for table removal
			// instead of being released through release().
			jp.junctioningResource.delete(true, wpm);
			removals.add(jp);
		    }
		}

	    }
	    // Table entries are removed only after the walk, so the loop over the copied list is never
	    // affected by them.
	    for(Junction.JunctionLink jp : removals)
	    {
		junctionLinksJRP.remove(jp.junctioningResource.getFullPath());
		junctionLinksLP.remove(jp.localPath);
		j.junctionLinksLPLS.remove(jp.localPath);
	    }	    
	}
    }
    private void flipFile(File localSrc, IFile dest) throws IOException, CoreException
    {
	// Uses the no-op blocker when no caller waits on this single file.
	flipFile(localSrc, dest, CountingBlocker.NULL_COUNTING_BLOCKER);
    }
    /**
     * Creates or overwrites the workspace file from the local file. In either branch the
     * finalizer, run on done(), deletes the local source and reports one completion to cb.
     */
    private void flipFile(final File localSrc, final IFile dest, final CountingBlocker cb) throws IOException, CoreException
    {
	FileInputStream fis = new FileInputStream(localSrc);
	
	// The create branch also marks the new file derived; a failure there is rethrown as unchecked
	// from inside done().
	if(!dest.exists())
	{
	    //The IFile has been deleted out from under us.
	    dest.create(fis, true,
		    new FinalizingProgressMonitor(new Runnable()
		    {
			public void run()
			{ 
			    localSrc.delete();
			    try
			    {
				dest.setDerived(true);
			    } catch (CoreException e)
			    {
				e.printStackTrace();
				throw new RuntimeException(e);
			    }
			    cb.reportOne();
			}			
		    }));
	}
	else
	{
	    // Passes force true and keepHistory true to setContents.
	    dest.setContents(fis, true, true, new FinalizingProgressMonitor(new Runnable()
	    {
		public void run()
		{ 
		    localSrc.delete();
		    cb.reportOne();
		}
	    }));	    
	}
    }
    private void flipDirectory(File localSrc, IFolder dest) throws IOException, CoreException
    {
	flipDirectory(localSrc, dest, CountingBlocker.NULL_COUNTING_BLOCKER);
    }
    /**
     * Moves a whole local directory into the workspace. It renames the directory aside, creates
     * the workspace folder, and flips each entry against a blocker sized to the entry count. It
     * then waits on that blocker before marking the folder derived, removing the temporary
     * directory and reporting to the parent's blocker.
     */
    private void flipDirectory(final File localSrc, final IFolder dest, final CountingBlocker pcb) throws IOException, CoreException
    {
	// Renamed aside in its own parent directory; its files are copied in from there.
	File tmp = new File(localSrc.getPath() + ".JFSTMP");
	// For example, a directory named lib becomes lib.JFSTMP, leaving the original path free for
	// the forced folder creation below.
	localSrc.renameTo(tmp);
	File[] ls = tmp.listFiles();
	WaitingProgressMonitor wpm;
	dest.create(true, true, wpm = new WaitingProgressMonitor());//True forces the local folder to be created.
	// The folder has to exist before children are created inside it.
	wpm.waitUntilDone();
	// One report is expected per entry: files report from their finalizer, subdirectories from the
	// end of their own flipDirectory. With 3 entries, block returns after the third reportOne.
	final CountingBlocker cb = new CountingBlocker(ls.length);
	for(File f : ls)
	{
	    if(f.isDirectory())
	    {
		flipDirectory(f, dest.getFolder(f.getName()), cb);
	    }
	    else
	    {
		flipFile(f, dest.getFile(f.getName()), cb);
	    }
	}

	// Waits until every child has reported; a directory with zero entries returns at once.
	cb.block();
	dest.setDerived(true);
	tmp.delete();
	// Signals the parent; a top-level call receives the no-op blocker.
	pcb.reportOne();
    }
    public IPath root()
    {
	return root;
    }
    /**
     * Reflects an existing junction for localPath, or else creates one under root, binds it and
     * stores it. The table key is the relative localPath, while the Junction holds
     * root.append(localPath).
     */
    public void junction(IPath localPath, IContainer junctioningResource)
    {
	System.out.println("JUNCTION: " + localPath.toOSString() + "<->" + junctioningResource.getFullPath().toOSString());
	Junction j = junctions.get(localPath);
	if(j != null)
	{
	    j.reflect();
	}
	else
	{
	    j = new Junction(root.append(localPath), junctioningResource);
	    j.bind();
	    junctions.put(localPath, j);
	}
    }
    public void disjunction(IPath localPath)
    {
	// Removes the junction from the table, then releases all its links and its listener.
	Junction j = junctions.remove(localPath);
	j.release();
    }
    private IPath root;    
    private Hashtable<IPath, Junction> junctions;
    private Hashtable<IPath, Junction.JunctionLink> junctionLinksLP;
    private Hashtable<IPath, Junction.JunctionLink> junctionLinksJRP;
}
