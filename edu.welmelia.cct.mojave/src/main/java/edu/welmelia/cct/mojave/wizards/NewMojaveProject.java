/*
 * Runs the New Mojave Project wizard. A method-selection page picks one of three origins: an
 * existing Cactus directory, an internet download, or a CVS checkout. The matching page then
 * supplies the project name and the other inputs. performFinish reads those inputs on the calling
 * thread, builds a preparation step and a main step, and runs both in order on a new thread
 * through contexts split from the wizard container. For the existing and download origins, the
 * preparation step creates and opens the project and stores it in the newProject field, and the
 * main step then links or fills that project, so the two must run in that order. The CVS origin
 * does all its work in its main step and gives the preparation step nothing to do.
 */
package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.builder.ProjectPropertiesPage;
import edu.welmelia.cct.mojave.resource.MDirectory;
import edu.welmelia.cct.mojave.resource.MDirectoryCVS;
import edu.welmelia.cct.mojave.resource.MProject;
import edu.welmelia.cct.mojave.resource.Util;
import edu.welmelia.cct.mojave.shell.TextConsole;
import edu.welmelia.cct.mojave.shell.TextProcess;
import edu.welmelia.cct.mojave.ui.Detainer;
import edu.welmelia.cct.mojave.ui.RunnableContextSplitter;
import edu.welmelia.cct.mojave.ui.SubversionDownloader;
import edu.welmelia.cct.mojave.ui.UIUtil;
import edu.welmelia.cct.mojave.views.MojaveExplorer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNatureDescriptor;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.WorkbenchException;

/**
 * This class implements the New Mojave Project wizard.
 *
 */
public class NewMojaveProject extends Wizard implements INewWizard {
	/**
	 * Origin codes, compared against the value returned by the selection page's form; canFinish
	 * and performFinish branch on them.
	 */
	public final static int METHOD_EXISTING = 0;
	public final static int METHOD_INTERNET_DL = 1;
	public final static int METHOD_CVS = 10;
	
	/**
	 * Package-visible so the pages can reach selectPage when they navigate back.
	 */
	NewMojaveProjectSelectMethodPage selectPage;
	NewMojaveProjectPage1 cvsPage;
	NewMojaveProjectChooseExistingPage dirPage;
	NewMojaveProjectInternetDownload netdlPage;	
	
	/**
	 * Copied from the selection page when Finish runs, so the main step's switch can read it from
	 * the worker thread.
	 */
	private int originationMethod;
	
	/**
	 * Set by doPreFinish and used by doExistingFinish and doInternetDownloadFinish; doCVSFinish
	 * uses a local project handle instead and leaves this field unset.
	 */
	private IProject newProject;

