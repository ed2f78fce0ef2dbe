package org.daltenia.ccee.sjrxml.parsing.elements;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.ParserUtil;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.CDATA;
import org.jdom2.Content;

/**
 * Utility for Expressions in DALTENIA-syntax
 *
 */
public class ExpressionUtil implements IConstantsAttributeNames {
	
	/**
	 * Checks if there is only an expression in the text or is that only a text
	 * that has not to be modified
	 * 
	 * @param text
	 *            the text which does maybe contain expression
	 * @return true if there is a expression
	 */
	public static boolean checkIfStraightExpression(String text){
		return checkIfStraightExpression(text, true);
	}
	
	/**
	 * Checks whether the entire text is an expression or not
	 * @param text : The text to be checked
	 * @param includesV : Flag to decide whether $V{...} should be included
	 */
	public static boolean checkIfStraightExpression(String text, boolean includesV) {
		if (text == null) {
			return false;
		}
		// For $V{ only the prefix and the final brace are tested; the text between is not
		// inspected.
		if(includesV){
			if (text.startsWith("$V{") && text.endsWith("}")) {
				return true;
			}
		}
		if (text.startsWith("#{")) {
			List<Integer> expressionIndices = findExpressionIndicesInText(text, true);
			// Exactly one top-level expression must span the whole text. Example: "#{a.b}" yields
			// [0, 6] with length 6, so true. "#{a} x" ends at 4, and "#{a}#{b}" yields four
			// indices, so both are false.
			if (expressionIndices.size() == 2 && expressionIndices.get(1).intValue()==text.length()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the text contains an expression or not
	 * @param text : The text to be checked
	 * @param includesV : Flag to decide whether $V{...} should be included
	 */
	public static boolean checkIfStringContainsExpression(String text, boolean includesV) {

		if (text == null) {
			return false;
		}

		int i =  text.indexOf("#{");
		// $V{ is searched only when the text contains no #{.
		if (i<0&&includesV) {
			i = text.indexOf("$V{");
		}
		// Kein Expression
		if (i < 0) {
			return false;
		}
		// Kein Ende
		int j = text.indexOf("}", i + 2);
		if (j < 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks whether the text contains a Master-Expression or not
	 * 
	 * @param text: The text to be checked
	 * @return true if there is a Master-Expression, false otherwise
	 */
	public static boolean checkIfPageExpression(String text){
		if(text == null){
			return false;
		}
		if(text.startsWith("$V{MASTER_")){
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the text contains a gridcalc-Expression or not
	 * 
	 * @param text: The text to be checked
	 * @return true if there is a gridcalc-Expression, false otherwise
	 */
	public static boolean checkIfVariableExpression(String text){
		if(text == null){
			return false;
		}
		if(text.startsWith("$GRIDCALC{")){
			return true;
		}
		return false;
	}
	
	/**
	 * Removes all EC-UI-Stuff from an expression
	 * @param text
	 * @return Pure data object from expression
	 */
	public static String isolateVariablesFromExpression(String text){
		if (text == null){
			return null;
		}
		if(!checkIfStraightExpression(text)){
			return text;
		}
		if(text.startsWith("$")){
			// Every "$V{" and every "}" is removed. Example: "$V{total}" becomes "total".
			return text.replace("$V{", "").replace("}", "");
		} 
		if (text.startsWith("#")){
			// Strips "#{" and the final "}" and prefixes "data.". Example: "#{a.b}" becomes
			// "data.a.b".
			return "data."+text.substring(2, text.length()-1);
		}
		return text;
	}
	
	
	/**
	 * Converter of po-value from daltenia into jrxml expression format.
	 * 
	 * A value that is no straight expression becomes a string literal,
	 * a straight expression is converted by parseAndBuildExpression.
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static Content convertJRXMLAttributValueIntoExpressionJRXML(JRXMLContext context, String value){
		if (!ExpressionUtil.checkIfStraightExpression(value)) {
			return new CDATA("\"" + escapeStringLiteral(value) + "\"");
		} 
		String expression = ExpressionUtil.parseAndBuildExpression(context, value);
		return new CDATA(expression);
	}
	
	private static String escapeStringLiteral(String text) {
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Transforms into a JRXML-specific Expressions from EC-Syntax. Depending on simple values, variables, masks
	 * Important: This is NOT responsible for inclusion into partial texts (in strings that contain both static texts and Expressions) 
	 * 
	 * @param context
	 * @param textValue
	 * @return
	 */
	public static String parseAndBuildExpression(JRXMLContext context, String textValue) {
		// Straight expressions return here, so the token loop below only sees texts that are not
		// straight expressions.
		if (ExpressionUtil.checkIfStraightExpression(textValue)) {
			if (textValue.startsWith("#{")) {
				// The whole "#{...}" text, braces included, is used as the key into the data map.
				return "((java.util.Map)$F{data}).get(\"" + textValue + "\")";
			} else {
				return textValue;
			}
		}
		String textExpression = "";
		textValue = ExpressionUtil.isolateVariablesFromExpression(textValue);
		//split textValue
		String[] values = ValueManager.tokenize(textValue, ".");
		// Example outside a grid: "a.b.c" becomes ((java.util.Map)$F{a}.get("b")).get("c"). Inside
		// a grid or grid column the first token is replaced by $F{data}.
		for (int i = 0; i < values.length; i++) {
				
			if (i == 0) {
				//Firstly, textValue has to contain $F{}-Format
				if(!context.isInGrid() && !context.isInGridCol()){
					textExpression = "$F{" + values[i] + "}";
				} else {
					textExpression = "$F{data}";
				}
				
			} else {
				if (i > 1) {
					// From the third token on, the expression so far is cast to Map so that get
					// can be chained.
					textExpression = "((" + Map.class.getName() + ")" + textExpression + ")";
				}
				String value = "";
				// The variable key is the second and third tokens joined by a dot. With fewer than
				// three tokens the key is the empty string.
				if (values.length > 2) {
					value = values[1] + "." + values[2];
				}
				if(context.getVariables().get(value) != null){ 
					//check if variable refers to a gridcalc and has to be a bigdecimal
					if(context.getVariables().get(value).startsWith("$GRIDCALC{") && i == values.length -1){ 
						textExpression = textExpression + ".get(\"bigdecimal(" + values[i] + ")\")";
					} else { 
						textExpression = textExpression + ".get(\"" + values[i] + "\")";
					}
				} else {
					textExpression = textExpression + ".get(\"" + values[i] + "\")";
				}
				
				
			}
		}
		
		
		
		return textExpression;

	}
	
	/**
	 * Extra parsing method for page master expressions.
	 * 
	 * @param context
	 * @param textValue
	 * @param reportElement
	 * @param attributes
	 * @return a text expression
	 */
	public static String parseAndBuildPageExpression(JRXMLContext context, String textValue, org.jdom2.Element reportElement, Map<String, String> attributes) {
		String textExpression = "";
		// The master check sees the text as given, with its $V{ prefix.
		if(ExpressionUtil.checkIfPageExpression(textValue)){
			reportElement.setAttribute(new org.jdom2.Attribute("evaluationTime", "Master"));
				
			// Returns the text attribute unchanged (null if absent); otherwise the result stays
			// "".
			textExpression = attributes.get("text");
		}
		
		return textExpression;
		
	
	}
	
	
	/**
	 * Core function for calculate styled text
	 * @param text
	 * @param fontDef
	 * @return
	 */
	public static String buildStyledText(Object text, Object fontDef){
		// fontDef is turned into a string first, so null becomes "null". If no font can be
		// decoded, the result is a plain <style> tag around the text.
		Font font = ParserUtil.decodeFont(fontDef+"");
		String styledText = "<style";
		if (font != null) {
			Map<String, String> attributes = ValueManager.decodeComplexValue(fontDef+"");
			if(attributes.containsKey("family")){
				// The family is copied as written in fontDef, while the size comes from the
				// decoded font.
				styledText += " fontName='"+attributes.get("family")+"'";
			}
			if(attributes.containsKey("size")){
				styledText += " size='"+font.getSize()+"'";
			}
			if(font.isBold()){
				styledText += " isBold='true'";
			}
			if(font.isItalic()){
				styledText += " isItalic='true'";
			}
		}
		// The text is inserted as is, without escaping.
		styledText += ">"+text+"</style>";
		return styledText;
	}
	
	/**
	 * Jasper Expressionizer: Combination of Static text parts and a one or many Expressions (plain Text, values, linebreaks, whitespaces)
	 * @param context
	 * @param textValue
	 * @return
	 */
	public static String parseAndBuildStaticTextCombinedWithExpression(JRXMLContext context, String textValue) {
		
		
		// Look for expressions #{....} or $V{.....}
		List<Integer> expressionIndices = findExpressionIndicesInText(textValue, true);
		// Text without any expression is returned unchanged, without quotes.
		if (expressionIndices.size() == 0) {
			return textValue;
		}
		
		// Loop through all relevant text elements either static text or expressions
		StringBuffer result = new StringBuffer();
		int currentIndex = 0;

		// The indices come in begin/end pairs. Example: "Sum: #{a.b} EUR" yields [5, 11] and
		// produces "Sum: " + ((java.util.Map)$F{data}).get("#{a.b}") + " EUR".
		for (int i = 0; i < expressionIndices.size(); i+=2) {
			// An unclosed expression leaves an odd index count, so get(i+1) throws. The error is
			// logged and the loop ends, and the rest of the text from the last closed expression
			// is appended below as a literal.
			try{
				int indexBegin = expressionIndices.get(i).intValue();
				int indexEnd = expressionIndices.get(i+1).intValue();
				if(currentIndex!=indexBegin){
					//static text
					result.append("\""+escapeStringLiteral(textValue.substring(currentIndex, indexBegin))+"\"");
					result.append(" + ");
				}
				String expression = textValue.substring(indexBegin, indexEnd);
				String jrXmlExpression = ExpressionUtil.parseAndBuildExpression(
						context, expression);
				result.append(jrXmlExpression);
				currentIndex=indexEnd;
				// No trailing " + " when the expression ends the text.
				if(currentIndex<textValue.length()){
					result.append(" + ");
				}
			}catch (Throwable t){
				AppLog.L.log(ICCEEConstants.LL_INF, "Wrong constellation of expressions in: "+textValue, t);
			}
			
		}
		
		if (currentIndex<textValue.length()){
			result.append("\""+escapeStringLiteral(textValue.substring(currentIndex))+"\"");
		}

		return result.toString();
	}

	
	
	
	
	/**
	 * Looks for starting and ending indexes of top level expressions - Format of #{}
	 * 
	 * @param textValue
	 * @param includesV if having to include $V{...}-Expressions
	 * @return a list of starting and ending indexes 
	 */
	private static List<Integer> findExpressionIndicesInText(String textValue, boolean includesV){
		// Returns begin (inclusive) and end (exclusive) indices of top-level expressions only.
		// Nested expressions raise the level without being recorded.
		List<Integer> result = new ArrayList<Integer>();
		int currentExpressionStackLevel = 0;
		for (int i = 0; i < textValue.length(); i++) {
			char charI = textValue.charAt(i);
			char charIp1 = ' ';
			char charIp2 = ' ';
			if (i < textValue.length() - 1) {
				charIp1 = textValue.charAt(i + 1);
			}
			if (i < textValue.length() - 2) {
				charIp2 = textValue.charAt(i + 2);
			}
			// Only "#{" and, if enabled, "$V{" open a level, but every "}" closes one.
			if (charI == '#' && charIp1 == '{' || includesV && charI == '$' && charIp1 == 'V' && charIp2 == '{') {
				if (currentExpressionStackLevel == 0) {
					result.add(Integer.valueOf(i));
				}
				currentExpressionStackLevel++;
			} else if (charI == '}') {
				currentExpressionStackLevel--;
				if (currentExpressionStackLevel == 0) {
					result.add(Integer.valueOf(i + 1));
				}
			}
		}
		return result;
	
	}
	
	private static List<Integer> findOpenCloseIndicesInText(String textValue, char opener, char closer){
		List<Integer> result = new ArrayList<Integer>();
		int currentExpressionStackLevel = 0;
		for (int i = 0; i < textValue.length(); i++) {
			char charI = textValue.charAt(i);
			if (charI == opener) {
				if (currentExpressionStackLevel == 0) {
					result.add(Integer.valueOf(i));
				}
				currentExpressionStackLevel++;
			} else if (charI == closer) {
				currentExpressionStackLevel--;
				if (currentExpressionStackLevel == 0) {
					result.add(Integer.valueOf(i + 1));
				}
			}
		}
		//Delete last element in result if size of the list is not dividable by 2
		if(result.size()%2!=0){
			result.remove(result.size()-1);
		}
		return result;
	}

	/**
	 * Registers the grid calculation of a gridcalc-Expression in the context and
	 * returns the name of the variable that holds its result.
	 * 
     * @param context
     * @param textValue
     * @return
     */
    public static String applyVariableInGridColContext(JRXMLContext context, String textValue) {
        Map<String, String> calculationAttributes = new HashMap<String, String>();
        // The text must contain a comma followed by a closing brace. Example: "$GRIDCALC{sum,
        // total}" gives reference "total", type "Sum" and returns "$V{total}".
        String calculationReference = StringUtils.substringBetween(textValue, ",", "}").trim();
        if(context.getVariables().get(calculationReference)==null){
        	// Only the first expression text registered for a reference is kept.
        	context.saveVariableExpression(calculationReference, textValue);
        }
        calculationAttributes.put("calculationReference", calculationReference);
        // Trim runs before capitalization, so a type with leading blanks also gets its first
        // letter capitalized.
        String calculationType = StringUtils.capitalize(StringUtils.substringBetween(textValue, "{", ",").trim());
        calculationAttributes.put("calculationType", calculationType);
        // The same reference and type pair is added only once, because the maps are compared by
        // content.
        if(!context.getGridColTotalAttributes().contains(calculationAttributes)){
            context.addGridColTotalAttributes(calculationAttributes);            
        }
        String variableName = "$V{"+calculationAttributes.get("calculationReference")+"}";
        return variableName;
    }

	

}
