/*
 * Base for domain objects, holding a company id, a NEW or PERSISTENT state (PERSISTENT by default)
 * and a change flag. After a subclass calls addInitListener, every change it reports through
 * firePropertyChange sets isPropertyChanged. Before that call, or after deserialization,
 * firePropertyChange does nothing and changes go unrecorded.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.util.Constants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * 领域对象的基类。保存公司标识，并通过初始化监听器记录属性是否被修改。
 */
public abstract class BaseModel implements Model, Serializable {

	/** 新建状态 */
	protected static final int NEW = 0;

	/** 已持久化（或从持久层装载）状态 */
	protected static final int PERSISTENT = 1;

	/** 是否有属性被修改 */
	protected boolean isPropertyChanged = false;

	/** 对象状态，NEW或PERSISTENT */
	protected int state = PERSISTENT;

	private String companyId;

	/**
	 * Not serialized: after deserialization no listener is registered until addInitListener runs
	 * again.
	 */
	private transient PropertyChangeSupport changeSupport;

	/**
	 * 注册初始化监听器：之后每次经firePropertyChange报告的改变都会标记isPropertyChanged。
	 */
	protected void addInitListener() {
		// Created on the first call and reused after that.
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		// Each call adds one more listener. Extra listeners only set the same flag again.
		changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Nothing in this class clears the flag once it is set.
				isPropertyChanged = true;
			}
		});
	}

	/**
	 * Equal old and new values are not reported, as PropertyChangeSupport decides.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Without a support object no listener exists, so nothing is reported.
		if (changeSupport != null) {
			changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public boolean isPropertyChanged() {
		return isPropertyChanged;
	}

	public boolean isNew() {
		return state == NEW;
	}

	/**
	 * 公司为system时表示系统对象（如系统角色）。
	 */
	public boolean isSystem() {
		// A null company id gives false.
		return Constants.SYSTEM.equals(companyId);
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
