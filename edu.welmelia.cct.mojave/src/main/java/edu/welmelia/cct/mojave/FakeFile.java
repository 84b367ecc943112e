/*
 * Presents a single java.io.File to Eclipse resource APIs as an IFile. Only three methods read the
 * wrapped file: exists, getLocationURI and getName pass straight through to the File. Every other
 * method calls Here.here() and, if that call returns normally and the method has a result, hands
 * back a fixed default of null, 0 or false. The only state is the field f, which the constructor
 * sets. No method writes to disk or keeps workspace data, so no call depends on another having
 * come first.
 */
package edu.welmelia.cct.mojave;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFileState;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Object's equals and hashCode are not overridden, so two instances wrapping the same path compare
 * unequal and hash apart. This matters if these objects are put in sets or used as map keys.
 */
public class FakeFile implements IFile {

	/**
	 * The wrapped file is package-private and not final, so code in this package can read it or
	 * replace it after construction, and later calls then see the new file.
	 */
	File f;
	/**
	 * Only classes in this package can create an instance. No null check is made here, so a null
	 * argument is stored and the first call to exists, getLocationURI or getName then throws
	 * NullPointerException.
	 */
	FakeFile(File _f) {
		f = _f;
	}
	
	@Override
	public void accept(IResourceVisitor visitor) throws CoreException {
		// None of the accept overloads call the visitor, not even for this resource itself, so a
		// traversal started here reaches no nodes.
		Here.here();
	}

	@Override
	public void accept(IResourceProxyVisitor visitor, int depth) throws CoreException {
		Here.here();
	}

	@Override
	public void accept(IResourceProxyVisitor visitor, int depth,
			int memberFlags) throws CoreException {
		Here.here();
	}

	@Override
	public void accept(IResourceVisitor visitor, int depth,
			boolean includePhantoms) throws CoreException {
		Here.here();
	}

	@Override
	public void accept(IResourceVisitor visitor, int depth, int memberFlags)
			throws CoreException {
		Here.here();
	}

