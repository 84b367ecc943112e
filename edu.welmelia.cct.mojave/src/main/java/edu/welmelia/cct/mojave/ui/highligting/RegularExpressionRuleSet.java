package edu.welmelia.cct.mojave.ui.highligting;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Implementation of multiline rules via regular expressions.
 * 
 */
public class RegularExpressionRuleSet implements IRule {

    /**
     * Implements a single rule.
     */
    private static class Rule {

        /**
         * Creates a new rule
         * @param tokenFactory factory that can create the right token for this
         * rule
         * @param regExp regular expression defining the rule
         */
        Rule(TokenFactory tokenFactory, String regExp) {
            this.factory = tokenFactory;
            this.regex = regExp;
        }
        TokenFactory factory;
        String regex;
    }
    /**
     * Alternation of all rule expressions, each wrapped in its own group.
     */
    private StringBuffer ruleString;

    /**
     * Rules to test
     */
    private ArrayList<Rule> rules;

    /**
     * Creates a new rule.
     * @param factory factory that can create the correct token for the rule
     * @param regExp regular expression defining the rule
     * @return the newly made rule
     */
    private static Rule rule(TokenFactory factory, String regExp) {
        return new Rule(factory, regExp);
    }

    /**
     * Constructs a new, empty, rule set.
     */
    public RegularExpressionRuleSet() {
        rules = new ArrayList<Rule>(5);
    }

    /**
     * Adds a new rule to the rule set.
     * @param factory factory that creates the correct token
     * @param regExp regular expression defining the rule
     */
    public void addRule(TokenFactory factory, String regExp) {
        rules.add(rule(factory, regExp));
        if (ruleString == null) {
            ruleString = new StringBuffer();
            ruleString.append("(" + regExp + ")");
        } else {
            // Each rule is wrapped in its own group so an alternation inside one rule cannot
            // absorb its neighbours; rules "a|b" then "c" give "(a|b)|(c)".
            ruleString.append("|(" + regExp + ")");
        }
    }

    /**
     * Creates a single regular expression from the rules that have been added
     * so far
     */
    public void compileRules() {
        // At least one rule must be added first, since the combined expression is built by
        // addRule. Rules added after this call are not in the pattern.
        pattern = Pattern.compile(ruleString.toString());
        // The matcher is bound to the sofar buffer itself, so each reset() rereads whatever the
        // buffer holds at that moment.
        matcher = pattern.matcher(sofar);
    }
    /**
     * The char buffer that accumulates the matched sequence
     */
    private StringBuffer sofar = new StringBuffer();
    /**
     * Matcher used to match incoming characters against regular expessions.
     */
    private Matcher matcher;
    /**
     * The compiled pattern
     */
    private Pattern pattern;

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.rules.IRule#evaluate(org.eclipse.jface.text.rules.ICharacterScanner)
     */
    public IToken evaluate(ICharacterScanner scanner) {

        // Initialize the character buffer
        sofar.setLength(0);

        // Start reading in characters
        int c = scanner.read();
        if (c == ICharacterScanner.EOF) {
            scanner.unread();
            return Token.UNDEFINED;
        }

        // Accumulate characters until match is found.
        // The matcher is reset each time so it sees the grown buffer.
        sofar.append((char) c);
        while (true) {

            // matches() needs the whole buffer to match, not a prefix, so this loop grows the
            // buffer until some rule covers all of it.
            if (matcher.reset().matches()) {
                break;
            }

            c = scanner.read();

            if (c == ICharacterScanner.EOF) {
                // No matching rule found: all that was read, the EOF too, goes back.
                for (int i = 0; i <= sofar.length(); i++) {
                    scanner.unread();
                }
                return Token.UNDEFINED;
            } else {
                sofar.append((char) c);
            }
        }

        // Keep adding character to the buffer as long as the accumulated
        // buffer is keeps matching.
        while (matcher.reset().matches()) {

            // Greedy extension: with rule "ab+" and input "abbc", the buffer goes "a", "ab"
            // (match), "abb" (match), "abbc" (no match).
            c = scanner.read();
            if (c == ICharacterScanner.EOF) {
                break;
            }

            sofar.append((char) c);
        }

        // If the matching failed because we hit the EOF (c == -1),
        // then we don't want to consume the EOF.
        if (c != ICharacterScanner.EOF) {
            // The last character read broke the match, so it goes back to the scanner and out of
            // the buffer; in the example "c" is returned and "abb" remains.
            scanner.unread();
            // Remove the last character since it did not match.
            sofar.setLength(sofar.length() - 1);
        }

        String soFarText = sofar.toString();

        // Find the rule corresponding to the matched character sequence
        for (Rule r : rules) {

            // Just because we found the overall group doesn't mean we found the
            // subgroup we are looking for so we let the matcher decide if the
            // only the subgroup was found
            boolean targetFound = soFarText.matches(r.regex);

            // Rules are tried in the order they were added, and the first whose own expression
            // matches the whole text supplies the token, so addRule order sets priority.
            if (targetFound) {
                return r.factory.makeToken(soFarText);
            }
        }

        // No single rule matched the accumulated text.
        return null;
    }
}
