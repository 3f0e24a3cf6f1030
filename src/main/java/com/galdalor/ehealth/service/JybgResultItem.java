/*
 * Declares an empty class with no fields or methods.
 */
package com.galdalor.ehealth.service;

public class JybgResultItem {
}
