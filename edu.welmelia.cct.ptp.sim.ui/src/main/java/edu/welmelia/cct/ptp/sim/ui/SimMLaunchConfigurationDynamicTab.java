/*
 * Supplies the launch configuration tab for the simulated resource manager. The tab draws an empty
 * two-column composite and adds no launch attributes. Its data source is a DataSource whose
 * validate, load, store and copy steps are empty. The data source and the widget listener are both
 * tied to one PageConfiguration, created on first use, rather than to this tab. Most public
 * methods print their name to standard output before returning.
 */
package edu.welmelia.cct.ptp.sim.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ptp.core.attributes.IAttribute;
import org.eclipse.ptp.core.elements.IPQueue;
import org.eclipse.ptp.core.elements.IResourceManager;
import org.eclipse.ptp.launch.ui.extensions.RMLaunchValidation;
import org.eclipse.ptp.rm.ui.launch.BaseRMLaunchConfigurationDynamicTab;
import org.eclipse.ptp.rm.ui.launch.RMLaunchConfigurationDynamicTabDataSource;
import org.eclipse.ptp.rm.ui.launch.RMLaunchConfigurationDynamicTabWidgetListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SimMLaunchConfigurationDynamicTab extends BaseRMLaunchConfigurationDynamicTab
{
	/**
	 * A second tab object, used only as the page argument for the data source and the listener;
	 * its own hooks return null or do nothing.
	 */
	private final class PageConfiguration extends BaseRMLaunchConfigurationDynamicTab
	{
		public void createControl(Composite parent, IResourceManager rm, IPQueue queue) throws CoreException
		{
		}

		public IAttribute<?, ?, ?>[] getAttributes(IResourceManager rm, IPQueue queue, ILaunchConfiguration configuration, String mode) throws CoreException
		{
			return null;
		}

		public Control getControl()
		{
			// As an inner class, it returns the outer tab's control field, which stays null until
			// the outer createControl runs.
			return control;
		}

		public RMLaunchValidation setDefaults(ILaunchConfigurationWorkingCopy configuration, IResourceManager rm, IPQueue queue)
		{
			return null;
		}
		
		public Image getImage()
		{
			return null;
		}
		
		public String getText()
		{
			return null;
		}
		
	    public void updateControls()
	    {
	    }


		@Override
		protected RMLaunchConfigurationDynamicTabDataSource createDataSource()
		{
			System.out.println("DEBUGXXX: createDataSource2");
			// Returns what the base class getDataSource yields rather than building a new source.
			return getDataSource();
		}

		@Override
		protected RMLaunchConfigurationDynamicTabWidgetListener createListener()
		{
			return null;
		}
	}

	private final class DataSource extends RMLaunchConfigurationDynamicTabDataSource
	{
		private DataSource(BaseRMLaunchConfigurationDynamicTab page)
		{
			super(page);
			// The superclass constructor has already received the page when this check runs.
			// getPage never returns null, so the call from createDataSource passes it.
			if (page == null) throw new Error();
		}

		@Override
		protected void validateLocal() throws ValidationException
		{
		}

		@Override
		protected void copyToStorage()
		{
		}

		@Override
		protected void loadFromStorage()
		{
		}

		@Override
		protected void loadDefault()
		{
		}

		@Override
		protected void copyToFields()
		{
		}

		@Override
		protected void copyFromFields() throws ValidationException
		{
		}
	}
	
	/**
	 * Set by createControl and returned by both getControl methods; it is null before
	 * createControl runs.
	 */
	private Control control;
	/**
	 * Created on the first getPage call and reused after that, so the data source and the listener
	 * share one page.
	 */
	BaseRMLaunchConfigurationDynamicTab page;
	
	public SimMLaunchConfigurationDynamicTab()
	{
		System.out.println("DEBUGXXX: SimMLaunchConfigurationDynamicTab.ctor1");
	}

	/**
	 * The resource manager argument is not stored.
	 */
	public SimMLaunchConfigurationDynamicTab(IResourceManager rm)
	{
		System.out.println("DEBUGXXX: SimMLaunchConfigurationDynamicTab.ctor2");
	}
	
    public static Composite createComposite(Composite parent, int columns)
    {
        // The layout has the requested number of columns and one pixel of vertical spacing between
        // rows.
        GridLayout layout = new GridLayout();
        layout.numColumns = columns;
        layout.verticalSpacing = 1;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(layout);
        return composite;
    }

	public void createControl(Composite parent, IResourceManager rm, IPQueue queue) throws CoreException
	{
		System.out.println("DEBUGXXX: createControl");
		// The composite is left empty; no widgets are added to its two columns.
		control = createComposite(parent, 2);
	}

	public IAttribute<?, ?, ?>[] getAttributes(IResourceManager rm, IPQueue queue, ILaunchConfiguration configuration, String mode) throws CoreException
	{
		System.out.println("DEBUGXXX: getAttributes2");
		// Returns an empty array, not null, so no attributes are added to the launch.
		return new IAttribute[0];
	}

	public Control getControl()
	{
		System.out.println("DEBUGXXX: getControl");
		return control;
	}

	public RMLaunchValidation setDefaults(ILaunchConfigurationWorkingCopy configuration, IResourceManager rm, IPQueue queue)
	{
		System.out.println("DEBUGXXX: setDefaults");
		return null;
	}
	
	public Image getImage()
	{
		System.out.println("DEBUGXXX: getImage");
		return null;
	}
	
	public String getText()
	{
		System.out.println("DEBUGXXX: getText");
		return null;
	}
	
    public void updateControls()
    {
		System.out.println("DEBUGXXX: updateControls");
    }


	@Override
	protected RMLaunchConfigurationDynamicTabDataSource createDataSource()
	{
		System.out.println("DEBUGXXX: createDataSource ");
		// getPage runs first, so the page already exists when DataSource checks it for null.
		return new DataSource(getPage());
	}

	private BaseRMLaunchConfigurationDynamicTab getPage()
	{
		if (page == null)
		{
			page = new PageConfiguration();
		}
		return page;
	}
	
	@Override
	protected RMLaunchConfigurationDynamicTabWidgetListener createListener()
	{
		System.out.println("DEBUGXXX: createListener");
		// The anonymous subclass overrides nothing, so the base listener's behaviour applies,
		// bound to the shared page.
		return new RMLaunchConfigurationDynamicTabWidgetListener(getPage())
		{};
	}
}
