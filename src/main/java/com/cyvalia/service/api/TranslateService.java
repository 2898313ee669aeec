/*
 * Declares no endpoints, so a Retrofit proxy built from it has no methods.
 */
package com.cyvalia.service.api;

public interface TranslateService {
}
