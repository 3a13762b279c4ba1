/*
 * Spring's delegating filter proxy that also sets a process-wide flag. The flag is true once the
 * filter bean has initialized and false again after destroy.
 */
package com.fenvevia.acegiext.filter;

import javax.servlet.ServletException;

/**
 * 声明在Spring Security过滤器链前面的过滤器，委托给同名的Spring Bean。
 * 过滤器初始化后，页面元素过滤(WebResourceFilterTag)即被启用，销毁后停用。
 */
public class DelegatingFilterProxy extends
		org.springframework.web.filter.DelegatingFilterProxy {

	/**
	 * Volatile, so request threads see a change made by the container's thread.
	 */
	private static volatile boolean enabled = false;

	/**
	 * 页面元素过滤是否启用
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	protected void initFilterBean() throws ServletException {
		super.initFilterBean();
		// Set only after super returns, so a failed initialization leaves the flag false.
		enabled = true;
	}

	public void destroy() {
		super.destroy();
		enabled = false;
	}
}
