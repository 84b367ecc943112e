// Stand-in for CDT's ICMacroEntry (CDT is not served by any registry): a preprocessor macro NAME=VALUE.
package org.eclipse.cdt.core.settings.model;

public class ICMacroEntry extends ICLanguageSettingEntry {
	public ICMacroEntry(String name, String value) {
		super(name, value);
	}
}
