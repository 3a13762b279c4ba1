/*
 * Servlet filter that gates requests arriving without an HTTP session. A request with no session
 * passes only if its servlet path matches one of the Ant-style patterns in pathUrls. Otherwise it
 * is redirected to the context path plus logonFromUrl, or, when that URL is null, gets a fixed
 * plain-text message. Requests that already have a session go to doFilterWhenSessionAvailable,
 * which here just continues the chain. Subclasses can override that method and
 * determineLogonFromUrl. pathUrls must be set before the first session-less request, since it is
 * iterated without a null check.
 */
package com.fenvevia.acegiext.filter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.ui.SpringSecurityFilter;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 如果session过期或没有session，则跳至登录页面
 * logonFromUrl要保证当前的resource不用增加权限已经可以访问到。
 */
public class ExpiredSessionFilter extends SpringSecurityFilter implements
		InitializingBean {

	private List pathUrls; 
	private String logonFromUrl;

	public PathMatcher pathMatcher=new AntPathMatcher();
	
	public List getPathUrls() {
		return pathUrls;
	}

	public void setPathUrls(List pathUrls) {
		this.pathUrls = pathUrls;
	}

	public String getLogonFromUrl() {
		return logonFromUrl;
	}

	public void setLogonFromUrl(String logonFromUrl) {
		this.logonFromUrl = logonFromUrl;
	}

	public void afterPropertiesSet() throws Exception {
	}

	@Override
	protected void doFilterHttp(HttpServletRequest request, HttpServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		String servletPath = request.getServletPath();
		// false means no session is created here, so this check itself never starts a session.
		HttpSession session=request.getSession(false);
		if(session==null)
		{
			Iterator iterator=this.pathUrls.iterator();
			while(iterator.hasNext())
			{
				String pathUrl=(String)iterator.next();
				// Only the servlet path is matched, so path info after a servlet mapping is not
				// part of the comparison.
				if(this.pathMatcher.match(pathUrl, servletPath))
				{
					chain.doFilter(request, response);
					return;
				}
			}
			String targetUrl=this.determineLogonFromUrl(request);
			if(targetUrl!=null)
			{
				// logonFromUrl is taken as relative to the web-app root, e.g. context "/app" plus
				// "/login.jsp" gives "/app/login.jsp".
				targetUrl = request.getContextPath() 
                + targetUrl; 
				response.sendRedirect(response.encodeRedirectURL(targetUrl));
				return;
			}
			else
			{
				//没有logonFromUrl时直接输出提示信息
				response.getWriter().print("This session has been expired or it's the first time you access, there is no a logonFromUrl, ask for Administrator.");
				// Flushing commits the response, and the return skips the chain, so no further
				// filter or servlet handles this request.
				response.flushBuffer();
				return;
			}
		}
		else
		{
			this.doFilterWhenSessionAvailable(request, response, chain);
		}
	}

	protected void doFilterWhenSessionAvailable(HttpServletRequest request, HttpServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		chain.doFilter(request, response);
		return;
	}
	/**
	 * 确定session失效时要跳到的登录页面的URL
	 *
	 * @param request HttpServletRequest to inspect
	 * @return the logon Url (beginning with a "/" and relative to the web-app
	 *         root)
	 */
	protected String determineLogonFromUrl(HttpServletRequest request) {
		return this.logonFromUrl;
	}

	public int getOrder() {
		return 0;
	}
}
