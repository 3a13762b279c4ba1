/*
 * Reports whether any property of an object has changed.
 */
package com.fenvevia.acegiext.domain;

/**
 * 可检测改变
 */
public interface PropertyChangable {
	boolean isPropertyChanged();
}
