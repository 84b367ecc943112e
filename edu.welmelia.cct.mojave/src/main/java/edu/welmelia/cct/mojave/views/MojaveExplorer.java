package edu.welmelia.cct.mojave.views;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.resource.MDirectory;
import edu.welmelia.cct.mojave.resource.MProject;
import edu.welmelia.cct.mojave.resource.MResource;
import edu.welmelia.cct.mojave.resource.Util;
import edu.welmelia.cct.mojave.ui.MojaveLabelProvider;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.views.navigator.ResourceNavigator;

/**
 * The Mojave project explorer view.
 */
public class MojaveExplorer extends ResourceNavigator {

    /**
     * A proxy that wraps another content provider.  This proxy’s main function
     * is to delegate returns, but which modifies the default return methods for
     * “hasChildren” and “getChildren” for Mojave projects and directories.
     */
    private static class ContentProvider extends WorkbenchContentProvider {

        /**
         * The wrapped provider.
         */
        private WorkbenchContentProvider delegate;

        /**
         * Constructs the <code>ContentProvider</code> as a wrapper for the
         * provided <code>WorkbenchContentProvider</code>.
         *
         * @param delegate a previously existing content provider.
         */
        public ContentProvider(WorkbenchContentProvider delegate) {
            // Every method not overridden with Mojave-specific behaviour forwards to this
            // provider.
            this.delegate = delegate;
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public void dispose() {
            super.dispose();
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public boolean equals(Object obj) {
            return delegate.equals(obj);
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public Object[] getChildren(Object element) {
            try {
                // If root, then list only open Mojave projects
                if (element instanceof IWorkspaceRoot) {
                    IWorkspaceRoot r = (IWorkspaceRoot) element;
                    IProject[] ps = r.getProjects();
                    ArrayList<IProject> rv = new ArrayList<IProject>();
                    for (IProject p : ps) {
                        if (p.isOpen() && p.hasNature(MojavePlugin.NATURE)) {
                            rv.add(p);
                        }
                    }
                    return rv.toArray();

                // Else we iterate the hierarchy of components and resources
                // and map resources to cooresponding components
                } else if (element instanceof IContainer) {

                    // If it is a loaded project, then return the resource of
                    // its cactus directory
                    if (element instanceof IProject) {
                        IProject proj = (IProject) element;

                        if (proj.isOpen() && proj.hasNature(MojavePlugin.NATURE)) {
                            // A "loaded" project shows just its cactus directory. A Mojave project
                            // without that property falls through to the MDirectory lookup below.
                            if (proj.getPersistentProperty(Util.makeQualifiedName("loaded")) != null) {
                                MProject mp = MojavePlugin.getDefault().resolveMProject(proj.getName());
                                return new Object[]{mp.cactusDirectory().resource()};
                            }
                        }
                    }

                    // Use the MDirectory attached to the resource, if any.
                    IResource r = (IResource) element;
                    // The MDirectory is kept as a session property on the resource. Without one,
                    // the folder shows no children at all rather than the delegate's.
                    MDirectory m = (MDirectory) r.getSessionProperty(Util.makeQualifiedName("MDirectory"));
                    if (m != null) {
                        // In a directory of type 3, an entry with no workspace resource is shown
                        // as the MResource itself; otherwise each entry is shown as its resource.
                        boolean arrDir = m.type() == MDirectory.TYPE_ARRANGEMENTS;
                        Collection<MResource> c = m.ls();
                        // One slot per entry of ls(), filled in iteration order.
                        Object[] o = new Object[c.size()];
                        int i = 0;
                        for (MResource mr : c) {
                            IResource rtmp = mr.resource();
                            if (rtmp == null && arrDir) {
                                o[i++] = mr;
                            } else {
                                o[i++] = rtmp;
                            }
                        }
                        return o;
                    } else {
                        return new Object[0];
                    }

                // If Component then do the opposite mapping
                } else if (element instanceof MDirectory) {
                    MDirectory m = (MDirectory) element;

                    Collection<MResource> c = m.ls();
                    Object[] o = new Object[c.size()];
                    int i = 0;

                    boolean arrDir = m.type() == MDirectory.TYPE_ARRANGEMENTS;

                    for (MResource mr : c) {
                        IResource rtmp = mr.resource();
                        if (rtmp == null && arrDir) {
                            o[i++] = mr;
                        } else {
                            o[i++] = rtmp;
                        }
                    }

                    return o;
                }
            } catch (CoreException e) {
                // A CoreException from the nature or property checks is logged, and the delegate's
                // children are used instead.
                e.printStackTrace();
                System.out.println("Reverting to delegate.");
            }

            // Elements that are not the root, a container or an MDirectory come from the delegate.
            return delegate.getChildren(element);
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public Object[] getElements(Object element) {

            // Top-level elements are filtered like the root children: projects need to be open and
            // carry the Mojave nature, and all other elements pass unchanged.
            Object[] os = delegate.getElements(element);

            ArrayList<Object> rv = new ArrayList<Object>();
            for (Object o : os) {
                if (o instanceof IProject) {
                    try {
                        IProject p = (IProject) o;

                        if (p.isOpen() && p.hasNature(MojavePlugin.NATURE)) {
                            rv.add(o);
                        }
                    } catch (CoreException ce) {
                        // A project whose nature check throws is left out.
                        ce.printStackTrace();
                    }
                } else {
                    rv.add(o);
                }
            }
            return rv.toArray();
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public Object getParent(Object element) {
            if (element instanceof MResource) {
                System.out.println("IT *IS* DOING IT >_< [getParent on MojaveExplorer]");
            }
            // MResource elements are passed to the delegate as well; the message only records that
            // this happens.
            return delegate.getParent(element);
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public boolean hasChildren(Object element) {
            // Folders named "arrangements" and every MDirectory report children without checking,
            // so they always get an expander even if their listing turns out empty.
            if (element instanceof IFolder && ((IFolder) element).getName().equals("arrangements")) {
                return true;
            }
            if (element instanceof MDirectory) {
                return true;
            }

            return delegate.hasChildren(element);
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // This provider, not the delegate, follows the workspace's changes (processDelta).
            super.inputChanged(viewer, oldInput, newInput);
        }

        /**
         * A project added, removed, opened or closed, or whose natures changed, is listed again
         * through getElements and getChildren, so their filter stays the one rule; other changes
         * are shown as the delegate shows them.
         */
        @Override
        protected void processDelta(IResourceDelta delta) {
            for (IResourceDelta d : delta.getAffectedChildren()) {
                if (d.getKind() != IResourceDelta.CHANGED || (d.getFlags() & (IResourceDelta.OPEN | IResourceDelta.DESCRIPTION)) != 0) {
                    Display.getDefault().asyncExec(MojaveExplorer::refresh);
                    return;
                }
            }
            super.processDelta(delta);
        }

        /* (non-Javadoc)
         * Function documented by super type.
         */
        @Override
        public String toString() {
            return "Wrapped by MojaveExplorer.ContentProvider: " + delegate.toString();
        }
    }
    /**
     * Used to hold the delegate (the content provider already in use) that we
     * are wrapping.
     */
    private WorkbenchContentProvider oldProvider;

    /* (non-Javadoc)
     * Function documented by super type.
     */
    @Override
    public void initListeners(TreeViewer viewer) {
        super.initListeners(viewer);

        // We save the old provider for delegation and construct a new,
        // wrapped content provider.
        oldProvider = (WorkbenchContentProvider) viewer.getContentProvider();
        viewer.setContentProvider(new ContentProvider(oldProvider));
    }

    /* (non-Javadoc)
     * Function documented by super type.
     */
    @Override
    protected void initLabelProvider(TreeViewer viewer) {
        viewer.setLabelProvider(new MojaveLabelProvider());
    }
    
    /** The singleton of this class.  */
    private static MojaveExplorer singleton;

    /**
     * Constructs a new Mojave Explorer view.
     */
    public MojaveExplorer() {
        // Each new instance replaces the previous one.
        singleton = this;   // remember the latest instance for singleton()
    }

    /**
     * Returns the most recently constructed Mojave Explorer.  If none is
     * known yet, it is looked up in the active workbench page, so the result
     * may still be <code>null</code>.
     *
     * @return the single instance of Mojave Explorer.
     */
    public static MojaveExplorer singleton() {
        if (singleton == null) {
            try {
                // Falls back to looking the view up by id in the active page. Any failure, such as
                // no active window or page, is printed and leaves null.
                singleton = (MojaveExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("edu.welmelia.cct.mojave.views.mojaveExplorer");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return singleton;
    }

    /**
     * Lock serializing refreshes.
     */
    private static Object refreshLock = new Object();

    /**
     * Refreshes the part of the explorer view indicated by the object.
     * @param o an object indicating what to refresh.
     */
    public static void refresh(Object o) {
        // Serializes refreshes so that only one runs at a time, whichever thread calls.
        synchronized (refreshLock) {
            try {
                // A null argument refreshes the whole tree; otherwise only that element and its
                // subtree are refreshed.
                if (o != null) {
                    MojaveExplorer.singleton().getTreeViewer().refresh(o);
                } else {
                    MojaveExplorer.singleton().getTreeViewer().refresh();
                }
            } catch (Exception e) {
                // Any Exception, including a null singleton or a disposed tree, is swallowed here,
                // so no Exception escapes to the caller.
                System.out.println("Refresh ignored, the widget is probably disposed.");
            }
        }
    }

    /**
     * Refreshes the entire explorer view.
     */
    public static void refresh() {
        refresh(null);
    }
}
