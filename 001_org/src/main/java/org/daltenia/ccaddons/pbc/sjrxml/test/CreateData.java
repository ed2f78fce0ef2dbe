/*
 * Fills the "pdf" database context with test data: articles, customers with a shared logo, and one
 * order with fifty items; main sets up console logging and then runs the article step. The ids are
 * linked: articles get 4700 + index, customers 1000 + index, and the order's items point at those
 * article ids, while the order points at customer 1001.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;

public class CreateData
    implements ICCEEConstants
{

    /**
     * Index i becomes article id 4700 + i in the first batch and 4800 + i in the second.
     */
    static final String[] ARTICLES = { "Laptop", "Dektop", "Notebook", "USB Hub" };

    /**
     * Index i becomes customer id 1000 + i, giving 1000 to 1002.
     */
    static final String[] CUSTOMERS = { "Northwind Traders", "Blue Harbor", "Alpine Works" };

    public static void main(String[] commandlineArgs)
    {
        // Logging goes to standard output before any database work.
        AppLog.initSystemOut();

        createArticles();

    }

    private static void readCustomers()
    {
        // Prints id, logo bytes and byte count for each customer logo read from the pdf context.
        List<DOCustomerLogo> cls = DOFWSql.query("pdf", DOCustomerLogo.class, null);
        for (DOCustomerLogo cl : cls)
        {
            System.out.println(cl.getId());
            System.out.println(cl.getLogo());
            System.out.println(cl.getLogo().length);
        }
    }

    private static void createOrders()
    {

        DOCustomerOrder o = new DOCustomerOrder();
        // Fixed id that the items below reference and that DOCustomerOrder_Creator queries.
        o.setId(45011);
        // Customer 1001 is "Blue Harbor", index 1 in CUSTOMERS.
        o.setCustomerId(1001);
        o.setOrderDate(LocalDate.now());
        // Totals equal the sum of the fifty items: 50 × 119 = 5950 gross, 50 × 100 = 5000 net, 50
        // × 19 = 950 VAT.
        o.setTotalPriceGross(new BigDecimal(5950));
        o.setTotalPriceNet(new BigDecimal(5000));
        o.setTotalPriceVAT(new BigDecimal(950));
        DOFWSql.saveObject("pdf", o);

        // Stored items of order 45011 are removed first, so a rerun starts from an empty item
        // list.
        DOFWSql.delete("pdf", DOCustomerOrderItem.class, new Object[] { "orderId", "=", 45011 });
        for (int i = 0; i < 50; i++)
        {
            DOCustomerOrderItem oi = new DOCustomerOrderItem();
            oi.setOrderId(o.getId());
            oi.setItemId(i + 1);
            // i % 4 cycles the ids 4700 to 4703; for example, i = 5 gives 4701.
            oi.setArticleId(4700 + (i % ARTICLES.length));
            oi.setQuantity(new BigDecimal(1));
            oi.setItemPriceGross(new BigDecimal(119));
            oi.setItemPriceNet(new BigDecimal(100));
            oi.setItemPriceVAT(new BigDecimal(19));
            DOFWSql.saveObject("pdf", oi);
        }

    }

    private static void createCustomers()
    {

        // put customer picture into blobs
        String filePath = CreateData.class.getPackage().getName().replace(".", "/") + "/testimage.png";
        // Resolved from this class's package, e.g.
        // "org/daltenia/ccaddons/pbc/sjrxml/test/testimage.png". Every customer gets the same bytes.
        byte[] logo = new ClassloaderReader(true).readFile(filePath, true);

        for (int i = 0; i < CUSTOMERS.length; i++)
        {
            DOCustomer c = new DOCustomer();
            c.setId(1000 + i);
            c.setName(CUSTOMERS[i]);
            c.setStreet("Hauptstra\ufffde 87");
            c.setTown("XYZStadt");
            c.setZipCode("47110");

            // The customer is saved before its logo, which reuses the customer id as its own id.
            DOFWSql.saveObject("pdf", c);

            DOCustomerLogo l = new DOCustomerLogo();
            l.setId(c.getId());
            l.setLogo(logo);

            DOFWSql.saveObject("pdf", l);
        }

    }

    private static void createArticles()
    {

        for (int i = 0; i < ARTICLES.length; i++)
        {
            DOArticle o = new DOArticle();
            o.setId(4700 + i);
            o.setName(ARTICLES[i]);
            o.setUnitOfMeasure("PC");
            o.setDescription("Description of " + ARTICLES[i]);
            DOFWSql.saveObject("pdf", o);
        }

        // Same names under ids 4800 to 4803, without a unit of measure.
        for (int i = 0; i < ARTICLES.length; i++)
        {
            DOArticle o = new DOArticle();
            o.setId(4800 + i);
            o.setName(ARTICLES[i]);
            o.setDescription("Description of " + ARTICLES[i]);
            DOFWSql.saveObject("pdf", o);
        }
    }
}
