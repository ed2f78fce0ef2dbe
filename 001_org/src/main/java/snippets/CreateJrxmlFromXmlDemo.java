/*
 * Reads a sample layout from the classpath as UTF-8, converts it to JRXML text with
 * createJrxmlFromSjrxml and writes that text to a fixed local path, printing any failure.
 */
package snippets;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class CreateJrxmlFromXmlDemo {
	public static void main (String[] args) {
		try {
			String path = "org/daltenia/ccee/sjrxml/examples/priorityMail/PriorityMail.xml";
			String sjrxml = new ClassloaderReader (true).readUTF8File (path, false);
			
			String jrxml = new JRXMLGeneratorLogic ().createJrxmlFromSjrxml (sjrxml);
			
			FileManager.writeUTF8File("C:/Users/UserA/Desktop/PriorityMail.jrxml", jrxml, false);
		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}
}
