/*
 * Spring configuration that hands out a new dialog-session context for each lookup of the bean
 * name DialogSessionApplicationContext, scanning whatever packages a concrete subclass returns.
 */
package org.daltenia.ccee.spring.context;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public abstract class DefaultWebApplicationContextConfiguration {

	@Bean(name="DialogSessionApplicationContext")
	@Scope("prototype")
	public DialogSessionAnnotationApplicationContext getDialogSessionApplicationContext() {
		DialogSessionAnnotationApplicationContext result = new DialogSessionAnnotationApplicationContext();
		result.setBasePackages(getBasePackages());
		return result; 
	}
	
	/**
	 * Packages passed to the scan; a null or empty array leaves the context unscanned and
	 * unrefreshed.
	 */
	abstract public String[] getBasePackages();
}
