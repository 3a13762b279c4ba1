/*
 * Declares no methods; it only marks implementing types.
 */
package com.fenvevia.acegiext.service;

public interface Service {
}
