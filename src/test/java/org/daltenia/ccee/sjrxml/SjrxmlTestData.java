/*
 * Shared fixtures for the sjrxml tests. read loads class-path files as UTF-8 text. order builds a
 * DynDataMap with id 4711, a receiver name, an fg value and a list of two items.
 */
package org.daltenia.ccee.sjrxml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.util.file.ClassloaderReader;

class SjrxmlTestData
{
    static String read(String path)
    {
        return new ClassloaderReader(true).readUTF8File(path, true);
    }

    static DynDataMap order()
    {
        Map<String, Object> order = new HashMap<>();
        order.put("id", "4711");
        order.put("name", "Jane Receiver");
        order.put("fg", "#FF0000");
        List<Map<String, Object>> items = new ArrayList<>();
        // i takes the values 1 and 2, giving items I1 "Screw M1" and I2 "Screw M2". The HTML
        // export test looks for Screw M2.
        for (int i = 1; i < 3; i++)
        {
            Map<String, Object> item = new HashMap<>();
            item.put("id", "I" + i);
            item.put("text", "Screw M" + i);
            items.add(item);
        }
        order.put("items", items);
        // DynDataReader converts the nested maps and lists into the DynDataMap that the
        // generator's export methods take.
        return new DynDataReader().createDynDataMapFromMap(order);
    }
}
