/*
 * Entry point that checks a whole layout tree. It parses the XML, or takes a ready root, builds
 * one AutoCalculationSJRXML for the tree and visits every element depth first, parent before
 * children. For each element it loads a class named after the element from the impl subpackage,
 * makes a new instance and runs its checkElement, all findings going into one shared result. Any
 * failure in that step, including an element with no matching class, becomes an error item instead
 * of stopping the walk.
 */
package org.daltenia.ccee.sjrxml.checking;

import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * 
 * checks the sjrxml document for field configuration, missing data, properties
 * outside parent elements and so on
 * 
 */
public class SJRXMLChecker extends CheckerBase {

	public SJRXMLCheckerResult checkXml(String xml) {
		SJRXMLCheckerResult result = new SJRXMLCheckerResult();
		SimpleXMLElement top = SimpleXML.parseXML(xml);
		// The same calculation object serves every element, so pixel values are resolved against
		// the full tree.
		checkXML(top, result, new AutoCalculationSJRXML(top));
		return result;
	}

	public SJRXMLCheckerResult checkXml(SimpleXMLElement top) {
		SJRXMLCheckerResult result = new SJRXMLCheckerResult();
		checkXML(top, result, new AutoCalculationSJRXML(top));
		return result;
	}

	private void checkXML(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {

		// check attributes of the element itself
		checkXMLElementItself(xmlElement, result, autoCalculation);

		// check attributes of the sub elements
		for (SimpleXMLElement child : xmlElement.getSubElements()) {
			checkXML(child, result, autoCalculation);
		}
	}

	private void checkXMLElementItself(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {

		try {
			// The class name is the element name after ValueManager.toUpperCaseId with Checker
			// appended, looked up in the impl subpackage of this package.
			String packageName = getClass().getPackage().getName() + ".impl";
			String className = packageName + "." + ValueManager.toUpperCaseId(xmlElement.getName()) + "Checker";

			// find class
			Class<?> c = Class.forName(className, true, HotDeployManager.currentClassLoader());
			// Create an instance of the class
			CheckerBase checkerBase = (CheckerBase) c.newInstance();
			// apply checkElement method from this instance
			checkerBase.checkElement(xmlElement, result, autoCalculation);
		} catch (Throwable t) {
			result.addResultItem(CheckerBase.LEVEL_ERROR, "Inner problem: " + t.toString(), ISJRXMLCheckerConstants.MESSAGEID_INNER_PROBLEM_CHECKER, "", xmlElement, null);
			CLog.L.log(CLog.LL_INF, "Problem checking element: " + t);
		}
	}

	/**
	 * Left empty because this class only drives the walk and the per-element checkers do the work.
	 */
	@Override
	public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {		
	}

}
