/*
 * Colors CCL editor text with a JFace rule-based scanner whose keyword set depends on the file
 * type in Editors.type, read once when the scanner is built. Keywords show bold in the keyword
 * color, text from # to line end shows in the comment color, and whitespace is consumed by its own
 * rule.
 */
package edu.welmelia.cct.mojave.ccl.config;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

class Scanner extends RuleBasedScanner {
	public Scanner(){
		// Watch for the keywords of the current file type in the stream
		WordRule keywords = new WordRule(new CCLWordRule());
		// The null background leaves the editor's default background behind keywords.
		Token keywordToken = new Token(new TextAttribute(Editors.KEYWORD, null, SWT.BOLD));
		Token singleLineCommentToken = new Token(new TextAttribute(Editors.COMMENT));
		Token doubleQuoteToken = new Token(new TextAttribute(Editors.STRING));
		Token singleQuoteToken = new Token(new TextAttribute(Editors.STRING));
		
		
		// Only these four types add words; any other type leaves the word rule empty, so no word
		// is colored as a keyword.
		if("configuration".equals(Editors.type)){
			for (int i = 0; i < CCLWordRule.CFG_KEYWORDS.length; i++) {
				keywords.addWord(CCLWordRule.CFG_KEYWORDS[i], keywordToken);
			}
			System.out.println("config scanner");
		} else if("interface".equals(Editors.type)){
			for (int i = 0; i < CCLWordRule.IFC_KEYWORDS.length; i++) {
				keywords.addWord(CCLWordRule.IFC_KEYWORDS[i], keywordToken); 
			}
			System.out.println("interface scanner");
		} else if("schedule".equals(Editors.type)){
			for (int i = 0; i < CCLWordRule.SCD_KEYWORDS.length; i++) {
				keywords.addWord(CCLWordRule.SCD_KEYWORDS[i], keywordToken); 
			}
			System.out.println("schedule scanner");
		} else if("param".equals(Editors.type)){
			for (int i = 0; i < CCLWordRule.PRM_KEYWORDS.length; i++) {
				keywords.addWord(CCLWordRule.PRM_KEYWORDS[i], keywordToken); 
			}
			System.out.println("param scanner");
		}
		
		// The comment scanner
		// Let's watch for single line comments
		SingleLineRule singleLineCommentRule = new SingleLineRule("#", null, singleLineCommentToken);
		
		// Now tell the scanner which rules to use
		IRule[] rules = new IRule[3];
		// Rules are tried in array order and the first to return a token wins, so keywords are
		// checked before comments and whitespace.
		rules[0] = keywords;
		rules[1] = singleLineCommentRule;
		rules[2] = new WhitespaceRule(new IWhitespaceDetector() {
			public boolean isWhitespace(char c) {
				return Character.isWhitespace(c);
			}
		});
		
		
		setRules(rules);
	}
}
