package edu.welmelia.cct.mojave.ui.highligting;

import org.eclipse.jface.text.rules.IToken;

/**
 * Makes highlighting tokens for matched text.
 */
public interface TokenFactory {

    /**
     * Receives the whole text matched by one rule; the token returned here is the result of the
     * rule set's evaluate.
     */
    public IToken makeToken(String match);
}
