/*
 * Loads a template through SVGGraphByTemplate, which registers it with SVGTemplateManager under a
 * ccresource: key. It then fills the template with values and a default and wraps it in
 * DynamicSVGByTemplate. Finally it renders the cached template text again through a value
 * provider. A resource that does not exist raises ResourceNotAvailableException.
 */
package org.daltenia.ccee.svgcharting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.daltenia.ccee.svgcharting.templating.DynamicSVGByTemplate;
import org.daltenia.ccee.svgcharting.templating.ResourceNotAvailableException;
import org.daltenia.ccee.svgcharting.templating.SVGGraphByTemplate;
import org.daltenia.ccee.svgcharting.templating.SVGGraphByTemplateByValueProvider;
import org.daltenia.ccee.svgcharting.templating.SVGTemplateManager;
import org.junit.jupiter.api.Test;

/**
 * The template ccee/svg/level.svg (200x80) with ${key} markers, filled from values, defaults and a value provider.
 */
public class SVGTemplateTest
{
	@Test
	public void rendersTemplateWithValuesDefaultsAndProvider()
	{
		// The leading slash of the resource path is not part of the manager key checked next.
		SVGGraphByTemplate graph = SVGGraphByTemplate.createInstanceFromResource("/ccee/svg/level.svg");
		assertTrue(SVGTemplateManager.instance().checkIfTemplateIsLoaded("ccresource:ccee/svg/level.svg"));
		assertEquals(200, graph.getWidth());
		graph.addDefaultValue("color", "green");
		graph.addValue("width", 120);
		graph.addValue("label", "Tank");
		// addValue returns true when the value changes and false when the same value is set again.
		assertTrue(graph.addValue("level", "75 %"));
		assertFalse(graph.addValue("level", "75 %"));
		// The change index is 3 after one default, three distinct values and the repeated level.
		assertEquals(3, graph.getChangeIndex());
		String svg = graph.renderSVG();
		// The width value 120 and the default fill green fill their markers, while the height of
		// 80 stays as the template has it.
		assertTrue(svg.contains("<rect x=\"0\" y=\"0\" width=\"120\" height=\"80\" fill=\"green\"/>"), svg);
		assertTrue(svg.contains("<text x=\"10\" y=\"50\">Tank: 75 %</text>"), svg);

		DynamicSVGByTemplate dynamic = new DynamicSVGByTemplate(graph);
		dynamic.setWidth(300);
		// setWidth on the wrapper sets the wrapped graph's width. The rendering stays the same
		// because the markers still take the values set earlier.
		assertEquals(300, graph.getWidth());
		assertEquals(svg, dynamic.renderSVG());

		String template = SVGTemplateManager.instance().getTemplate("ccresource:ccee/svg/level.svg");
		SVGGraphByTemplateByValueProvider byProvider = SVGGraphByTemplateByValueProvider.createInstance(template,
				new SVGGraphByTemplateByValueProvider.IValueProvider()
				{
					public void prepareValues(int width, int height)
					{
					}

					public Object getValue(int width, int height, String name)
					{
						// For width the provider returns half the render width, so 200 gives 100.
						// Any other marker name comes back upper-cased, so the unset markers show
						// as COLOR and LEVEL.
						return name.equals("width") ? width / 2 : name.toUpperCase();
					}
				});
		// The explicit label value wins over the provider, as "Silo" in the output shows.
		byProvider.addValue("label", "Silo");
		svg = byProvider.renderSVG();
		assertTrue(svg.contains("width=\"100\" height=\"80\" fill=\"COLOR\""), svg);
		assertTrue(svg.contains(">Silo: LEVEL<"), svg);

		assertThrows(ResourceNotAvailableException.class, () -> SVGGraphByTemplate.createInstanceFromResource("ccee/svg/missing.svg"));
	}
}
