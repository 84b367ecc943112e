// Stand-in for CDT's ICFolderDescription (CDT is not served by any registry): one folder's
// language setting.
package org.eclipse.cdt.core.settings.model;

public class ICFolderDescription {
	private final ICLanguageSetting language;

	ICFolderDescription(ICFolderDescription base) {
		language = new ICLanguageSetting(base == null ? null : base.language);
	}

	public ICLanguageSetting[] getLanguageSettings() {
		return new ICLanguageSetting[] { language };
	}
}
