/*
 * Wraps a stored address as an opaque body handle. Two handles are equal exactly when their
 * addresses match, whatever their object identity.
 */
package org.altaria;

/**
 * NewtonBody class
 *  
 */
public final  class NewtonBody
{
	protected long _address;

	private NewtonBody() { this._address = 0; }
		
	protected NewtonBody( long addr ) { this._address = addr; }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// instanceof is false for null and for other handle types, so equals returns false in both
		// cases.
		if (obj instanceof NewtonBody)
		{ ret = (this._address == ((NewtonBody) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
