package edu.welmelia.cct.mojave;

import java.io.File;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The project's SimFactory variables, name to value in file order: the var elements (name, value)
 * of Cactus/.mojave.xml. Empty when the file is missing.
 */
public class SimfactoryDetails extends LinkedHashMap<String, String> {

	public SimfactoryDetails(IProject project) {
		File file = project.getFolder("Cactus").getFile(".mojave.xml").getLocation().toFile();
		if (!file.exists())
			return;
		try {
			NodeList vars = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("var");
			for (int i = 0; i < vars.getLength(); i++) {
				Element var = (Element) vars.item(i);
				// getAttribute gives "" for a missing attribute; a repeated name keeps its first
				// position in the order but takes the last value.
				put(var.getAttribute("name"), var.getAttribute("value"));
			}
		} catch (Exception e) {
			// Any parse or configuration failure is rethrown unchecked, with the file path in the
			// message.
			throw new RuntimeException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}
}
