/*
 * Wraps a stored address as a world handle. Handles with matching addresses are equal even when
 * they are different objects.
 */
package org.altaria;

/**
 * NewtonWorld class
 *  
 */
public final  class NewtonWorld 
{
	
	protected long _address;

	private NewtonWorld() { this._address = 0; }
	
	protected NewtonWorld( long addr ) { this._address = addr; }
	

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj instanceof NewtonWorld)
		{ ret = (this._address == ((NewtonWorld) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
