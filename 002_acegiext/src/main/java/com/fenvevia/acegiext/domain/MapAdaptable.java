/*
 * Lets an object expose its state as a Map.
 */
package com.fenvevia.acegiext.domain;

import java.util.Map;

/**
 * 用于适配对象为Map
 */
public interface MapAdaptable {
	Map toMap();
}
