/*
 * Wraps a compiled java.util.regex Pattern and matches it at a given offset; the string
 * constructor sets flags to 1, and the no-argument one sets 0 and leaves pattern to be assigned
 * later.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable {
	public final int flags;
	public Object pattern;

	public RegexPattern(String pattern) {
		this.flags = 1;
		Pattern compiledPattern = Pattern.compile(pattern);
		this.pattern = compiledPattern;
	}

	public MatchResult matchAt(int pos, String input) {
		Matcher compiledMatcher = ((Pattern) pattern)
				.matcher(input)
				.useAnchoringBounds(false)
				.useTransparentBounds(true)
				.region(pos, input.length());
		// lookingAt needs a match that starts exactly at pos but need not reach the end, and
		// transparent bounds let lookarounds see text before pos. With \d+ on "ab12c", pos 2
		// matches "12" and pos 0 gives null.
		if (!compiledMatcher.lookingAt()) {
			return null;
		} else {
			MatchResult matchResult = new MatchResult();
			matchResult.matcher = compiledMatcher;
			matchResult.groups = new MatchGroups(matchResult);
			return matchResult;
		}
	}

	@Override
	public final String toString() {
		switch (this.flags) {
			case 0:
				return String.valueOf(pattern);
			default:
				String pattern = ((Pattern) this.pattern).toString();
				return pattern;
		}
	}

	public RegexPattern() {
		this.flags = 0;
	}

}
