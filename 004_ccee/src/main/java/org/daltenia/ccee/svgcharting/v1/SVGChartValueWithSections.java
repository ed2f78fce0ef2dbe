/*
 * Holds the state of a chart that shows one value against sections: an array of section boundary
 * values, section labels, the current value and a max value. Each setter stores its argument and
 * then calls indicateChange() inherited from SVGChartBase. setValue is the only setter that first
 * compares old and new with ValueManager.checkIfObjectsAreEqual and returns early when they match.
 * clearValues lets the base class clear its state first and then sets the value to zero.
 */
package org.daltenia.ccee.svgcharting.v1;

import java.math.BigDecimal;

import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Abstract superclass for chart "value with sections".
 */
public abstract class SVGChartValueWithSections extends SVGChartBase {

    // ----------------------------------------------------
    // properties
    // ----------------------------------------------------
    
    // section mapping: value boundaries of the sections
    BigDecimal[] m_sectionToValues;
    public BigDecimal[] getSectionToValues()
    {
        // Returns the stored array reference itself, so changes made through it are not reported
        // by indicateChange().
        return m_sectionToValues;
    }
    public void setSectionToValues(BigDecimal[] sectionToValues) 
    {
        // The array reference is stored as given; no length check against the section texts is
        // made here.
        m_sectionToValues = sectionToValues;

        indicateChange();
    }

    // section texts: labels describing the sections
    String[] m_sectionTexts;
    public String[] getSectionTexts()
    {
        return m_sectionTexts;
    }
    public void setSectionTexts(String[] sectionTexts) 
    {
        m_sectionTexts = sectionTexts;

        indicateChange();
    }
    
    // value: the value to display
    BigDecimal m_value;
    public BigDecimal getValue()
    {
        return m_value;
    }
    public void setValue(BigDecimal value) 
    {
        // An equal value returns before indicateChange(), so setting the same value twice reports
        // one change; setSectionToValues, setSectionTexts and setMaxValue always report.
        if (ValueManager.checkIfObjectsAreEqual(value, m_value))
            return;
        
        m_value = value;

        indicateChange();
    } 
    
    // max value
    BigDecimal m_maxValue;
    public BigDecimal getMaxValue()
    {
        return m_maxValue;
    }
    public void setMaxValue(BigDecimal maxValue) 
    {
        m_maxValue = maxValue;

        indicateChange();
    } 
    
    // ----------------------------------------------------
    // housekeeping
    // ----------------------------------------------------

    @Override
    public void clearValues()
    {
        // The base class runs first, so this override has the last word on m_value.
        super.clearValues();
        // The value ends up as zero rather than null; this method does not touch the sections,
        // texts or max value.
        m_value = new BigDecimal(0);
    }
}
