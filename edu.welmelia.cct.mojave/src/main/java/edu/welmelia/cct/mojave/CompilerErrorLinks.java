/*
 * Scans a command console's output for compiler messages and turns each file:line: match into a
 * hyperlink. Clicking the link opens the file in the default text editor and selects that line.
 * The console uses getPattern and getLineQualifier to find matches, then calls matchFound for each
 * one.
 */
package edu.welmelia.cct.mojave;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Links compiler error lines "file:line:" of a command console to that line of the file; a
 * relative file name is taken from the project's build tree. The files lie outside the workspace,
 * so each is a FakeFile.
 */
public class CompilerErrorLinks implements IPatternMatchListener {
	private final IOConsole console;
	private final IProject project;

	public CompilerErrorLinks(IOConsole console, IProject project) {
		this.console = console;
		this.project = project;
	}

	public String getPattern() {
		// Non-whitespace, non-colon characters, then a colon, digits and a colon; in "src/a.c:12:
		// error" the match is "src/a.c:12:".
		return "[^\\s:]+:\\d+:";
	}

	public int getCompilerFlags() {
		return 0;
	}

	public String getLineQualifier() {
		// Lines without ":digits:" are skipped before the full pattern is tried.
		return ":\\d+:";
	}

	public void connect(TextConsole console) {
	}

	public void disconnect() {
	}

	public void matchFound(PatternMatchEvent event) {
		try {
			// "src/a.c:12:" splits into [src/a.c, 12], since split drops the trailing empty part;
			// the pattern keeps colons out of the name.
			String[] fileLine = console.getDocument().get(event.getOffset(), event.getLength()).split(":");
			File f = new File(fileLine[0]);
			if (!f.isAbsolute()) f = new File(MojavePlugin.getDefault().resolveMProject(project.getName()).buildTree(), fileLine[0]);
			final FakeFile file = new FakeFile(f);
			final int line = Integer.parseInt(fileLine[1]);
			// No link is added when the resolved file does not exist.
			if (file.exists()) console.addHyperlink(new IHyperlink() {
				public void linkActivated() {
					try {
						IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
								file.getLocationURI(), "org.eclipse.ui.DefaultTextEditor", true);
						if (editor instanceof ITextEditor) {
							ITextEditor te = (ITextEditor) editor;
							IRegion r = te.getDocumentProvider().getDocument(te.getEditorInput()).getLineInformation(line - 1);
							te.selectAndReveal(r.getOffset(), r.getLength());
						}
					} catch (CoreException | BadLocationException e) {
						e.printStackTrace();
					}
				}

				public void linkEntered() {
				}

				public void linkExited() {
				}
			}, event.getOffset(), event.getLength());
		} catch (CoreException | BadLocationException e) {
			e.printStackTrace();
		}
	}
}
