/*
 * UI plug-in singleton that caches project models by project name, passes workspace resource
 * changes on to per-resource subscribers, registers the plug-in's icons and serves UI text in
 * English or Japanese. The first subscription creates one ResourceChangeHub and attaches it to the
 * workspace. Each subscription wraps its resource and subscriber in a relay that filters the hub's
 * deltas by path and kind. resolveMProject returns a cached model or builds one for an open
 * project with the Mojave nature, and a project's entry is dropped when the project is about to
 * close. Text lookups go through static tables that are filled when the class loads.
 */
package edu.welmelia.cct.mojave;

import edu.welmelia.cct.mojave.resource.MProject;
import edu.welmelia.cct.rguidry.util.IndicationEnactor;
import edu.welmelia.cct.rguidry.util.IndicationObserver;
import edu.welmelia.cct.rguidry.util.StorageStrategy;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class MojavePlugin extends AbstractUIPlugin {

  //The shared instance.
  private static MojavePlugin plugin;

  //Stores all active MPs using the MP name as the key.
  private Hashtable<String, MProject> projects;

  /**
   * Observer handed to the hub for one subscription: it calls the subscriber only when the
   * subscribed resource appears in the delta with a kind bit inside the mask.
   */
  private class ResourceChangeRelay implements IndicationObserver<ChangedResource> {
    private IResource resource;
    private int mask;
    private ResourceChangeSubscriber subscriber;
    
    public ResourceChangeRelay(IResource resource, ResourceChangeSubscriber subscriber) {
      // The default mask covers all three kinds: 0x04 | 0x01 | 0x02 = 0x07.
      this(resource, subscriber, CHANGED | ADDED | REMOVED);
    }
    
    public ResourceChangeRelay(IResource resource, ResourceChangeSubscriber subscriber, int mask) {
      this.resource = resource;
      this.subscriber = subscriber;
      this.mask = mask;
    }
    
    public void regard(ChangedResource indication) {
      IResourceDelta member;
      // The workspace delta is searched by the resource's full path; null means this event did not
      // touch the resource, so the subscriber is not called.
      if ( (member = indication.get().findMember(resource.getFullPath())) != null) {
        // The local ADDED, REMOVED and CHANGED values match IResourceDelta's kind bits. For
        // example, a mask of ADDED | REMOVED = 3 against a CHANGED kind of 4 gives 4 & 3 = 0, so
        // no notification is sent.
        if ( (member.getKind() & mask) > 0 ) {
          System.out.println("ResourceChangeRelay Activated for: "+resource.getFullPath());
          subscriber.notifyChange();
        }
      }
    }
    
    @Override
    public boolean equals(Object o) {
      // Equality compares resource and subscriber but not mask, so a relay built with the default
      // mask equals one built with any other mask for the same pair.
      if (o instanceof ResourceChangeRelay) {
        return ((ResourceChangeRelay)o).resource.equals(resource) && ((ResourceChangeRelay)o).subscriber.equals(subscriber);
      } else {
        return false;
      }
    }
  }
  
  /*
   * Constructor.
   */
  public MojavePlugin() {
    super();
    // The static instance is set here so that getDefault works once the platform has built the
    // plug-in.
    plugin = this;
    projects = new Hashtable<String, MProject>();
  }

  /*
   * Startup.
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Closing a project drops its session properties, the links of its MProject: the next
    // resolveMProject builds it again.
    ResourcesPlugin.getWorkspace().addResourceChangeListener(e -> projects.remove(e.getResource().getName()),
        IResourceChangeEvent.PRE_CLOSE);
  } 
  
  protected void initializeImageRegistry(ImageRegistry reg) {
    // Each icon is registered under a fixed key and loaded from the icons folder of this plug-in's
    // bundle.
    reg.put("ICON_THORN", imageDescriptorFromPlugin(getID(), "icons/thorn-ico16.gif"));
    reg.put("ICON_ARRANGEMENT", imageDescriptorFromPlugin(getID(), "icons/arrangement-ico16.gif"));
    reg.put("ICON_THORNLIST", imageDescriptorFromPlugin(getID(), "icons/thornlist-ico16.gif"));
    reg.put("ICON_MOJAVE", imageDescriptorFromPlugin(getID(), "icons/minminmojave16a3.gif"));
    reg.put("ICON_CACTUS", imageDescriptorFromPlugin(getID(), "icons/cactus-ico16.gif"));
    reg.put("ICON_CHECKOUT", imageDescriptorFromPlugin(getID(), "icons/glowing-checkout-16.png"));
    reg.put("ICON_CATCHITOCHES", imageDescriptorFromPlugin(getID(), "icons/catchitochesicon16.png"));
    reg.put("PROMPT_CATCHITOCHES", imageDescriptorFromPlugin(getID(), "icons/catchitochesprompt27x24.png"));
    reg.put("ICON_LARGE_MOJAVE_LOGO", imageDescriptorFromPlugin(getID(), "icons/minmojavelogo64wborder.png"));
  }

  public String getID() {
    return "edu.welmelia.cct.mojave";
  }

  /*
   * Shutdown.
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  public void stop(BundleContext context) throws Exception {
    // The hub exists only after a first subscription, so it is detached only in that case.
    if (rchub != null) {
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(rchub);
    }
    super.stop(context);
    plugin = null;
  }

  
  public Object mpcLock = new Object();
  public MProject createMProject(IProject p) {
    // Only the building of the model is serialized, and the result is not put in the cache here. A
    // CoreException is logged and gives null.
    synchronized (mpcLock) {
      try {
        return new MProject(p);
      } catch (CoreException e) {
        System.err.println("MojavePlugin.createMProject failed.");
        e.printStackTrace();
        return null;
      }
    }
  }
  
  public Object mpLock = new Object();
  public void registerMProject(String name, MProject p) {
    synchronized (mpLock) {
      System.out.println("Register MProject: "+name);
      projects.put(name, p);
    }
  }
  /**
   * Returns the cached model, or builds a new one for an open project with the Mojave nature;
   * closed, missing or non-Mojave projects give null. A model built here is returned without being
   * registered. While mpLock is held, createMProject takes mpcLock, so these two locks are always
   * taken in that order on this path.
   */
  public MProject resolveMProject(String name) throws CoreException {
    synchronized (mpLock) {
      MProject mp = projects.get(name);
      if (mp != null) {
        return mp;
      } else {
        // getProject returns a handle even when no such project exists, and isOpen is false for
        // such a handle, so it takes the null branch.
        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!p.isOpen()) {
          System.out.println("MojavePlugin did not resolve the unopen project \""+name+"\".");
          return null;
        } else {
          if (p.hasNature(NATURE)) {
            return createMProject(p);
          } else {
            System.out.println("MojavePlugin did not resolve the non-mojave project \""+name+"\".");
            return null;
          }
        }
      }
    }
  }
  
  private class ChangedResource {
    private IResourceDelta delta;
    public ChangedResource(IResourceDelta delta) {
      this.delta = delta;
    }
    public IResourceDelta get() { return delta; }
  }
  
  private class ResourceChangeHub extends IndicationEnactor<ChangedResource> implements IResourceChangeListener {
    public ResourceChangeHub() {
      super(StorageStrategy.LINKED_LIST);
    }
    public void resourceChanged(IResourceChangeEvent event) {
      // Events with no delta, or whose delta has no resource, are logged and not passed on.
      if (event != null && event.getDelta() != null && event.getDelta().getResource() != null) {
        System.out.println("ResourceChangeHub Activated for: "+event.getDelta().getResource().getFullPath());
        express(new ChangedResource(event.getDelta()));
      } else {
        System.out.println("ResourceChangeHub Activated for: NULL");
      }
    }
  }
  
  private ResourceChangeHub rchub;
  public void subscribeResourceChange(IResource r, ResourceChangeSubscriber s) {
    // The first subscription creates the hub and adds it as a workspace listener; later
    // subscriptions reuse it.
    if (rchub == null) {
      initResourceChangeSubscriptionService();
    }
    rchub.snareObserver(new ResourceChangeRelay(r, s));
  }
  
  public void subscribeResourceChange(IResource r, ResourceChangeSubscriber s, int mask) {
    if (rchub == null) {
      initResourceChangeSubscriptionService();
    }
    rchub.snareObserver(new ResourceChangeRelay(r, s, mask));
  }

  public void unsubscribeResourceChange(IResource r, ResourceChangeSubscriber s) {
    if (rchub == null) {
      // Unsubscribing before any subscription finds no hub to remove from and fails here.
      throw new NullPointerException("Unsubscribe to Resource Change before init (by subscription)");
    }
    rchub.relinquishObserver(new ResourceChangeRelay(r, s));
  }
  
  private void initResourceChangeSubscriptionService() {
    rchub = new ResourceChangeHub();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(rchub);
  }
  
  
  
  /**
   * This is the same ID as MojaveNature.ID; resolveMProject checks projects for it.
   */
  public static final String NATURE = "edu.welmelia.cct.mojave.nature";
  public static final String THORN_NATURE = "edu.welmelia.cct.mojave.ThornNature";
  
  /**
   * Bit flags for subscription masks; they can be combined with |.
   */
  public static final int ADDED = 0x01;
  public static final int REMOVED = 0x02;
  public static final int CHANGED = 0x04;
  
  /**
   * Returns the shared instance.
   */
  public static MojavePlugin getDefault() {
    return plugin;
  }

  /**
   * Returns an image descriptor for the image file at the given
   * plug-in relative path
   *
   * @param path the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    return AbstractUIPlugin.imageDescriptorFromPlugin(getDefault().getID(), path);
  }
  
  public static final int EN = 0;
  public static final int JP = 1;
  
  /**
   * One key-to-text table per language, kept at list index EN (0) or JP (1).
   */
  private static ArrayList<Hashtable<String, String>> strings;
  private static int lang;
  
  static {
    // Runs when the class loads, so the text is ready before any instance exists, with English as
    // the default.
    lang = EN;
    initStrings();
  }
  
  /**
   * The value indexes the list of tables, so getText works only with EN or JP.
   */
  public static void setLanguage(int lang) {
    MojavePlugin.lang = lang;
  }
  
  private static void initStrings() {
    strings = new ArrayList<Hashtable<String,String>>(2);
    Hashtable<String, String> en = new Hashtable<String,String>();
    Hashtable<String, String> jp = new Hashtable<String,String>();
    
    strings.add(en);
    strings.add(jp);
    
    en.put("general-yes", "yes");
    en.put("general-no", "no");
    
    en.put("general-login-id", "Login ID");
    en.put("general-password", "Password");
    
 
    en.put("new-project-wizard-init-via-cvs", "Let's initialize the project with a check out of Cactus via CVS."+
                                            " [Deprecated]");
    en.put("new-project-wizard-init-via-getcomponents", "Initialize from the web.");
    
    en.put("new-project-wizard-anonymous-checkout-?", "Do you want to make the check-out anonymously?");
    
    en.put("new-project-wizard-checkout-version-?", "What version of the Cactus flesh do you want to retrieve?");
    
    en.put("new-project-wizard-stable", "Stable");
    en.put("new-project-wizard-development", "Development");
    
    en.put("new-project-wizard-project-name-?", "What would you like to call your project?");

    en.put("new-project-wizard-init-existing-source", "Initialize from a directory in the local filesystem.");
    en.put("new-project-wizard-choose-dir", "Please choose a Cactus source directory.");
    
    
    
    //Japanese properties
    jp.put("general-yes", "はい");
    jp.put("general-no", "いいえ");
    
    jp.put("general-login-id", "ユーザー名");
    jp.put("general-password", "合言葉");
    
 
    jp.put("new-project-wizard-init-via-cvs", "カクタスのCVSのチェックアウトで計画をイニシャライズしましょう。");
    jp.put("new-project-wizard-init-via-getcomponents", "インターネットでイニシャライズします。");
    
    jp.put("new-project-wizard-anonymous-checkout-?", "匿名にチェックアウトをしますか？");
    
    jp.put("new-project-wizard-checkout-version-?", "カクタスの肉体のどちらの版をチェックアウトしますか？");
    
    jp.put("new-project-wizard-stable", "安定版");
    jp.put("new-project-wizard-development", "開発版");
    
    jp.put("new-project-wizard-project-name-?", "計画は何と呼んだらいいんですか？");

    jp.put("new-project-wizard-init-existing-source", "現有のローカルドライブにあるソースで計画をイニシャライズしましょう。");
    jp.put("new-project-wizard-choose-dir", "カクタスソースのディレクトリを選んでください。");
  }
  
  
  public static String getText(String key) {
    // Looks in the table of the current language only. A key missing there gives null, with no
    // fallback to English.
    return strings.get(lang).get(key);
  }
  
  //Stand-in for the effects of literal spaces around formatting directives in all languages but english
  public static String spacer() {
    // Gives an empty string for Japanese and a single space otherwise, for use between pieces of
    // text.
    return (lang == JP) ? "" : " ";
  }
}
