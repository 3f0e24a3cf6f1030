/*
 * Abstract base that makes every model extending it Serializable and holds no state.
 */
package com.galdalor.ehealth.module;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
}
