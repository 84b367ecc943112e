/*
 * Parses and completes shell commands against a fixed tree of patterns: checkout or co followed by
 * thorn, thornlist or arrangement and one more token, config or cfg followed by one of fifteen
 * make actions and a configuration name, and flip. invoke walks the space-separated tokens down
 * the tree and, at the node reached after the last token, calls by reflection the method named in
 * that node's exec code, passing the token array. complete walks the same tree and returns whole
 * candidate lines. A matcher named on a node rewrites the token after it into candidates such as
 * protocol prefixes or configuration names, and the handlers hand the work to the project.
 */
package edu.welmelia.cct.mojave.shell;

import edu.welmelia.cct.mojave.MojaveCommand;
import edu.welmelia.cct.mojave.resource.MProject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;

public class CatchitochesCommandTree implements Completer,Invoker {
	private final MProject mp;
	
	/**
	 * Indices into both PROTOCOLS and PROTOCOLS_WITH_DELIMITER.
	 */
	public static final int PROTOCOL_CVS=0, PROTOCOL_HTTP=1, PROTOCOL_FTP = 2, PROTOCOL_FILE = 3, PROTOCOL_SEARCH = 4;
	public static final String[] PROTOCOLS = {"cvs","http","ftp","file","search"},
		PROTOCOLS_WITH_DELIMITER = new String[PROTOCOLS.length];
	static {
		for(int i=0;i<PROTOCOLS.length;i++) {
			PROTOCOLS_WITH_DELIMITER[i] = PROTOCOLS[i] + ":";
		}
		PROTOCOLS_WITH_DELIMITER[PROTOCOL_CVS] += "//";
		PROTOCOLS_WITH_DELIMITER[PROTOCOL_HTTP] += "//";
		PROTOCOLS_WITH_DELIMITER[PROTOCOL_FTP] += "//";
		PROTOCOLS_WITH_DELIMITER[PROTOCOL_FILE] += "//";
	}
	private final static int THORN_LIST_MATCHER=0, ARRANGEMENT_MATCHER=1, THORN_MATCHER=2, CONFIG_MATCHER=3 ;
	/**
	 * Maps the matcher names given on nodes to the switch codes in match; it is static but filled
	 * by the instance initializer below, so it stays empty until the first instance is built.
	 */
	private static Hashtable<String,Integer> matchCodes = new Hashtable<String,Integer>();

