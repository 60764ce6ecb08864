/*
 * Wraps a stored address as a contact handle, where equality means an identical address, not the
 * same Java object.
 */
package org.altaria;

/**
 * NewtonContact class
 *  
 */
public final  class NewtonContact 
{
	protected long _address;

	private NewtonContact() { this._address = 0; }
		
	protected NewtonContact( long addr ) { this._address = addr; }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// A null argument fails instanceof, so ret stays false.
		if (obj instanceof NewtonContact)
		{ ret = (this._address == ((NewtonContact) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
