/*
 * Wraps a stored address as a material handle, with equality defined only by that address.
 */
package org.altaria;

/**
 *
 * NewtonMaterial struct 
 * 
 * 
 */
public final class NewtonMaterial {

	protected long _address;

	private NewtonMaterial() { this._address = 0; }
	
	protected NewtonMaterial( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// A NewtonBody with the same numeric address still fails this instanceof test and so is
		// unequal.
		if (obj instanceof NewtonMaterial)
		{ ret = (this._address == ((NewtonMaterial) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }

}
