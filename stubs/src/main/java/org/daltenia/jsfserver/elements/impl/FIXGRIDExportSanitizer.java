// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.util.List;

import org.daltenia.jsfserver.elements.util.ENUMExportType;

/**
 * Cleans exported cell values: for XML, drops characters that XML 1.0 does not allow.
 */
public class FIXGRIDExportSanitizer
{
    static FIXGRIDExportSanitizer s_instance = new FIXGRIDExportSanitizer();

    public static FIXGRIDExportSanitizer instance()
    {
        return s_instance;
    }

    public void sanitizeStringDataBeforeExport(ENUMExportType exportType, List<List<String>> rows)
    {
        for (List<String> row : rows)
            for (int i = 0; i < row.size(); i++)
                if (row.get(i) != null)
                    row.set(i, row.get(i).replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", ""));
    }
}