	@Override
	public void clearHistory(IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void copy(IPath destination, boolean force,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void copy(IPath destination, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void copy(IProjectDescription description, boolean force,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void copy(IProjectDescription description, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public IMarker createMarker(String type) throws CoreException {
		Here.here();
		// createMarker yields null, so a caller that goes on to set attributes on the returned
		// marker gets a NullPointerException.
		return null;
	}

	@Override
	public IResourceProxy createProxy() {
		Here.here();
		return null;
	}

	@Override
	public void delete(boolean force, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
	}

	@Override
	public void delete(int updateFlags, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
	}

	@Override
	public void deleteMarkers(String type, boolean includeSubtypes, int depth)
			throws CoreException {
		Here.here();
	}

	@Override
	public boolean exists() {
		// Delegates to File.exists, which is also true when the path names an existing directory,
		// and false for a missing path or one the JVM cannot access.
		return f.exists();
	}

	@Override
	public IMarker findMarker(long id) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth)
			throws CoreException {
		Here.here();
		// The result is null rather than an empty array, so loops over it need a null guard.
		return null;
	}

	@Override
	public int findMaxProblemSeverity(String type, boolean includeSubtypes,
			int depth) throws CoreException {
		Here.here();
		// Zero equals IMarker.SEVERITY_INFO, so callers read this resource as having no warnings
		// or errors.
		return 0;
	}

	@Override
	public String getFileExtension() {
		Here.here();
		return null;
	}

	@Override
	public long getLocalTimeStamp() {
		Here.here();
		return 0;
	}

	@Override
	public IPath getLocation() {
		Here.here();
		// The location as an IPath is null even though getLocationURI gives a real value, so code
		// that needs the file's place on disk has to use the URI form.
		return null;
	}

	@Override
	public URI getLocationURI() {
		// File.toURI resolves a relative path against the working directory and adds a trailing
		// slash for an existing directory. For example, new File("src/A.java") with working
		// directory /work gives file:/work/src/A.java.
		return f.toURI();
	}

	@Override
	public IMarker getMarker(long id) {
		Here.here();
		return null;
	}

	@Override
	public long getModificationStamp() {
		Here.here();
		return 0;
	}

	@Override
	public IContainer getParent() {
		Here.here();
		// There is no parent, project or workspace, so code that walks up the resource tree from
		// here gets null at the first step.
		return null;
	}

	@Override
	public IPathVariableManager getPathVariableManager() {
		Here.here();
		return null;
	}

	@Override
	public Map<QualifiedName, String> getPersistentProperties() throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public String getPersistentProperty(QualifiedName key) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public IProject getProject() {
		Here.here();
		return null;
	}

	@Override
	public IPath getProjectRelativePath() {
		Here.here();
		return null;
	}

	@Override
	public IPath getRawLocation() {
		Here.here();
		return null;
	}

	@Override
	public URI getRawLocationURI() {
		Here.here();
		return null;
	}

	@Override
	public ResourceAttributes getResourceAttributes() {
		Here.here();
		return null;
	}

	@Override
	public Map<QualifiedName, Object> getSessionProperties()
			throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public Object getSessionProperty(QualifiedName key) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public int getType() {
		Here.here();
		// Zero matches none of the IResource type constants, so a check such as getType() ==
		// IResource.FILE is false for this object.
		return 0;
	}

	@Override
	public IWorkspace getWorkspace() {
		Here.here();
		return null;
	}

	@Override
	public boolean isAccessible() {
		Here.here();
		// Reports false even when exists() is true, so code that tests isAccessible before reading
		// treats the file as unavailable.
		return false;
	}

	@Override
	public boolean isDerived() {
		Here.here();
		return false;
	}

	@Override
	public boolean isDerived(int options) {
		Here.here();
		return false;
	}

	@Override
	public boolean isHidden() {
		Here.here();
		return false;
	}

	@Override
	public boolean isHidden(int options) {
		Here.here();
		return false;
	}

	@Override
	public boolean isLinked() {
		Here.here();
		return false;
	}

	@Override
	public boolean isLinked(int options) {
		Here.here();
		return false;
	}

	@Override
	public boolean isLocal(int depth) {
		Here.here();
		return false;
	}

	@Override
	public boolean isPhantom() {
		Here.here();
		return false;
	}

	@Override
	public boolean isSynchronized(int depth) {
		Here.here();
		return false;
	}

	@Override
	public boolean isTeamPrivateMember() {
		Here.here();
		return false;
	}

	@Override
	public boolean isTeamPrivateMember(int options) {
		Here.here();
		return false;
	}

	@Override
	public boolean isVirtual() {
		Here.here();
		return false;
	}

	@Override
	public void move(IPath destination, boolean force,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void move(IPath destination, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void move(IProjectDescription description, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void move(IProjectDescription description, boolean force,
			boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		Here.here();
	}

	@Override
	public void refreshLocal(int depth, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
	}

	@Override
	public void revertModificationStamp(long value) throws CoreException {
		Here.here();
	}

	@Override
	public void setDerived(boolean isDerived) throws CoreException {
		Here.here();
	}

	@Override
	public void setDerived(boolean isDerived, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
	}

	@Override
	public void setHidden(boolean isHidden) throws CoreException {
		Here.here();
		
	}

	@Override
	public void setLocal(boolean flag, int depth, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
		
	}

	@Override
	public long setLocalTimeStamp(long timeStamp) throws CoreException {
		Here.here();
		// The file's timestamp on disk is left unchanged, and 0 is returned in place of the new
		// stamp.
		return 0;
	}

	@Override
	public void setPersistentProperty(QualifiedName key, String value)
			throws CoreException {
		Here.here();
		
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		Here.here();
		
	}

	@Override
	public void setResourceAttributes(ResourceAttributes attributes)
			throws CoreException {
		Here.here();
		
	}

	@Override
	public void setSessionProperty(QualifiedName key, Object value)
			throws CoreException {
		Here.here();
		
	}

	@Override
	public void setTeamPrivateMember(boolean isTeamPrivate) throws CoreException {
		Here.here();
		
	}

	@Override
	public void touch(IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	/**
	 * The parameter is the raw Class type, and the annotation silences the compiler's raw-type
	 * warning. Every adapter request yields null.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		Here.here();
		return null;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		// As a scheduling rule, this object contains no rule and, by the next method, conflicts
		// with none, itself included.
		Here.here();
		return false;
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		Here.here();
		return false;
	}

	@Override
	public void appendContents(InputStream source, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void appendContents(InputStream source, boolean force,
			boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void create(InputStream source, boolean force,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void create(InputStream source, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void createLink(IPath localLocation, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void createLink(URI location, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void delete(boolean force, boolean keepHistory,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public String getCharset() throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public String getCharset(boolean checkImplicit) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public String getCharsetFor(Reader reader) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public IContentDescription getContentDescription() throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public InputStream getContents() throws CoreException {
		Here.here();
		// Returns null instead of a stream, so readers of the content must guard against null.
		// This class never reads the file's bytes.
		return null;
	}

	@Override
	public InputStream getContents(boolean force) throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public int getEncoding() throws CoreException {
		Here.here();
		return 0;
	}

	@Override
	public IPath getFullPath() {
		Here.here();
		// The full path, like the location and the project-relative path, is null, so only the
		// name and the URI identify the file.
		return null;
	}

	@Override
	public IFileState[] getHistory(IProgressMonitor monitor)
			throws CoreException {
		Here.here();
		return null;
	}

	@Override
	public String getName() {
		// File.getName gives the last path segment, for example "A.java" for new
		// File("src/A.java").
		return f.getName();
	}

	@Override
	public boolean isReadOnly() {
		Here.here();
		// Reports the file as writable without checking its permissions on disk.
		return false;
	}

	@Override
	public void move(IPath destination, boolean force, boolean keepHistory,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void setCharset(String newCharset) throws CoreException {
		Here.here();
		
	}

	@Override
	public void setCharset(String newCharset, IProgressMonitor monitor)
			throws CoreException {
		Here.here();
		
	}

	@Override
	public void setContents(InputStream source, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		// Like create and appendContents, the setContents overloads read nothing from source and
		// leave the file unchanged. The stream passed in is not closed here.
		Here.here();
		
	}

	@Override
	public void setContents(IFileState source, int updateFlags,
			IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void setContents(InputStream source, boolean force,
			boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

	@Override
	public void setContents(IFileState source, boolean force,
			boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		Here.here();
		
	}

}
