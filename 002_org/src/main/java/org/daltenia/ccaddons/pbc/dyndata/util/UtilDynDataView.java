/*
 * Replaceable singleton with helpers for the dynamic-data views. It proposes a SQL condition
 * template built from the key properties of the class a definition names, and it offers two
 * availability checks that always return true.
 */
package org.daltenia.ccaddons.pbc.dyndata.util;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.util.classresolver.CCClassResolver;
import org.daltenia.util.classresolver.ENUMCallerType;

public class UtilDynDataView {

	private static UtilDynDataView s_instance = new UtilDynDataView();
	
	public static void initializeInstance( UtilDynDataView pInstance )
	{
		s_instance = pInstance;
	}

	public static UtilDynDataView instance()
	{
		return s_instance;
	}

	/**
	 * Returns null when the definition or its class name is null; any failure, including class
	 * resolution, is rethrown wrapped in an Exception.
	 */
	public String proposeDofwSql(DynDataDefinition pDdd, List<DynDataDefinition> parentDdds) throws Exception
	{
		try
		{
			if ( pDdd == null)
				return null;
			if ( pDdd.getClassName() == null )
				return null;
			Class c = CCClassResolver.resolveClass(pDdd.getClassName(), ENUMCallerType.TOOLS);
			List<DOFWProperty> ps = DOFWRepository.getKeyProperties(c);
			
			StringBuffer result = new StringBuffer();
			
			for ( DOFWProperty p : ps )
			{
				// Conditions are joined with " AND " only between entries, so an empty key list
				// gives "".
				if ( result.length() > 0 )
					result.append(" AND ");
				
				result.append( p.getName());
				result.append(" =/<>/LIKE/... ");
				
				// Only the first parent is referenced; with parent id P and one String key k, this
				// gives "k =/<>/LIKE/... ${P.<property>}/'<value>'". parentDdds must be non-null
				// once any key property exists.
				if (parentDdds.size() > 0) {
					DynDataDefinition directParent = parentDdds.get(0);
					result.append("${");
					result.append(directParent.getId());
					result.append(".");
					result.append("<property>");
					result.append("}");
					result.append("/");
				}
				
				// Only keys whose getter returns String get a quoted placeholder; an int key
				// yields a bare <value>.
				if ( p.getGetter().getReturnType() == String.class )
					result.append("'");
				result.append("<value>");
				if ( p.getGetter().getReturnType() == String.class )
					result.append("'");
			}
			
			return result.toString();
		}
		catch ( Throwable t )
		{
			throw new Exception( t );
		}
	}
	
	/**
	 * Returns whether the DD editor is available within the DD browser.
	 */
	public boolean checkIfDDEditorIsAvailableInDDBrowser( DataFormDefinition dfod, DataDynDataDefinition dddd )
	{
		return true;
	}

	/**
	 * Called when an editor opens or editing starts; returns whether editing is possible.
	 */
	public boolean checkIfEditingIsPossible( String categoryId, String formId, String dataId, String versionInfo )
	{
		return true;
	}

}
