package org.daltenia.ccee.sjrxml.util;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;

public class MergeUtil {

	//this method took two documents and merge them together
	//if two elements from the same type occurs in both documents,
	//all subelements of the second element will be integrate in the first element
	public SimpleXMLElement mergeDocuments(SimpleXMLElement doc1, SimpleXMLElement doc2) {

		// Both inputs are copied through an XML round trip, so neither caller tree is changed when
		// subelements move into the result.
		SimpleXMLElement mergedDoc = cloneSimpleXMLElement(doc1);
		SimpleXMLElement clonedDoc2 = cloneSimpleXMLElement(doc2);
		List<String> doc1ChildrenNames = new ArrayList<String>();
		List<String> doc2ChildrenNames = new ArrayList<String>();
		
		for(SimpleXMLElement child: mergedDoc.getSubElements()){
			doc1ChildrenNames.add(child.getName());
		}
		
		for(SimpleXMLElement child: clonedDoc2.getSubElements()){
			doc2ChildrenNames.add(child.getName());
		}
		
		// Merging goes one level deep only. The subelements of a matching doc2 child are appended
		// to the doc1 child, not merged recursively.
		for(SimpleXMLElement child:  mergedDoc.getSubElements()){
			if(doc2ChildrenNames.contains(child.getName())){
				SimpleXMLElement doc2SubElement = null; 
				// If doc2 has several children with this name, the last one wins.
				for(SimpleXMLElement element: clonedDoc2.getSubElements()){
					if(element.getName().equals(child.getName())){
						doc2SubElement = element;
					}
				}
				if(doc2SubElement != null){
				      for(SimpleXMLElement subChild: doc2SubElement.getSubElements()){
						child.addSubElement(subChild);
				      }
				}
			}
		}
		
		// Children of doc2 whose names do not appear in doc1 are appended after doc1's children.
		for(SimpleXMLElement child: clonedDoc2.getSubElements()){
			if(! doc1ChildrenNames.contains(child.getName())){
				mergedDoc.addSubElement(child);
			}
		}

		return mergedDoc;
	}

	private SimpleXMLElement cloneSimpleXMLElement(SimpleXMLElement el){
		String xml = el.toXML();
		SimpleXMLElement result = SimpleXML.parseXML(xml);
		return result;
	}
}
