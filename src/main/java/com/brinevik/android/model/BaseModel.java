/*
 * Serializable base for models. The fixed serialVersionUID keeps saved forms readable across class
 * changes.
 */
package com.brinevik.android.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	
	private static final long serialVersionUID = -2579386368620865598L;
	
}