	{
		matchCodes.put("ThornListMatcher", THORN_LIST_MATCHER);
		matchCodes.put("ArrangementMatcher", ARRANGEMENT_MATCHER);
		matchCodes.put("ThornMatcher", THORN_MATCHER);
		matchCodes.put("ConfigMatcher", CONFIG_MATCHER);
	}
	private Pattern patternRoot;
	{
		// A child is reached by one of its words or by its regex, and every leaf here takes any
		// token with ".*". create is the only config action without a matcher, so its last token
		// is passed as typed, while the others expand it to an existing configuration.
		patternRoot = new Pattern(
			new String[0],
			null,
			new Pattern[] {
				new Pattern(
					new String[] {"checkout", "co"},
					null,
					new Pattern[] {
						new Pattern(
							new String[] {"thorn", "th"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"ThornCheckout()",
									null
								)
							},
							null,
							"ThornMatcher"	
						),
						new Pattern(
							new String[] {"thornlist", "tl"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"ThornListCheckout()",
									null
								)
							},
							null,
							"ThornListMatcher"
						),
						new Pattern(
							new String[] {"arrangement", "ar"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"ArrangementCheckout()",
									null
								)
							},
							null,
							"ArrangementMatcher"
						)
					},
					null,
					null
				),
				new Pattern(
					new String[] {"config", "cfg"},
					null,
					new Pattern[] {
						new Pattern(
							new String[] {"create", "cr"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(0)",
									null
								)
							},
							null,
							null	
						),
						new Pattern(
							new String[] {"build", "b"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(1)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"cleandeps", "cld"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(2)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"cleanobjs", "clo"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(3)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"config", "cfg"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(4)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"delete", "del"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(5)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"editthorns", "edth"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(6)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"realclean"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(7)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),						
						new Pattern(
							new String[] {"rebuild", "rb"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(8)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"utils"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(9)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"testsuite", "ts"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(10)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"thornlist", "tl"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(11)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"thornguide"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(12)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"cvsupdate"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(13)",
									null
								)
							},
							null,
							"ConfigMatcher"
						),
						new Pattern(
							new String[] {"examples"},
							null,
							new Pattern[] {
								new Pattern(
									new String[] {},
									".*",
									new Pattern[] {},
									"Make(14)",
									null
								)
							},
							null,
							"ConfigMatcher"
						)
					},
					null,
					null
				),
				new Pattern(
					new String[] {"flip"},
					null,
					new Pattern[] {},
					"Flip()",
					null
				)
			},
			null,
			null
		);
	}
	
	public CatchitochesCommandTree(MProject mp) {
		this.mp = mp;
	}
	
	public void ThornCheckout(String[] textInput) {
		try {
		URI uri = new URI(textInput[textInput.length - 1]);
		String protocol = uri.getScheme();
		if( protocol.equals("search") ) {
			try {
				mp.checkoutThornByName(uri.getSchemeSpecificPart());
			}catch(Exception e) {
				throw new ExecutionFailureException(e);
			}
		}else if( protocol.equals("cvs") ) {
			try {
				mp.checkoutThornByCVS(uri.getSchemeSpecificPart().substring(2));
			}catch(Exception e) {
				throw new ExecutionFailureException(e);
			}
		} else {
			throw new ExecutionFailureException("Invalid Protocol: " + protocol);
		}
		}catch(URISyntaxException e) {
			throw new ExecutionFailureException("URI Syntax Error.");
		}
	}
	
	/**
	 * Same scheme rule as ThornCheckout; a CoreException from the project and a bad URI both
	 * become ExecutionFailureException.
	 */
	public void ArrangementCheckout(String[] textInput) {
		try {
			URI uri = new URI(textInput[textInput.length - 1]);
			if( uri.getScheme().equals("search") ) {
				mp.checkoutArrangementByName(uri.getSchemeSpecificPart());
			}else if( uri.getScheme().equals("cvs") ) {
				mp.checkoutArrangementByCVS(uri.getSchemeSpecificPart().substring(2));
			} else {
				throw new ExecutionFailureException("Invalid Protocol: " + uri.getScheme());
			}
		}catch(URISyntaxException e) {
			throw new ExecutionFailureException("URI Syntax Error.");
		}catch(CoreException e) {
			throw new ExecutionFailureException(e);
		}
	}
	
	public void ThornListCheckout(String[] textInput) {
		try {
			mp.checkoutThornList(textInput[textInput.length - 1]);
		}catch(Exception e) {
			throw new ExecutionFailureException(e);
		}
	}
	
	/**
	 * Only runtime failures are converted, and their cause is not kept in the new exception.
	 */
	public void Flip(String[] textInput) {
		try {
			mp.flipJFS();
		}catch(RuntimeException e) {
			throw new ExecutionFailureException("Flip failed.");
		}
	}
	
	/**
	 * arguments is a format with one %s that receives the last token: with "%s-build" and
	 * configuration linux the make target is linux-build.
	 */
	public void Make(String[] textInput, String arguments) {
		try {
			mp.run(new MojaveCommand("make", String.format(arguments, textInput[textInput.length - 1])));
		}catch(Exception e) {
			throw new ExecutionFailureException(e);
		}
	}
	
	/**
	 * Turns an index from an exec code into the format string for Make, cast to the parameter type
	 * the method declares; an index outside 0 to 14 gives null.
	 */
	private <T> T argumentExpression(Class<T> returnType, int index) {
		switch(index) {
		case(0): return returnType.cast("%s");
		case(1): return returnType.cast("%s-build");
		case(2): return returnType.cast("%s-cleandeps");
		case(3): return returnType.cast("%s-cleanobjs");
		case(4): return returnType.cast("%s-config");
		case(5): return returnType.cast("%s-delete");
		case(6): return returnType.cast("%s-editthorns");
		case(7): return returnType.cast("%s-realclean");
		case(8): return returnType.cast("%s-rebuild");
		case(9): return returnType.cast("%s-utils");
		case(10): return returnType.cast("%s-testsuite");
		case(11): return returnType.cast("%s-thornlist");
		case(12): return returnType.cast("%s-ThornGuide");
		case(13): return returnType.cast("%s-cvsupdate");
		case(14): return returnType.cast("%s-examples");	
		}
		return null;
	}
	
	/**
	 * Joins with single spaces and drops the trailing one: ["co","th","x"] gives "co th x".
	 */
	private String cat(String[] parts) {
		StringBuffer rv = new StringBuffer();
		for(String s : parts )
			rv.append(s + " " );
		return rv.substring(0,rv.length()-1);
	}
	
	public boolean invoke(String input) {
		// Splitting on single spaces means doubled spaces leave empty tokens, which only the ".*"
		// leaves accept.
		String[] segments = input.split(" ");
		return invoke(patternRoot, segments, 0);
	}
	
	public boolean invoke(Pattern p, String[] segments, int segmentIndex) {
		// The node matched by the last segment is reached once the index passes that segment; its
		// exec code runs then.
		boolean end = (segmentIndex == segments.length);
		if( end ) {
			// The first public method with that name is called; the names used in exec codes are
			// not overloaded.
			Method[] methods = this.getClass().getMethods();
		    // A node that ends the input without an exec code, such as "co th" alone, is not a
		    // command.
		    if( p.execCode() == null ) return false;
			// execCode has the form MethodName(argumentIndex,...)
			String[] split = p.execCode().split("\\(");
			String methodName = split[0];
			// "Make(4)" gives name "Make" and indices ["4"]; "Flip()" gives none. arguments has
			// one more slot than there are indices.
			String[] argumentIndices = split[1].length() > 1 ? split[1].substring(0,split[1].length()-1).split(",") : new String[0];
			Object[] arguments = new Object[argumentIndices.length+1];
			for(Method m : methods) {
				if( m.getName().equals(methodName) ) {
					try {
					Class[] parTypes = m.getParameterTypes();
					arguments[0] = segments;
					for(int i=1;i<arguments.length;i++) {
						// Each index becomes a value of the matching parameter type: "Make(4)"
						// passes segments and "%s-config".
						arguments[i] = argumentExpression(parTypes[i],Integer.parseInt(argumentIndices[i-1]));
					}
					m.invoke(this,arguments);
					return true;
					}catch(IllegalArgumentException e) {
						e.printStackTrace();
						return false;
					}catch(IllegalAccessException e) {
						e.printStackTrace();
						return false;
					}catch(InvocationTargetException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			// Reached when an exec code names no public method of this class.
			throw new RuntimeException("Could not find method for invocation: " + p.execCode());
		}
		if( p.matchCode() != null ) {
			// The matcher's first candidate replaces the token, so for configurations the
			// alphabetically first name starting with the text is chosen; no candidate makes the
			// command fail.
			String[] selectFrom = match(p.matchCode(),segments[segmentIndex]);
			if( selectFrom.length < 1 ) {
				if( selectFrom.length == 0 ) {
					return false;
				} else
					throw new RuntimeException("Should not be here!");
			}
			segments[segmentIndex] = selectFrom[0];
		}
		// Children are tried in order, and the first whose regex or one of whose words fits takes
		// the rest of the input; a token past a leaf finds no child and gives false.
		for(Pattern child : p.children) {
			if( child.regex() != null ) {
				if(segments[segmentIndex].matches(child.regex()))
				return invoke(child,segments,segmentIndex+1);
			}
			if(child.exactMatches() != null ) {
				for(String s : child.exactMatches()) {
					if( s.equals(segments[segmentIndex]) ) {
						return invoke(child,segments,segmentIndex+1);
					}
				}
			}
		}
		return false;
	}
	
	public String[] complete(String input) {
		String[] segments = input.split(" ");
		// String.split drops trailing empty strings, so a trailing space is restored as an empty
		// last token that asks for the choices at the next level: "co " becomes ["co",""].
		if( input.endsWith(" ") ) {
			String[] tmp = new String[segments.length + 1];
			System.arraycopy(segments, 0, tmp, 0, segments.length);
			tmp[segments.length] = "";
			segments = tmp;
		}
		return complete(patternRoot, segments, 0);
	}
	
	/**
	 * Tokens before the last must each lead to one child and are rewritten to that node's first
	 * word, so "co th x" goes on as "checkout thorn x".
	 */
	private String[] complete(Pattern p, String[] segments, int segmentIndex) {
		boolean end = (segmentIndex == segments.length - 1);
		if( p.matchCode() != null ) {
			String[] selectFrom = match(p.matchCode(),segments[segmentIndex]);
			if( selectFrom.length > 1 ) {
				String[] rv = new String[selectFrom.length];
				int rvc = 0;
				for(String s : selectFrom) {
					segments[segmentIndex] = s;
					rv[rvc++] = cat(segments);
				}
				if( end ) {
					return rv;
				} else {
					segments[segmentIndex] = selectFrom[0];
				}
			}else if( selectFrom.length == 1 ) {
				segments[segmentIndex] = selectFrom[0];
				if( end ) {
					return new String[] { cat(segments) };
				}
			}else if( selectFrom.length == 0 ) {
				// Error results start with "!", following the Completer contract.
				return new String[] { "!no match//matcher made no matches:" + p.matchCode() };
			} else {
				throw new RuntimeException("Should not be here!");
			}
		}
		HashSet<String> matches = new HashSet<String>();
		for(Pattern child : p.children) {
			// At the last token a regex child offers the token itself, so completing a finished
			// argument returns it unchanged.
			if( child.regex() != null )
				if(segments[segmentIndex].matches(child.regex())) {
					if( !end )
						return complete(child,segments,segmentIndex+1);
					else
						matches.add(segments[segmentIndex]);
				}
			if( child.exactMatches() != null ) {
				for(String s : child.exactMatches()) {
					// A finished word stands for its node: at the last token the node's first word
					// is offered, otherwise the walk goes on with that word written back.
					if( s.equals(segments[segmentIndex]) ) {
						if( end ) {
							matches.add(child.exactMatches().get(0));
						} else {
							segments[segmentIndex] = child.exactMatches().get(0);
							return complete(child,segments,segmentIndex+1);
						}
					}else if( end && (s.startsWith(segments[segmentIndex])) ) {
						String formalMatch = child.exactMatches().get(0);
						// s and the first word come from the same list, so identity marks the
						// node's own first word; an alias is shown with it in brackets, as "co
						// [checkout]" for input "c".
						matches.add(s + ((s == formalMatch)?"":" [" + child.exactMatches().get(0) + "]"));
					}
				}
			}
		}
		if( end ) {
			// The set removes duplicates and keeps no fixed order; each candidate replaces the
			// last token and the whole line is returned.
			String[] rv = matches.toArray(new String[matches.size()]);
			for(int i=0;i<rv.length;i++) {
				segments[segmentIndex] = rv[i];
				rv[i] = cat(segments);
			}
			return rv;
		}
			
		// Reached when a token before the last fits no child.
		return new String[] { "!no match//matcher output or text input matched no child:" + segments[segmentIndex] };
	}
	
	private String[] match(String matchCode, String textInput) {
		// Unboxing fails on a name not in matchCodes.
		int matchCodeID = matchCodes.get(matchCode);
		ArrayList<String> returnValue = new ArrayList<String>();
		int[] protocolIndices = null;
		String[] protocolSplit = null;
		switch(matchCodeID) {
		case(THORN_LIST_MATCHER):
			protocolIndices = new int[] {PROTOCOL_HTTP, PROTOCOL_FTP, PROTOCOL_FILE};
			// Input that already starts with a protocol is its own candidate; otherwise every
			// protocol prefix the input starts is offered, "" giving all three.
			protocolSplit = textInput.split("://");
			for(int i : protocolIndices) {
				if( textInput.startsWith(PROTOCOLS_WITH_DELIMITER[i]) ) {
					returnValue.add(textInput);
				}else if( protocolSplit.length == 1 ) {
					if( PROTOCOLS_WITH_DELIMITER[i].startsWith(textInput) ) {
						returnValue.add(PROTOCOLS_WITH_DELIMITER[i]);
					}
				}
			}
			break;
		case(ARRANGEMENT_MATCHER) :
			protocolIndices = new int[] {PROTOCOL_CVS, PROTOCOL_SEARCH, PROTOCOL_FILE};
			protocolSplit = textInput.split("://");
			for(int i : protocolIndices) {
				if( textInput.startsWith(PROTOCOLS_WITH_DELIMITER[i]) ) {
					returnValue.add(textInput);
				}else if( protocolSplit.length == 1 ) {
					if( PROTOCOLS_WITH_DELIMITER[i].startsWith(textInput) ) {
						returnValue.add(PROTOCOLS_WITH_DELIMITER[i]);
					}
				}
			}
			break;
		case(THORN_MATCHER) :
			protocolIndices = new int[] {PROTOCOL_CVS, PROTOCOL_SEARCH, PROTOCOL_FILE};
			protocolSplit = textInput.split("://");
			for(int i : protocolIndices) {
				if( textInput.startsWith(PROTOCOLS_WITH_DELIMITER[i]) ) {
					returnValue.add(textInput);
				}else if( protocolSplit.length == 1 ) {
					if( PROTOCOLS_WITH_DELIMITER[i].startsWith(textInput) ) {
						returnValue.add(PROTOCOLS_WITH_DELIMITER[i]);
					}
				}
			}
			break;
		case(CONFIG_MATCHER) :
			// The configurations in the build tree's configs folder that start with the input,
			// sorted, so that a full name comes before the longer names it starts.
			String[] configs = new File(mp.buildTree(), "configs").list();
			// File.list returns null when the folder is missing, which leaves no candidates.
			if( configs != null ) {
				Arrays.sort(configs);
				for(String c : configs) {
					if( c.startsWith(textInput) ) returnValue.add(c);
				}
			}
			break;
		default:
		}
		return returnValue.toArray(new String[returnValue.size()]);
	}
}
