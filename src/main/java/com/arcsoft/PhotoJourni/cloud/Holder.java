/*
 * Base holder that carries one integer index, extended by TaskPair.
 */
package com.arcsoft.PhotoJourni.cloud;

class Holder {
	int index;
}
