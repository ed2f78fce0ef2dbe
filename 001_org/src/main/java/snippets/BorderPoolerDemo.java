/*
 * Shows two small techniques. It caches one style string per distinct border spec in a HashMap,
 * and it pulls a #{...} placeholder out of a text with StringUtils.
 */
package snippets;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BorderPoolerDemo {
	public static void main (String[] args) {
		String[] borders = new String[] {"left:1","left:1;right:0","left:1","right:34"};
		Map<String,String> borderStyleBuffer = new HashMap<>();
		for (String border: borders) {
			// Duplicate specs reuse the cached string, so with the two left:1 entries the printed
			// size is 3.
			String bufferedStyle = borderStyleBuffer.get (border);
			if (bufferedStyle == null) {
				bufferedStyle = "style for " + border;
				borderStyleBuffer.put (border, bufferedStyle);
			}
			System.out.println (border + " ==> " + bufferedStyle);
		}
		System.out.println (borderStyleBuffer.size ());
		
		String test = "Hello #{receivername} , we are very happy..";
		// substringBetween yields {receivername, so wrapping it in # and } rebuilds
		// #{receivername}. s1 and s2 are the text before # and the text after }.
		String regexRemoveEverythingBeforeACharacter = "#"+StringUtils.substringBetween(test, "#", "}")+"}";
		
		String s1 = StringUtils.substringBefore (test, "#");
		String s2 = StringUtils.substringAfter (test, "}");
		System.out.println (s1);
		System.out.println (s2);
		System.out.println (regexRemoveEverythingBeforeACharacter);
				
		
		
	}
}
