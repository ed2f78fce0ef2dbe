/*
 * Resolves pixel positions and sizes of report elements whose attributes may be "auto". Each
 * SimpleXMLElement gets one accessor object, chosen by its element name in getPPAForElement and
 * kept in m_ppas. The accessors are inner classes, so all of them use the same cache when they ask
 * for the accessor of a parent, sibling or child. Values themselves are not stored: each getter
 * reads the attributes again and recurses through related accessors. As a result, sections depend
 * on earlier siblings, grids depend on their columns, and column headers and footers depend on all
 * columns of the grid.
 */
package org.daltenia.ccee.sjrxml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Calculations required for the value 'auto' that can be used for positions
 * and sizes of elements. Pixel position accessors are created per element and
 * cached until {@link #reset()} is called.
 */

public class AutoCalculationSJRXML implements IConstantsElementNames {

	/**
	 * Default accessor: explicit coordinates and sizes are converted by DPICalculation, and
	 * missing or "auto" sizes are derived from all sub-elements via AutoCalculationGeneral.
	 * Subclasses change the minimums or which children count.
	 */
	public class PixelPositionAccessBase implements IPixelPositionAccess {

		SimpleXMLElement i_element;
		
		/**
		 * Lower bounds passed to AutoCalculationGeneral for auto sizes; subclasses overwrite them
		 * in their constructors.
		 */
		int i_widthMinValue = 15;
		int i_heightMinValue = 14;
		
		String i_widthAttribute = "width";
		String i_heightAttribute = "height";
		
		public PixelPositionAccessBase (SimpleXMLElement p_element) {
			i_element = p_element;
		}
		
		@Override
		public int getX() {
			return DPICalculation.calculate72DpiPixelValue(i_element.getValue("x"));
		}

		@Override
		public int getY() {
			return DPICalculation.calculate72DpiPixelValue(i_element.getValue("y"));
		}

		@Override
		public int getWidth() {
			String s = i_element.getValue(i_widthAttribute);
			// An empty value counts like "auto", so an element without a width attribute is sized
			// from its content.
			if (ValueManager.isEmpty(s) || "auto".equals(s)) {
				return calculateAutoWidth();
			} else {
				return DPICalculation.calculate72DpiPixelValue(s);	
			}
		}

		@Override
		public int getHeight() {
			
			String s = i_element.getValue(i_heightAttribute);
			if (ValueManager.isEmpty(s) || "auto".equals(s)) {
				return calculateAutoHeight();
			} else {
				return DPICalculation.calculate72DpiPixelValue(s);	
			}
		}
		
		protected int calculateAutoHeight() {
			// getPPAChildren can be overridden, so the children this height is computed from
			// depend on the accessor subclass; the grid, for instance, counts only its columns.
			return AutoCalculationGeneral.calculatePixelHeightFromElement(i_element.getName(), i_element.getValueMap(), getPPAChildren(i_element), i_heightMinValue);
		}
	
		protected int calculateAutoWidth() {
			return AutoCalculationGeneral.calculatePixelWidthFromElement(i_element.getName(), i_element.getValueMap(), getPPAChildren(i_element), i_widthMinValue);
		}
		
		protected List<IPixelPositionAccess> getPPAChildren(SimpleXMLElement p_element) {
			List<IPixelPositionAccess> result = new ArrayList<IPixelPositionAccess>();
			for (SimpleXMLElement child : p_element.getSubElements()) {
				PixelPositionAccessBase ppa = getPPAForElement(child);
				result.add(ppa);
			}
			return result;
		}
	
	}

	/**
	 * Text elements take their auto height from the font rather than from children. Auto width
	 * still goes through the base path, where "text" defaults to 100 pixels and the minimum is
	 * also 100.
	 */
	public class PixelPositionAccessTEXT extends PixelPositionAccessBase {

		public PixelPositionAccessTEXT(SimpleXMLElement p_element) {
			super(p_element);
			
			i_heightMinValue = 5;
			i_widthMinValue = 100; //Different from base class
		}

		protected int calculateAutoHeight() {
			return AutoCalculationFont.calculatePixelHeightFromElement(i_element.getValueMap());
		}
	}

	/**
	 * Sections take the full layout width when their width is auto, and they are stacked
	 * vertically.
	 */
	public class PixelPositionAccessSection extends PixelPositionAccessBase {

		public PixelPositionAccessSection(SimpleXMLElement p_element) {
			super(p_element);
			
			i_heightMinValue = 14;
			i_widthMinValue = 15;
		}

		@Override
		protected int calculateAutoWidth() {
			// Auto width is the root width minus its left and right margins, not the extent of the
			// section's children.
			return calculateLayoutWidth();
		}
		
		/**
		 * Sections are stacked: the y position is the sum of the heights of all preceding sections
		 */
		@Override
		public int getY() {
			// Every sibling before this one counts, whatever its element name. With a title of
			// height 30 and a header of height 40 ahead of it, a body starts at y 70. Each
			// preceding height may itself be computed from content.
			List<IPixelPositionAccess> neighbourPPAs = new ArrayList<IPixelPositionAccess>();
			for (SimpleXMLElement element : i_element.getParent().getSubElements()) {
				if (element == i_element) {
					break;
				}
				neighbourPPAs.add(getPPAForElement(element));
			}
			int result = 0;
			for (IPixelPositionAccess ppa : neighbourPPAs) {
				result += ppa.getHeight();
			}
			return result;
		}
	}

	/**
	 * Grid columns sit side by side and share cell height, header row height and footer height
	 * with their sibling columns. They also supply the values that the grid accessor adds up.
	 */
	public class PixelPositionAccessGRIDCOL extends PixelPositionAccessBase {

		public PixelPositionAccessGRIDCOL(SimpleXMLElement p_element) {
			super(p_element);
			
			i_heightMinValue = 14;
			i_widthMinValue = 15;
		}

		public int getHeight() {
			// A fixed columnsCellHeight on the parent grid gives every column the same height. An
			// empty or "auto" value falls back to the column's own height attribute or to its
			// content.
			String parentCellHeight = i_element.getParent().getValue("columnsCellHeight");
			if (!ValueManager.isEmpty(parentCellHeight) && !"auto".equals(parentCellHeight)) {
				return DPICalculation.calculate72DpiPixelValue(parentCellHeight);
			} else {
				return super.getHeight();
			}
		}
		
		public int getHeaderHeight() {
			// A fixed columnsHeaderHeight on the grid wins. Otherwise the header height is the
			// largest font-derived height among all gridcol siblings, so every column reports the
			// same value.
			String parentHeaderHeight = i_element.getParent().getValue("columnsHeaderHeight");
			if (!ValueManager.isEmpty(parentHeaderHeight) && !"auto".equals(parentHeaderHeight)) {
				return DPICalculation.calculate72DpiPixelValue(parentHeaderHeight);
			} else {
				//Find highest header height
				SimpleXMLElement gridElement = i_element.getParent();
				List<SimpleXMLElement> gridCols = gridElement.getSubElements("gridcol");
				int max = 0;
				for (SimpleXMLElement gridCol: gridCols) {
					PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(gridCol);
					int height = AutoCalculationFont.calculatePixelHeightFromElement(gridCol.getValueMap());
					if (height > max) {
						max = height;
					}
				}
				
				return max;
			}
		}
		
		/**
		 * Largest colheader height over all columns of the same grid; a column without a colheader
		 * contributes 0, and no colheaders at all gives 0.
		 */
		public int getColHeaderHeight() {
			SimpleXMLElement parentElement = i_element.getParent();
			List<SimpleXMLElement> gridColChildren = parentElement.getSubElements("gridcol");
			int result = 0;
			for (SimpleXMLElement gridColChild : gridColChildren) {
				PixelPositionAccessGRIDCOL ppaGC = (PixelPositionAccessGRIDCOL) getPPAForElement(gridColChild);
				if (ppaGC.getColHeaderHeightSingleCol() > result) {
					result = ppaGC.getColHeaderHeightSingleCol();
				}
			}
			return result;
		}
		
		/**
		 * Combines the colheader row with the font-derived header height, so the result is never
		 * below what getHeaderHeight computes.
		 */
		public int getColHeaderHeightForAllHeaderTypes() {
			return Math.max(getColHeaderHeight(), getHeaderHeight());
		}
		
		public int getColHeaderHeightSingleCol() {
			SimpleXMLElement colHeader = i_element.getSubElement("colheader");
			if (colHeader != null) {
				// Goes through getHeightSingleCol, which reads the colheader's own size. Calling
				// getHeight here would lead back into getColHeaderHeight and recurse without end.
				return ((PixelPositionAccessCOLHEADER) getPPAForElement(colHeader)).getHeightSingleCol();
			} else {
				return 0;
			}
		}
		
		public int getColFooterHeight() {
			SimpleXMLElement parentElement = i_element.getParent();
			List<SimpleXMLElement> gridColChildren = parentElement.getSubElements("gridcol");
			int result = 0;
			for (SimpleXMLElement gridColChild : gridColChildren) {
				PixelPositionAccessGRIDCOL ppaGC = (PixelPositionAccessGRIDCOL) getPPAForElement(gridColChild);
				if (ppaGC.getColFooterHeightSingleCol() > result) {
					result = ppaGC.getColFooterHeightSingleCol();
				}
			}
			return result;
		}	
		
		public int getColFooterHeightSingleCol() {
			SimpleXMLElement colFooter = i_element.getSubElement("colfooter");
			if (colFooter != null) {
				// As with the column header, getHeightSingleCol avoids recursing through the
				// footer's getHeight back into getColFooterHeight.
				return ((PixelPositionAccessCOLFOOTER) getPPAForElement(colFooter)).getHeightSingleCol();
			} else {
				return 0;
			}
		}
		
		@Override
		public int getX() {
			SimpleXMLElement parentElement = i_element.getParent();
			List<SimpleXMLElement> gridColElements = parentElement.getSubElements("gridcol");
			// Columns are laid out left to right in document order, so x is the sum of the widths
			// of the preceding gridcol siblings; widths 50 and 80 before a column place it at x
			// 130.
			int x = 0;
			for (SimpleXMLElement gridColElement: gridColElements) {
				if (gridColElement == i_element) {
					return x;
				}
				x += getPPAForElement(gridColElement).getWidth();
			}
			// Reached only if this element is not found among its parent's gridcol children.
			throw new Error("Must never happen!");
		}
		
		@Override
		protected int calculateAutoWidth() {
			// Auto width uses all sub-elements, colheader and colfooter included, so a wide header
			// widens its column.
			return AutoCalculationGeneral.calculatePixelWidthFromElement(i_element.getName(), i_element.getValueMap(), getPPAChildrenForWidthCalculation(i_element), i_widthMinValue);
		}
		
		/**
		 * Column header and footer are not taken into account as content children of the grid-column
		 */
		@Override
		protected List<IPixelPositionAccess> getPPAChildren(SimpleXMLElement p_element) {
			List<IPixelPositionAccess> result = new ArrayList<IPixelPositionAccess>();
			for (SimpleXMLElement child : i_element.getSubElements()) {
				switch (child.getName()) {
				case "colheader":
				case "colfooter":
					//Ignore here
					break;
				default:
					result.add(getPPAForElement(child));
				}
			}
			return result;
		}
		
		/**
		 * Header and footer also get taken into account for the calculation of the width
		 */
		protected List<IPixelPositionAccess> getPPAChildrenForWidthCalculation(SimpleXMLElement p_element) {
			List<IPixelPositionAccess> result = new ArrayList<IPixelPositionAccess>();
			for (SimpleXMLElement child : i_element.getSubElements()) {
				result.add(getPPAForElement(child));
			}
			return result;
		}

	}
	
	/**
	 * getHeight reports the header row height shared across the grid. getHeightSingleCol gives
	 * this header's own size, which is used when comparing across columns.
	 */
	public class PixelPositionAccessCOLHEADER extends PixelPositionAccessBase {

		public PixelPositionAccessCOLHEADER(SimpleXMLElement p_element) {
			super(p_element);
		}
		
		public int getHeight() {
			SimpleXMLElement parent = i_element.getParent();
			PixelPositionAccessGRIDCOL parentPPA = (PixelPositionAccessGRIDCOL) getPPAForElement(parent);
			return parentPPA.getColHeaderHeightForAllHeaderTypes();
		}
		
		public int getHeightSingleCol() {
			return super.getHeight();
		}
	}
	
	/**
	 * getHeight is the tallest colfooter among all columns of the grid, so the footers line up;
	 * unlike headers, no font-derived height is mixed in.
	 */
	public class PixelPositionAccessCOLFOOTER extends PixelPositionAccessBase {

		public PixelPositionAccessCOLFOOTER(SimpleXMLElement p_element) {
			super(p_element);
		}

		public int getHeight() {
			SimpleXMLElement parent = i_element.getParent();
			PixelPositionAccessGRIDCOL parentPPA = (PixelPositionAccessGRIDCOL) getPPAForElement(parent);
			return parentPPA.getColFooterHeight();
		}
		
		public int getHeightSingleCol() {
			return super.getHeight();
		}
	}

	/**
	 * An auto grid height is built from stacked parts rather than from the extent of all children.
	 */
	public class PixelPositionAccessGRID extends PixelPositionAccessBase {

		public PixelPositionAccessGRID(SimpleXMLElement p_element) {
			super(p_element);
			
			i_heightMinValue = 14;
			i_widthMinValue = 15;
		}

		protected int calculateAutoHeight() {
			int result = 0;
			// The parts, in order, are: gridheader, font-derived header row, colheader row, cell
			// content, colfooter row and gridfooter; a missing part counts as 0. For example,
			// gridheader 20, header row 14, colheaders 18, content 40 and no footers give 92. No
			// padding or minimum is applied to the sum.
			result += getGridHeaderHeight();
			result += getGridCellHeaderHeight();
			result += getGridColHeaderHeight();
			result += getGridCellContentHeight();
			result += getGridColFooterHeight();
			result += getGridFooterHeight();
			
			return result;
		}
		
		public int getGridCellContentHeight() {
			// The base auto height is limited to gridcol children by the getPPAChildren override,
			// so content is the lowest column bottom edge. When that is zero the grid default of
			// 20 is used; padding is then added, with a floor of 14.
			return super.calculateAutoHeight();
		}
		
		public int getGridHeaderHeight() {
			SimpleXMLElement gridHeader = i_element.getSubElement("gridheader");
			if (gridHeader != null) {
				PixelPositionAccessBase ppa = getPPAForElement(gridHeader);
				return ppa.getHeight();
			} else {
				return 0;
			}
		}
		
		public int getGridFooterHeight() {
			SimpleXMLElement gridFooter = i_element.getSubElement("gridfooter");
			if (gridFooter != null) {
				PixelPositionAccessBase ppa = getPPAForElement(gridFooter);
				return ppa.getHeight();
			} else {
				return 0;
			}
		}
		
		public int getGridColHeaderHeight() {
			int result = 0;
			// Each column's getColHeaderHeight is already the maximum across all columns of this
			// grid, so every iteration yields the same value.
			for (IPixelPositionAccess ppa : getPPAChildren(i_element)) {
				if (ppa instanceof PixelPositionAccessGRIDCOL) {
					PixelPositionAccessGRIDCOL ppagc = (PixelPositionAccessGRIDCOL) ppa;
					if (ppagc.getColHeaderHeight() > result) {
						result = ppagc.getColHeaderHeight();
					}
				}
			}
			return result;
		}
		
		public int getGridColFooterHeight() {
			int result = 0;
			for (IPixelPositionAccess ppa : getPPAChildren(i_element)) {
				if (ppa instanceof PixelPositionAccessGRIDCOL) {
					PixelPositionAccessGRIDCOL ppagc = (PixelPositionAccessGRIDCOL) ppa;
					if (ppagc.getColFooterHeight() > result) {
						result = ppagc.getColFooterHeight();
					}
				}
			}
			return result;
		}
		
		public int getGridCellHeaderHeight() {
			int result = 0;
			for (IPixelPositionAccess ppa : getPPAChildren(i_element)) {
				if (ppa instanceof PixelPositionAccessGRIDCOL) {
					PixelPositionAccessGRIDCOL ppagc = (PixelPositionAccessGRIDCOL) ppa;
					if (ppagc.getHeaderHeight() > result) {
						result = ppagc.getHeaderHeight();
					}
				}
			}
			return result;
		}
		
		@Override
		protected List<IPixelPositionAccess> getPPAChildren(SimpleXMLElement p_element) {
			List<IPixelPositionAccess> result = new ArrayList<IPixelPositionAccess>();
			for (SimpleXMLElement child : i_element.getSubElements()) {
				switch (child.getName()) {
				case "gridcol":
					result.add(getPPAForElement(child));
					break;
				default:
				}
			}
			// Only gridcol children are returned, so grid header and footer are not counted as
			// content.
			return result;
		}
	}
	
	
	SimpleXMLElement m_rootElement;
	/**
	 * One accessor per element, filled lazily by getPPAForElement and emptied by reset; calls made
	 * after reset build fresh accessors.
	 */
	Map<SimpleXMLElement, PixelPositionAccessBase> m_ppas = new HashMap<SimpleXMLElement, AutoCalculationSJRXML.PixelPositionAccessBase>();

	public AutoCalculationSJRXML(SimpleXMLElement p_rootElement) {
		m_rootElement = p_rootElement;
	}

	public void reset() {
		m_ppas.clear();
	}
	
	public int calculatePixelX(SimpleXMLElement p_element) {
		return getPPAForElement(p_element).getX();
	}

	public int calculatePixelY(SimpleXMLElement p_element) {
		return getPPAForElement(p_element).getY();
	}

	public int calculatePixelHeight(SimpleXMLElement p_element) {
		return getPPAForElement(p_element).getHeight();
	}
	
	public int calculatePixelWidth(SimpleXMLElement p_element) {
		return getPPAForElement(p_element).getWidth();
	}
	
	/**
	 * The cast throws ClassCastException when the element's name does not map to a grid accessor;
	 * the other calculateGRID and calculateGRIDCOL methods follow the same rule for their types.
	 */
	public int calculateGRIDHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRID ppa = (PixelPositionAccessGRID) getPPAForElement(p_element);
		return ppa.getHeight();
	}
	
	public int calculateGRIDCellContentHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRID ppa = (PixelPositionAccessGRID) getPPAForElement(p_element);
		return ppa.getGridCellContentHeight();
	}
		
	public int calculateGRIDCellHeaderHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRID ppa = (PixelPositionAccessGRID) getPPAForElement(p_element);
		return ppa.getGridCellHeaderHeight();
	}
	
	public int calculateGRIDHeaderHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRID ppa = (PixelPositionAccessGRID) getPPAForElement(p_element);
		return ppa.getGridHeaderHeight();
	}
	
	public int calculateGRIDFooterHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRID ppa = (PixelPositionAccessGRID) getPPAForElement(p_element);
		return ppa.getGridFooterHeight();
	}
	
	public int calculateGRIDCOLColHeaderHeightForAllHeaderTypes(SimpleXMLElement p_gridColElement) {
		PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(p_gridColElement);
		return ppa.getColHeaderHeightForAllHeaderTypes();
	}

	public int calculateGRIDCOLHeaderHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(p_element);
		return ppa.getHeaderHeight();
	}

	public int calculateGRIDCOLColHeaderHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(p_element);
		return ppa.getColHeaderHeight();
	}

	public int calculateGRIDCOLColFooterHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(p_element);
		return ppa.getColFooterHeight();
	}
	
	public int calculateGRIDCOLContentHeight(SimpleXMLElement p_element) {
		PixelPositionAccessGRIDCOL ppa = (PixelPositionAccessGRIDCOL) getPPAForElement(p_element);
		return ppa.getHeight();
	}
	
	private PixelPositionAccessBase getPPAForElement(SimpleXMLElement p_element) {
		PixelPositionAccessBase result = m_ppas.get(p_element);
		if (result == null) {
			// The element name alone selects the accessor type; every section name maps to the
			// section accessor, and unknown names get the base accessor.
			switch (p_element.getName()) {
			case "title":
			case "header":
			case "body":
			case "footer":	
			case "band":	
			case "summary":
			case "background":
				result = new PixelPositionAccessSection(p_element);
				break;
			case "text":
				result = new PixelPositionAccessTEXT(p_element);
				break;
			case "grid":
				result = new PixelPositionAccessGRID(p_element);
				break;
			case "gridcol":
				result = new PixelPositionAccessGRIDCOL(p_element);
				break;
			case "colheader":
				result = new PixelPositionAccessCOLHEADER(p_element);
				break;
			case "colfooter":
				result = new PixelPositionAccessCOLFOOTER(p_element);
				break;
			default:
				result = new PixelPositionAccessBase(p_element);
				break;
			}
			m_ppas.put(p_element, result);
		}
		return result;
	}

	private int calculateLayoutWidth() {
		// The root's width and margin attributes are read again on every call, so changes to them
		// take effect without a reset.
		int result = DPICalculation.calculate72DpiPixelValue(m_rootElement.getValue("width"));
		Inset is = new Inset(m_rootElement.getValue("margin"));
		result -= is.getPixelLeft();
		result -= is.getPixelRight();
		return result;		
	}
	
}