	/**
	 * Creates a new wizard for creating a new Mojave project.
	 */
	public NewMojaveProject() {
		super();
		// Makes the container provide the progress monitor that the runnables in performFinish
		// report to.
		setNeedsProgressMonitor(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		selectPage = new NewMojaveProjectSelectMethodPage(this);
		cvsPage = new NewMojaveProjectPage1(this);
		dirPage = new NewMojaveProjectChooseExistingPage(this);
		netdlPage = new NewMojaveProjectInternetDownload(this);
		
		// selectPage is added first, so the wizard starts on it; the other three pages return to
		// it through getPreviousPage.
		addPage(selectPage);		
		addPage(cvsPage);
		addPage(dirPage);
		addPage(netdlPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish() {
		// Finish is enabled only when the page for the chosen origin is complete, and any other
		// code gives false; for example, with METHOD_INTERNET_DL a non-empty project name on
		// netdlPage is enough.
		if(selectPage.form.originationMethod() == METHOD_EXISTING) {
			return dirPage.isPageComplete();
		} else if(selectPage.form.originationMethod() == METHOD_INTERNET_DL) {
			return netdlPage.isPageComplete();
		} else if(selectPage.form.originationMethod() == METHOD_CVS) {
			return cvsPage.isPageComplete();
		} else {
			return false;
		}
	}

	/**
	 * Lets the pages' text listeners make the container re-evaluate canFinish and the button
	 * states.
	 */
	public void updateButtons() {
		getContainer().updateButtons();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// All page values are read here, before the worker thread starts, because SWT widgets may
		// only be read on the UI thread.
		originationMethod = selectPage.form.originationMethod();
		IRunnableWithProgress op = null;
		IRunnableWithProgress pre = null;
		
		
		if(originationMethod == METHOD_EXISTING || originationMethod == METHOD_INTERNET_DL) {
			// directory stays empty for a download; the download path takes its location from the
			// project name instead.
			String directory = "";
			if(originationMethod == METHOD_EXISTING) {
				directory = dirPage.form.directory();
			}
			
			String projectName = "";
			if(originationMethod == METHOD_EXISTING) {
				projectName = dirPage.form.projectName();
			} else if(originationMethod == METHOD_INTERNET_DL) {
				projectName = netdlPage.form.projectName();
			}
			
			// Final copies so the anonymous runnables can capture them.
			final String projectName2 = projectName;
			final String directory2 = directory;
			
			pre = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					doPreFinish(monitor,projectName2,directory2);
				}
			};
			op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					try {
						switch(originationMethod) {
							case METHOD_EXISTING:
								doExistingFinish(monitor,projectName2,directory2);
								break;
							case METHOD_INTERNET_DL:
								doInternetDownloadFinish(monitor,projectName2,directory2);
								break;
						}
						// After the origin-specific step, the Mojave project model is resolved by
						// name and the explorer view is refreshed through UIUtil.syncExec.
						MojavePlugin.getDefault().resolveMProject(projectName2);
						UIUtil.syncExec(MojaveExplorer::refresh);
					} catch(CoreException e) {
						// A CoreException reaches the runner as an InvocationTargetException; this
						// includes the WorkbenchException the finish helpers wrap other failures
						// in.
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			};			
		} else if(originationMethod == METHOD_CVS) {
			// Credentials and choices are taken from the CVS page now; doCVSFinish replaces
			// loginID and password when anon is true.
			final String loginID = cvsPage.loginID();
			final String password = cvsPage.password();
			final boolean anon = cvsPage.anonymous();
			final boolean stable = cvsPage.stableVersion();
			final String name = cvsPage.projectName();
			op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {
						doCVSFinish(loginID, password, anon, stable, name, monitor);
					} catch(CoreException e) {
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			};
			
			// A one-tick step that does no work, so the CVS path also fills the first of the two
			// split contexts.
			pre = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,	InterruptedException {
					monitor.beginTask("", 1);
					monitor.worked(1);
					monitor.done();					
				}
				
			};
		}
		
		
		// pre runs before op, because on the existing and download paths op works on the project
		// that pre creates.
		final IRunnableWithProgress[] ops = new IRunnableWithProgress[] { pre, op };
		final Detainer detainer = new Detainer(UIUtil.pumpUI);
		new Thread() {
			public void run() {
				// Each step runs unforked and not cancelable in its own context from the splitter.
				// A failure in pre skips op, and errors are only printed here, so performFinish
				// returns true however the steps end.
				IRunnableContext[] ctx = RunnableContextSplitter.split(getContainer(),detainer,"Creating Mojave Cactus Project...",1,3);

				try {
					ctx[0].run(false, false, ops[0]);
					ctx[1].run(false, false, ops[1]);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		try {
			// The calling thread passes through the Detainer shared with the splitter before
			// returning; an interruption is only printed.
			detainer.pass();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	private void doCVSFinish(String loginID,String password,boolean anon,boolean stable,String name,IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("Initializing Mojave Project...",100);
			// get a project handle
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject newProject = root.getProject(name);
			
			RemoteModule[] moduleList;
			RemoteModule module = null;
			String host = "cvs.cactuscode.org";
			// 2401 is the standard CVS pserver port; with the host and the /cactus root it forms
			// the location string built by Util.generateRepositoryRootPServer.
			int port = 2401;
			if(anon) {
				// Anonymous access overrides whatever login and password the page supplied.
				loginID = "cvs_anon";
				password = "anon";
			}
			
			final ICVSRepositoryLocation repo = CVSRepositoryLocation.fromString(Util.generateRepositoryRootPServer(loginID,password,host,port,"/cactus"));
			try {
				// A TeamException is rethrown unchecked here, and the outer catch then wraps it in
				// a WorkbenchException.
				moduleList = RemoteModule.getRemoteModules(repo,CVSTag.DEFAULT,null);
			} catch(TeamException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			// Picks the module named exactly Cactus; if none matches, module stays null and is
			// passed on as is to MDirectoryCVS.
			for(RemoteModule m: moduleList) {
				if(m.getName().equals("Cactus")) {
					module = m;
					break;
				}
			}
			// Ticks on this path are 9 for create, 8 each for open and the two setDescription
			// calls, and 75 for binding the module.
			newProject.create(new SubProgressMonitor(monitor,9));
			newProject.open(new SubProgressMonitor(monitor,8));
			IProjectDescription desc = workspace.newProjectDescription(name);
			IProjectNatureDescriptor[] nds = workspace.getNatureDescriptors();
			for(IProjectNatureDescriptor nd: nds) {
				System.out.println(nd.toString());
			}
			
			// stash the CVS username in the project's persistent properties and the password, encrypted, in secure storage so they can be recalled later for commits
			newProject.setPersistentProperty(Util.makeQualifiedName("username"),loginID);
			SecurePreferencesFactory.getDefault().node(MojavePlugin.getDefault().getID() + "/" + name).put("password",password,true);

			// Appends the Mojave nature to the new project's description; setDescription below
			// applies it.
			List<String> natures = new ArrayList<String>(Arrays.asList(desc.getNatureIds()));
			natures.add(MojavePlugin.NATURE);
			String[] naturesArray = natures.toArray(new String[natures.size()]);
			desc.setNatureIds(naturesArray);
			
			// The checkout goes into a separate companion project named after the new one plus
			// _Cactus, for example MySim_Cactus.
			IProject cactusProject = root.getProject(name + "_Cactus");
			newProject.setDescription(desc, new SubProgressMonitor(monitor,8));
			
			// Resolved only after the description carrying the Mojave nature is set; the assert
			// checks for null only when assertions are enabled.
			MProject mp = MojavePlugin.getDefault().resolveMProject(name);
			assert(mp != null);
			
			MDirectoryCVS mdcvs = new MDirectoryCVS(cactusProject,module,MDirectory.TYPE_CACTUS,mp,new Path("Cactus"));
			mdcvs.bind(new SubProgressMonitor(monitor,75));
			// bind runs before link, and the companion's description is read only after both.
			mdcvs.link();
			
			desc = cactusProject.getDescription();
			natures = new ArrayList<String>(Arrays.asList(desc.getNatureIds()));
			// Strips the Mojave nature from the companion project if it has it; remove on an
			// absent id changes nothing.
			natures.remove(MojavePlugin.NATURE);
			naturesArray = natures.toArray(new String[natures.size()]);
			desc.setNatureIds(naturesArray);
		
			cactusProject.setDescription(desc,new SubProgressMonitor(monitor,8));
			
			// The repository location is recorded on the Mojave project only after the checkout
			// has been bound and linked.
			mp.addRepo(repo);

			monitor.done();
			
			MojaveExplorer.refresh();
		} catch(CoreException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new WorkbenchException("New Mojave Project rethrown: " + e.getMessage(), e);
		}
	}

	/**
	 * Fetches GetComponents with wget into dir. A non-zero exit, or any exception from starting or
	 * waiting, ends up wrapped in a RuntimeException, and the executable bit is set only after a
	 * successful download.
	 */
	public void downloadGetComponents(File dir,IProgressMonitor monitor) {
		String[] command = new String[] {"wget","https://www.cactuscode.org/download/GetComponents"};
		TextProcess p = new TextProcess(command,dir,monitor,100000);
		try {
			p.start();
			p.waitFor();
			if(p.exitValue() != 0) {
				throw new RuntimeException("Failed to download GetComponents");
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		// Set the "executable" file permission on GetComponents.
		new File(dir,"GetComponents").setExecutable(true);
	}
	
	/**
	 * Downloads the thorn list into destDir/thornlists, then runs GetComponents with perl from
	 * destDir. The script must already be in destDir, where doPreFinish places it.
	 */
	public void downloadCompToolkit(File destDir,IProgressMonitor monitor) {
		TextProcess p = null;
		String[] wgetCommand = new String[] {"wget","https://www.cactuscode.org/download/thorns/ComputationalToolkit_stable.th"};
		
		File tlDir = new File(destDir,"thornlists");
		tlDir.mkdirs();
		p = new TextProcess(wgetCommand,tlDir);
		try {
			p.start();
			p.waitFor();
			if(p.exitValue() != 0) {
				throw new RuntimeException("Failed to download Computational Toolkit thorn list.");
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}

		File thornLists = new File(destDir,"thornlists");
		File thornFile = new File(thornLists,"ComputationalToolkit_stable.th");
		String thFile = thornFile.getAbsolutePath();
		// Makes the thorn list path relative to destDir. With destDir /w/sim, the path
		// /w/sim/thornlists/ComputationalToolkit_stable.th becomes
		// thornlists/ComputationalToolkit_stable.th, which resolves because GetComponents runs
		// with destDir as its working directory.
		thFile = thFile.substring(destDir.getAbsolutePath().length() + 1);
		p = new TextProcess(new String[] { "perl","./GetComponents","--root",".","--anonymous",thFile},destDir,monitor,165);
		// Output goes to a console named GetComponents output; a non-zero exit is printed rather
		// than thrown, so the step carries on to the refresh.
		TextConsole c = new TextConsole("GetComponents output");
		try {
			c.execute(p);
			p.waitFor();
			if(p.exitValue() != 0) {
				System.out.println("exit code =" + p.exitValue());
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}					
	}
	
	private void downloadSimFactory(File cDir,IProgressMonitor monitor) {
		String svnuri = "https://svn.research.example/repos/numrel/simfactory/branches/PYSIM_2010";
		cDir.mkdirs();
		SubversionDownloader sd = new SubversionDownloader(svnuri,cDir,monitor);
		boolean completed = sd.go();
		// A false result from the downloader aborts the step with a RuntimeException, before the
		// checked-out directory is renamed to simfactory.
		if(!completed) {
			throw new RuntimeException("SimFactory download did not complete.");
		}
		
		// Rename the checked-out directory to "simfactory".
		new File(cDir.getAbsolutePath() + "/PYSIM_2010").renameTo(new File(cDir.getAbsolutePath() + "/simfactory"));
	}

	/**
	 * Creates and opens the workspace project named name, stores it in newProject, sets up its
	 * properties and natures, and downloads GetComponents into its location; directory is not used
	 * here.
	 */
	private void doPreFinish(IProgressMonitor monitor,String name,String directory) {
		boolean monitorDone = false;
		try {
			monitor.beginTask("Initializing Mojave Project...",50);
			// get a project handle
			IWorkspace workspace = ResourcesPlugin.getWorkspace();			
			monitor.worked(1);
			IWorkspaceRoot root = workspace.getRoot();
			monitor.worked(1);
			// Stored in the field so the main step works on the same project.
			newProject = root.getProject(name);
			monitor.worked(1);
			
			newProject.create(new SubProgressMonitor(monitor,10));
			newProject.open(new SubProgressMonitor(monitor,10));

			// Project properties are initialized right after open, before the description is
			// replaced.
			ProjectPropertiesPage.initializeValues(newProject);
			
			IProjectDescription desc = workspace.newProjectDescription(name);
			monitor.worked(1);
			IProjectNatureDescriptor[] nds = workspace.getNatureDescriptors();
			monitor.worked(1);
			for(IProjectNatureDescriptor nd: nds) {
				System.out.println(nd.toString());
			}
			monitor.worked(1);
			// A set, so a nature the description already lists is kept only once.
			HashSet<String> natures = new HashSet<String>(Arrays.asList(desc.getNatureIds()));
			monitor.worked(1);				
			natures.add(MojavePlugin.NATURE);
			monitor.worked(1);
			natures.add("org.eclipse.cdt.core.cnature"); // add CDT C Nature
			monitor.worked(1);
			natures.add("org.eclipse.photran.core.fnature"); // add Photran
			monitor.worked(1);
			String[] naturesArray = natures.toArray(new String[natures.size()]);
			monitor.worked(1);
			desc.setNatureIds(naturesArray);
			monitor.worked(1);
			newProject.setDescription(desc,new SubProgressMonitor(monitor,5));
			
			// GetComponents lands in the project's location on disk, where downloadCompToolkit
			// later runs it.
			downloadGetComponents(newProject.getLocation().toFile(),new SubProgressMonitor(monitor,15));
			
			monitor.done();
			// monitorDone stops the finally block from calling done a second time after success.
			// On failure, the finally completes the monitor and the exception leaves as a
			// RuntimeException.
			monitorDone = true;
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			if(!monitorDone) {
				monitor.done();
			}
		}
	}
	
	/**
	 * Needs the newProject set by doPreFinish; Cactus becomes a linked folder pointing at the
	 * chosen directory, so the source stays where it is.
	 */
	private void doExistingFinish(IProgressMonitor monitor,String name,String directory) throws CoreException {
		try {
			monitor.beginTask("Importing Existing Source...",100);
			
			IFolder f = newProject.getFolder("Cactus");
			monitor.worked(5);
			IPath d = new Path(directory);
			monitor.worked(5);
			f.createLink(d, 0, new SubProgressMonitor(monitor,90));
			monitor.done();
			
			MojaveExplorer.refresh();
		} catch(CoreException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new WorkbenchException("New Mojave Project rethrown: " + e.getMessage(), e);
		}
	}
	
	private void doInternetDownloadFinish(IProgressMonitor monitor,String name,String directory) throws CoreException {
		try {
			monitor.beginTask("Downloading Cactus...",100);
			// Workspace root plus name matches newProject's location, because doPreFinish created
			// it in the default location; mkdir leaves an existing directory untouched.
			File root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
			File projectDir = new File(root,name);
			projectDir.mkdir();
			
			// SimFactory is fetched first, then the thorn list and its components; 10, 40 and 50
			// of the 100 ticks go to the two downloads and the refresh.
			downloadSimFactory(projectDir,new SubProgressMonitor(monitor,10));			
			downloadCompToolkit(projectDir,new SubProgressMonitor(monitor,40));
			
			// The workspace cannot see files written by the external tools until this full-depth
			// refresh.
			newProject.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor,50));
			
			monitor.done();
		} catch(Exception e) {
			e.printStackTrace();
			throw new WorkbenchException("New Mojave Project rethrown: " + e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}	
}
