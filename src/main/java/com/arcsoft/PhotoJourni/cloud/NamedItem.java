/*
 * Value holding one name, read through getName; no setter is declared.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class NamedItem
{
	private String name;
	public final String getName()
	{
		return this.name;
	}
}
