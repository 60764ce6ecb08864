/*
 * Wraps a stored address as a collision handle. Separate NewtonCollision objects holding the same
 * address compare equal, and a handle of another type never does.
 */
package org.altaria;

/**
 * NewtonCollision struct 
 * 
 * Collision class
 */
public final class NewtonCollision
{
	/**
	 * Protected, so code in this package can read the address that equality compares.
	 */
	protected long _address;

	private NewtonCollision() { this._address = 0; }
	
	protected NewtonCollision( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof NewtonCollision)
		{ ret = (this._address == ((NewtonCollision) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }

}
