// Stand-in for CDT's ICLanguageSetting (CDT is not served by any registry): the entries of a
// folder by kind.
package org.eclipse.cdt.core.settings.model;

import java.util.HashMap;
import java.util.Map;

public class ICLanguageSetting {
	private final Map<Integer, ICLanguageSettingEntry[]> entries = new HashMap<>();

	ICLanguageSetting(ICLanguageSetting base) {
		if (base != null)
			entries.putAll(base.entries);
	}

	public void setSettingEntries(int kind, ICLanguageSettingEntry[] list) {
		entries.put(kind, list.clone());
	}

	public ICLanguageSettingEntry[] getSettingEntries(int kind) {
		return entries.getOrDefault(kind, new ICLanguageSettingEntry[0]).clone();
	}
}
