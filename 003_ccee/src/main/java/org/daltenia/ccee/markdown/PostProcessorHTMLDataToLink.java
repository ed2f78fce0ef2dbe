/*
 * Rewrites "[[target:text]]" markers in rendered HTML into anchor elements, scanning left to right
 * and copying everything between markers unchanged. A marker without a colon, or an opening "[["
 * without a closing "]]", is left as it is. A target recognised as a script reference is dropped,
 * so only its text is kept.
 */
package org.daltenia.ccee.markdown;

public class PostProcessorHTMLDataToLink implements IPostProcessorHTML {

	@Override
	public String postProcessHTML(String html) {

		if (html == null)
			return null;

		StringBuffer sb = new StringBuffer();

		int currentIndex = 0;
		while (true) {
			int index1 = html.indexOf("[[", currentIndex);
			if (index1 < 0) {
				sb.append(html.substring(currentIndex));
				break;
			}
			int index2 = html.indexOf("]]", index1 + 2);
			if (index2 < 0) {
				sb.append(html.substring(currentIndex));
				break;
			}
			String expr = html.substring(index1 + 2, index2);
			int index3 = expr.lastIndexOf(":");
			sb.append(html.substring(currentIndex, index1));
			if (index3 < 0) {
				sb.append(html.substring(index1, index2 + 2));
				currentIndex = index2 + 2;
				continue;
			}
			String data = expr.substring(0, index3);
			String text = expr.substring(index3 + 1);
			if (isScriptReference(data)) {
				sb.append(text);
			} else {
				// Only double quotes in the target are escaped, as &quot;, while the link text is
				// inserted as found.
				sb.append("<a href=\"" + data.replace("\"", "&quot;") + "\">" + text + "</a>");
			}
			currentIndex = index2 + 2;
		}

		return sb.toString();
	}

	private static boolean isScriptReference(String data) {
		StringBuilder normalized = new StringBuilder();
		for (char c : data.toCharArray()) {
			if (c > ' ') {
				normalized.append(Character.toLowerCase(c));
			}
		}
		String value = normalized.toString();
		int i = 0;
		while (i < value.length() && (Character.isLetterOrDigit(value.charAt(i)) || "+-.".indexOf(value.charAt(i)) >= 0)) {
			i++;
		}
		if (i >= value.length()) {
			return false;
		}
		if (value.charAt(i) == '&') {
			return true;
		}
		if (value.charAt(i) != ':') {
			return false;
		}
		String scheme = value.substring(0, i);
		return scheme.equals("javascript") || scheme.equals("vbscript");
	}
}
