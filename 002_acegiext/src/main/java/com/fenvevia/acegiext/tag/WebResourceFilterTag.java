/*
 * Decides, each time the tag is used, whether its JSP body reaches the page. doStartTag looks up
 * the access rule for elementId in the single WebResDefinitionSourceImpl bean and lets the single
 * RoleVoter bean vote on it for the current Authentication and request. A positive vote with test
 * on renders the body directly. Otherwise action "remove" skips the body, and any other action
 * buffers it so doAfterBody can wrap it in a hidden div or drop it. The vote is kept in the voted
 * field between the two callbacks, and the Spring beans are looked up once per tag instance and
 * cached in its fields.
 */
package com.fenvevia.acegiext.tag;

import com.fenvevia.acegiext.definition.WebResDefinitionSourceImpl;
import com.fenvevia.acegiext.filter.DelegatingFilterProxy;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.security.Authentication;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.vote.RoleVoter;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * JSP body tag that renders, hides or drops its body depending on the role vote for elementId.
 * When DelegatingFilterProxy is disabled, the body is always rendered.
 */
public class WebResourceFilterTag extends BodyTagSupport {

    protected final static Log logger = LogFactory.getLog(WebResourceFilterTag.class);

	/**
	 * Filled lazily by initializeIfRequired and getRoleVoter from the web application context,
	 * then reused by later uses of the same tag instance.
	 */
	private WebResDefinitionSourceImpl rdbmsWebResDefinitionSource;
	private RoleVoter roleVoter;
	private ApplicationContext applicationContext;
	
	/** web资源标识 */
	private String elementId;
	
	/** web元素描述 */
	private String description;
	
	/** 权限检查失败时:hidden表示隐藏资源,remove表示不渲染资源 */
	private String action = REMOVE; 
	
	public static final String REMOVE = "remove";
	public static final String HIDDEN = "hidden";
	
	/** 
	 * 
	 * 在web元素Filter没有检查到Permission的情况下,test如果为true是否完全抑制web元素.
	 * 建议默认为true,完全采用参数控制web元素是否渲染 
	 */
	private boolean test = true;
    
	/**
	 * 检查后的结果
	 * 
	 * 	<0 表示拒绝
	 * 	=0 表示弃权
	 * 	>0 表示检查通过
	 */
	int voted;
	
    public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int doStartTag() throws JspException {
    	
    	// With the filter disabled, no lookup and no vote happen, so the body is rendered as is.
    	boolean filterEnabled = DelegatingFilterProxy.isEnabled();
    	if (!filterEnabled) {
    		return Tag.EVAL_BODY_INCLUDE;
    	}
    	
    	// Must run before getRoleVoter: both fill applicationContext, and the definition source
    	// bean is only looked up while that field is still null.
    	initializeIfRequired();
    	
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        if (SecurityContextHolder.getContext().getAuthentication() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("SecurityContextHolder did not return a non-null Authentication object, so skipping tag body");
            }

            // Without an Authentication there is nobody to vote on, so the body is dropped
            // whatever action says.
            return Tag.SKIP_BODY;
        }

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        ConfigAttributeDefinition config = rdbmsWebResDefinitionSource.getAttributes(getElementId());
        
        if (logger.isDebugEnabled()) {
            logger.debug("roles:"+config +" is required.");
        }
        
        //没有权限要求
        if (config == null) {
        	// A null definition means elementId carries no access rule, so the body is shown
        	// without voting.
        	return Tag.EVAL_BODY_INCLUDE;
        }

        // Stored in the field because doAfterBody needs it later to choose between hiding and
        // dropping the buffered body.
        voted = getRoleVoter().vote(auth, request, config);
        
        //具有权限,渲染资源
        if (voted > 0 && this.isTest()) {
            return Tag.EVAL_BODY_INCLUDE;
        }

        //不具有权限并且不要求隐藏的情况下,则去掉web资源,不渲染
        if (REMOVE.equals(action)) {
        	return Tag.SKIP_BODY;
        } else {
        	// BodyTagSupport returns EVAL_BODY_BUFFERED, so the body goes into BodyContent instead
        	// of the page. For example, action "hidden", vote -1 and test true lead doAfterBody to
        	// write the body inside a hidden div.
        	return super.doStartTag();	//在页面上始终渲染,外层能够渲染,内存的web元素再进行判断
        }
    }
    
    public int doAfterBody() throws JspException {
    	boolean filterEnabled = DelegatingFilterProxy.isEnabled();
    	if (!filterEnabled) {
    		return super.doAfterBody();
    	}
    	
		// Null when the body was included directly or skipped, so there is no buffer to handle.
		BodyContent body = this.getBodyContent();
		if (body == null) {
			return super.doAfterBody();
		}
		
    	//HIDDEN
		//不具有权限并且要求隐藏
        if (voted < 0 && HIDDEN.equals(action) && this.isTest()) {
        	String content = createHiddenHtml(body.getString());
        	try {
				// The buffered body only reaches the page through this write; in every other case
				// it is discarded when SKIP_BODY is returned below.
				this.getPreviousOut().write(content);
			} catch (IOException e) {
				logger.error("can't write content on "+e);
				throw new JspException(e);
			}
        }
        			
		return Tag.SKIP_BODY;
    }

    private String createHiddenHtml(String html) {
    	return "<div style='display: none;'>"+html+"</div>";
    	
	}

	/**
     * Obtains the application context from the servlet context.
     *
     * @param pageContext so the <code>ServletContext</code> can be accessed as required by Spring
     *
     * @return the application context
     */
    protected ApplicationContext getContext(PageContext pageContext) {
        ServletContext servletContext = pageContext.getServletContext();

        // Throws IllegalStateException when no root web application context is registered in the
        // servlet context.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
    }

    private void initializeIfRequired() throws JspException {
        if (applicationContext == null) {
            applicationContext = getContext(pageContext);

            // Autowire via Spring
            Map map = applicationContext.getBeansOfType(WebResDefinitionSourceImpl.class);

            // Zero matching beans and several matching beans both make the tag fail with
            // JspException.
            if (map.size() != 1) {
                throw new JspException("Found incorrect number of RdbmsWebResDefinitionSource instances in application context - you must have only have one!");
            }

            rdbmsWebResDefinitionSource = (WebResDefinitionSourceImpl) map.values().iterator().next();
        }
    }

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
	
	public RoleVoter getRoleVoter() throws JspException{
		if (roleVoter != null) {
			return roleVoter;
		}
		
        if (applicationContext == null) {
            applicationContext = getContext(pageContext);

        }
        	
        Map map = applicationContext.getBeansOfType(
        		org.springframework.security.vote.RoleVoter.class);

        if (map == null) {
        	throw new JspException("RoleVoter not set to applicationContext");
        }

        if (map.size() != 1) {
            throw new JspException("Found incorrect number of RoleVoter instances in application context - you must have only have one!");
        }

        // Cached so later calls on this instance skip the bean lookup.
        roleVoter = (RoleVoter) map.values().iterator().next();
        return roleVoter;
	}

	/**
	 * 
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 
	 * @param action as follows:
	 * <ul>
	 * <li>remove - do not render the web element</li>
	 * <li>hidden - hidden the web element</li>
	 * </ul>
	 */
	public void setAction(String action) {
		this.action = action;
	}
    
    
	
}
