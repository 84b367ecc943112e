// Stand-in for CDT's ICLanguageSettingEntry (CDT is not served by any registry).
package org.eclipse.cdt.core.settings.model;

public class ICLanguageSettingEntry extends ICSettingEntry {
	ICLanguageSettingEntry(String name, String value) {
		super(name, value);
	}
}
